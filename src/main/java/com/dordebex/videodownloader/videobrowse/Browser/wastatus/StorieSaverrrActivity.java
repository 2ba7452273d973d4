/*
 * Hosts a two-tab pager of recent statuses, labelled Images and Videos, in a sticky immersive
 * window. onCreate adds the tabs first, then builds the StorieSaverrrTabPager adapter from the tab
 * count. It links pager and tab layout in both directions, so swiping and tapping stay in step.
 * Back presses, from the system or the back icon, finish only through an interstitial callback.
 */
package com.dordebex.videodownloader.videobrowse.Browser.wastatus;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.Browser.wastatus.adapter.StorieSaverrrTabPager;
import com.dordebex.videodownloader.videobrowse.R;

public class StorieSaverrrActivity extends AppCompatActivity {

    TabLayout mTabLayout;
    ViewPager mPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_wa);

        new NativeHelper().showNativeMedium(this, (ViewGroup) findViewById(R.id.native_countainer));

        // Hide the navigation bar in sticky immersive mode
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        TextView title = findViewById(R.id.title);
        ImageView ivBack = findViewById(R.id.iv_back);
        title.setText("Recent Stories");
        // Sends the icon through onBackPressed, so it gets the same ad-gated exit as the system
        // back button.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mPager = (ViewPager) findViewById(R.id.pager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabLayout.addTab(mTabLayout.newTab().setText("Images"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Videos"));
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The count is read after both tabs are added, so the adapter is constructed with 2.
        mPager.setAdapter(new StorieSaverrrTabPager(getSupportFragmentManager(), mTabLayout.getTabCount()));
        // Pager-to-tabs direction: swiping moves the selected tab.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Tabs-to-pager direction: a tab's position is used as the page index, 0 for
                // Images and 1 for Videos.
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishing waits on the ad helper's callback rather than calling super.
        AdInterBack.getInstance().showInterBack(this, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                finish();
            }
        });

    }
}

/*
 * Hosts a tabbed gallery of downloaded media: a TabLayout bound to a ViewPager whose adapter holds
 * thirteen pages, one per source. onCreate inflates the layout, shows a native ad and applies the
 * saved language. initViews then links the tabs to the pager, fills the pager through
 * setupViewPager, clears tab tooltips and gives each tab the custom_tab view. Twelve pages are
 * All_AllinOneGalleryFragment instances, each given its own directory, and one is
 * All_ChingariDownloadFragment. Back, from the button or the system, finishes only from the back
 * interstitial's callback.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.fragment.All_ChingariDownloadFragment;
import com.dordebex.videodownloader.videobrowse.fragment.All_AllinOneGalleryFragment;
import com.dordebex.videodownloader.videobrowse.util.AppLangSessionManager;
import com.dordebex.videodownloader.videobrowse.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class GalleryActivity extends AppCompatActivity {

    ViewPager viewpager;
    TabLayout tabLayout;
    ImageView imBack;
    GalleryActivity activity;
    AppLangSessionManager appLangSessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gallery);

        activity = this;

        new NativeHelper().showNativeMedium(this, findViewById(R.id.native_countainer));

        viewpager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        imBack = findViewById(R.id.imBack);
        appLangSessionManager = new AppLangSessionManager(activity);

        // Applied after setContentView, so it affects resource lookups made afterwards and not
        // text already inflated from the layout.
        setLocale(appLangSessionManager.getLanguage());

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initViews() {

        // Linked before any adapter exists. Tabs are created when setupViewPager sets the adapter,
        // so the tab loop below has to run after that call.
        tabLayout.setupWithViewPager(viewpager);


        // Clear the long-press tooltips of all tabs whenever a tab is selected
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Walks every tab, not only the selected one, because tab selection can bring the
                // default tooltips back.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tabpos = tabLayout.getTabAt(i);
                    TooltipCompat.setTooltipText(Objects.requireNonNull(tabpos).view, null);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Must come before the loop below; until the adapter is set, getTabCount is 0 and the loop
        // would not run.
        setupViewPager(viewpager);

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each pass clears the tooltips on tabs 0 to 12, which relies on setupViewPager adding
        // thirteen pages. With fewer tabs, requireNonNull throws on the first missing one.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TooltipCompat.setTooltipText(Objects.requireNonNull(tabLayout.getTabAt(0)).view, null);
            TooltipCompat.setTooltipText(Objects.requireNonNull(tabLayout.getTabAt(1)).view, null);
            TooltipCompat.setTooltipText(Objects.requireNonNull(tabLayout.getTabAt(2)).view, null);
            TooltipCompat.setTooltipText(Objects.requireNonNull(tabLayout.getTabAt(3)).view, null);
            TooltipCompat.setTooltipText(Objects.requireNonNull(tabLayout.getTabAt(4)).view, null);
            TooltipCompat.setTooltipText(Objects.requireNonNull(tabLayout.getTabAt(5)).view, null);
            TooltipCompat.setTooltipText(Objects.requireNonNull(tabLayout.getTabAt(6)).view, null);
            TooltipCompat.setTooltipText(Objects.requireNonNull(tabLayout.getTabAt(7)).view, null);
            TooltipCompat.setTooltipText(Objects.requireNonNull(tabLayout.getTabAt(8)).view, null);
            TooltipCompat.setTooltipText(Objects.requireNonNull(tabLayout.getTabAt(9)).view, null);
            TooltipCompat.setTooltipText(Objects.requireNonNull(tabLayout.getTabAt(10)).view, null);
            TooltipCompat.setTooltipText(Objects.requireNonNull(tabLayout.getTabAt(11)).view, null);
            TooltipCompat.setTooltipText(Objects.requireNonNull(tabLayout.getTabAt(12)).view, null);
            // This replaces each tab's view with the inflated custom_tab layout.
            tab.setCustomView(LayoutInflater.from(activity).inflate(R.layout.custom_tab, null));
        }


        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        Utils.createFileFolder();
    }

    private void setupViewPager(ViewPager viewPager) {

        // With this behavior, only the visible fragment reaches RESUMED, and the other created
        // pages stay at STARTED.
        ViewPagerAdapter adapter = new ViewPagerAdapter(activity.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        // Each folder sits under the app's external files directory as "videos/<name>", and each
        // one feeds its own fragment instance.
        adapter.addFragment(new All_AllinOneGalleryFragment(new File(getExternalFilesDir(null), "videos/Josh")), "Josh");
        adapter.addFragment(new All_ChingariDownloadFragment(), "Chingari");
        adapter.addFragment(new All_AllinOneGalleryFragment(new File(getExternalFilesDir(null), "videos/Mitron")), "Mitron");
        adapter.addFragment(new All_AllinOneGalleryFragment(new File(getExternalFilesDir(null), "videos/SnackVideo")), "Snack Video");
        adapter.addFragment(new All_AllinOneGalleryFragment(new File(getExternalFilesDir(null), "videos/Sharechat")), "Sharechat");
        adapter.addFragment(new All_AllinOneGalleryFragment(new File(getExternalFilesDir(null), "videos/Roposo")), "Roposo");
        adapter.addFragment(new All_AllinOneGalleryFragment(new File(getExternalFilesDir(null), "videos/Instagram")), "Instagram");
        // This page reads Utils.RootDirectoryWhatsappShow instead of a folder under the app's
        // external files directory.
        adapter.addFragment(new All_AllinOneGalleryFragment(Utils.RootDirectoryWhatsappShow), "Whatsapp");
        adapter.addFragment(new All_AllinOneGalleryFragment(new File(getExternalFilesDir(null), "videos/Facebook")), "Facebook");
        adapter.addFragment(new All_AllinOneGalleryFragment(new File(getExternalFilesDir(null), "videos/Twitter")), "Twitter");
        adapter.addFragment(new All_AllinOneGalleryFragment(new File(getExternalFilesDir(null), "videos/Likee")), "Likee");
        adapter.addFragment(new All_AllinOneGalleryFragment(new File(getExternalFilesDir(null), "videos/MXtakatak")), "MXTakaTak");
        adapter.addFragment(new All_AllinOneGalleryFragment(new File(getExternalFilesDir(null), "videos/Moj")), "Moj");

        // The adapter's list order fixes the tab order, so tab i shows fragment i and title i.
        viewPager.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one alive. For example, on page 6,
        // pages 2 to 10 stay created.
        viewPager.setOffscreenPageLimit(4);
    }

    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Keeps two parallel lists, where index i holds a fragment and its tab title; addFragment
     * appends to both so they stay aligned.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList =
                new ArrayList<>();
        private final List<String> mFragmentTitleList =
                new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager, int behavior) {
            super(manager, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns fragments created ahead of time. FragmentPagerAdapter calls this only when
            // the FragmentManager has no fragment for that position yet.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing waits for the back interstitial's callback; the back button in the layout
        // comes here as well.
        AdInterBack.getInstance().showInterBack(this, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                finish();
            }
        });
    }


}

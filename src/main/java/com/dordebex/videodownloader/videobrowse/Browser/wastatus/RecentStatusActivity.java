/*
 * Shows recent statuses in an Images tab and a Videos tab, read through the storage access
 * framework. onCreate sets up the tabs, then looks for a persisted read grant on a .Statuses
 * folder. With a grant it lists the folder at once; without one it opens the system folder picker,
 * and onActivityResult keeps the grant and lists the chosen folder. showStatuses fills the public
 * statusList and only then attaches the pager, whose two fragments get the same list. Back goes
 * through the back interstitial before the screen closes.
 */
package com.dordebex.videodownloader.videobrowse.Browser.wastatus;

import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.Browser.wastatus.Fragment.ImageFragment;
import com.dordebex.videodownloader.videobrowse.Browser.wastatus.Fragment.VideoFragment;
import com.dordebex.videodownloader.videobrowse.Browser.wastatus.Model.StoryModel;
import com.dordebex.videodownloader.videobrowse.R;

import java.util.ArrayList;

/**
 * Recent statuses from Android 11 on: WhatsApp's .Statuses folder is read through the folder the
 * user grants once in the system picker.
 */
public class RecentStatusActivity extends AppCompatActivity {
    /**
     * Request code that ties the picker's answer in onActivityResult to this launch.
     */
    static final int REQUEST_STATUS_FOLDER = 1001;

    TabLayout mTabLayout;
    ViewPager mPager;
    /**
     * Shared with both fragments, which filter it themselves. It stays empty until a folder is
     * listed, and ImageFragment reads it again when it is recreated.
     */
    public ArrayList<Object> statusList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_wa);

        // The medium native ad loads into native_countainer, and NativeHelper hides that frame if
        // no ad comes.
        new NativeHelper().showNativeMedium(this, (ViewGroup) findViewById(R.id.native_countainer));

        TextView title = findViewById(R.id.title);
        ImageView ivBack = findViewById(R.id.iv_back);
        title.setText("Recent Stories");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mPager = (ViewPager) findViewById(R.id.pager);
        mTabLayout.addTab(mTabLayout.newTab().setText("Images"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Videos"));
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Tabs and pages are tied both ways: a swipe selects the tab, and a tab tap moves the
        // pager.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        Uri statusFolder = null;
        for (UriPermission permission : getContentResolver().getPersistedUriPermissions()) {
            // Only a read grant whose uri ends in .Statuses counts. If several match, the last one
            // listed wins.
            if (permission.isReadPermission() && permission.getUri().toString().endsWith(".Statuses")) {
                statusFolder = permission.getUri();
            }
        }
        if (statusFolder != null) {
            showStatuses(statusFolder);
        } else {
            // asked once: the granted folder is kept as a persisted permission
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            // The picker opens at WhatsApp's status folder on primary storage, though the user may
            // pick another folder.
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(
                    "com.android.externalstorage.documents", "primary:Android/media/com.whatsapp/WhatsApp/Media/.Statuses"));
            startActivityForResult(intent, REQUEST_STATUS_FOLDER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or an answer with no folder, leaves the pager without an adapter, so no pages
        // show.
        if (requestCode == REQUEST_STATUS_FOLDER && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Persisting the read grant lets later launches skip the picker through the loop in
            // onCreate.
            getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            showStatuses(data.getData());
        }
    }

    private void showStatuses(Uri statusFolder) {
        // Cleared first, so listing again does not add each file twice.
        statusList.clear();
        for (DocumentFile file : DocumentFile.fromTreeUri(this, statusFolder).listFiles()) {
            String name = file.getName();
            // skips .nomedia
            if (name == null || name.startsWith(".")) continue;
            // The uri text also serves as the path, and the package is fixed to com.whatsapp.
            statusList.add(new StoryModel(file.getUri(), file.getUri().toString(), name, "com.whatsapp"));
        }

        // A new adapter is set on each listing. getItem is only asked for pages the fragment
        // manager does not already hold.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new ImageFragment(RecentStatusActivity.this, statusList);
                }
                return new VideoFragment(RecentStatusActivity.this, statusList);
            }

            @Override
            public int getCount() {
                // The count follows the two tabs added above, so position 1 gives the
                // VideoFragment over the same list.
                return mTabLayout.getTabCount();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The screen closes only from the callback, after the back interstitial step.
        AdInterBack.getInstance().showInterBack(this, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                finish();
            }
        });
    }
}

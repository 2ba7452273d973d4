/*
 * Turns a page position into a StatusFilesFragment: position 1 shows videos and every other
 * position shows images. The page count is whatever the caller passes.
 */
package com.dordebex.videodownloader.videobrowse.Browser.wastatus.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dordebex.videodownloader.videobrowse.Browser.wastatus.Fragment.StatusFilesFragment;

/**
 * Page 0 lists the status images, page 1 the status videos.
 */
public class StorieSaverrrTabPager extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public StorieSaverrrTabPager(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // A page dropped by the state adapter is made again here, and its onCreateView scans the
        // folders afresh.
        return StatusFilesFragment.newInstance(position == 1);
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}

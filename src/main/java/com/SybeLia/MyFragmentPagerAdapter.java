/*
 * Serves the device-list fragments to a ViewPager, each paired by index with a title from a
 * parallel list. The host calls update(position) when a page is selected, so that page refreshes.
 */
package com.SybeLia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.QualeRo.AllDeviceListFragment;
import com.QualeRo.OfflineDeviceListFragment;
import com.QualeRo.OnlineDeviceListFragment;

import java.util.ArrayList;

/**
 * The device-list pages with their tab titles (same order in both lists).
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragmentList;
    private ArrayList<String> titleList;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList, ArrayList<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows fragmentList only.
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Both lists must have the same length; a title list shorter than fragmentList throws
        // IndexOutOfBoundsException here.
        return titleList.get(position);
    }

    /**
     * Reloads the page just selected, so that its device count, which the host shows only for the
     * page on screen, reaches the title. A page whose view is not made yet loads in its own onResume.
     */
    public void update(int position) {
        Fragment fragment = fragmentList.get(position);
        if (fragment.getView() == null) {
            return;
        }
        // Each fragment type has its own update method; any other Fragment subclass in the list is
        // skipped without a refresh.
        if (fragment instanceof AllDeviceListFragment) {
            ((AllDeviceListFragment) fragment).update();
        } else if (fragment instanceof OnlineDeviceListFragment) {
            ((OnlineDeviceListFragment) fragment).update();
        } else if (fragment instanceof OfflineDeviceListFragment) {
            ((OfflineDeviceListFragment) fragment).update();
        }
    }
}

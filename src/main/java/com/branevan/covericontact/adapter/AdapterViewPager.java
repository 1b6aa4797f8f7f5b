/*
 * Feeds a ViewPager from a PagerModelManager: the page count, each page's fragment and its title
 * all come from the manager at the moment the pager asks, so the adapter keeps no page list of its
 * own.
 */
package com.branevan.covericontact.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import github.chenupt.multiplemodel.viewpager.PagerModelManager;

/**
 * The pages and titles of the manager. notifyDataSetChanged rebuilds every page, so a page shows
 * the lists as they are now.
 */
public class AdapterViewPager extends FragmentPagerAdapter {
    private PagerModelManager manager;

    /**
     * The manager is held by reference, so pages added to it later appear once the pager is told
     * of the change.
     */
    public AdapterViewPager(FragmentManager fm, PagerModelManager manager) {
        super(fm);
        this.manager = manager;
    }

    @Override
    public Fragment getItem(int position) {
        return manager.getItem(position);
    }

    @Override
    public int getCount() {
        return manager.getFragmentCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return manager.getTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

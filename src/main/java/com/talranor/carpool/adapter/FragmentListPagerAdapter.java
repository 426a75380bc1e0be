/*
 * Pages a caller-supplied list of fragments in a view pager, giving out each fragment by its list
 * position and counting pages from the list size. Saving fragment state and removing fragments are
 * left to the base state adapter. This class only keeps a map, keyed by position, of the fragments
 * currently instantiated: an entry is added when a page is instantiated and removed when it is
 * destroyed. Returning POSITION_NONE for every item makes each data set change rebuild all pages.
 */
package com.talranor.carpool.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentListPagerAdapter  extends FragmentStatePagerAdapter {
    /**
     * This holds the caller's list itself, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    ArrayList<Fragment> fragments;
    SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // refresh all fragments when data set changed
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // on swipe remove fragment from cache
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // save the appropriate reference depending on position
        fragmentCache.put(position, fragment);
        return fragment;
    }
}

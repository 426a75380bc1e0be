/*
 * Serves a fixed list of fragments and tab titles to a ViewPager through
 * FragmentStatePagerAdapter, and records which fragment is currently instantiated at each position
 * so that callers can reach a live page. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged makes the pager drop and rebuild its pages.
 */
package com.talranor.carpool.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Filled by instantiateItem and cleared by destroyItem, so it holds only pages that currently
     * exist.
     */
    SparseArray<Fragment> activeFragments = new SparseArray<>();
    private List<String> titles = new ArrayList<>();

    public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, because the positions asked for come
        // from getCount.
        return titles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        activeFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class returns the fragment already attached at this position or creates one
        // through getItem, and the result is recorded under that position.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        activeFragments.put(position, f);
        return f;
    }

    public Fragment getActiveFragment(int position) {
        // Returns null for a position whose fragment is not currently instantiated.
        return activeFragments.get(position);
    }
}

/*
 * Pages a fixed list of fragments with their tab titles, both taken from the caller, and keeps a
 * map of the fragments currently created, keyed by position. instantiateItem adds a fragment to
 * that map and destroyItem drops it, so the map holds only live pages.
 */
package com.talranor.carpool.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter
{

    /**
     * These starting lists are replaced by the constructor's arguments.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<String>();
    /**
     * Holds only pages between instantiateItem and destroyItem; a position absent here has no live
     * fragment.
     */
    SparseArray<Fragment> registeredFragments =new SparseArray<Fragment>();

    public TabPagerAdapter(FragmentManager fm,List<Fragment> fragments,List<String> titles)
    {
        super(fm);

        this.fragments=fragments;
        this.titles=titles;
    }

    @Override
    public Fragment getItem(int pos)
    {
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
          // The titles list must be at least as long as the fragments list, or a valid page
          // position throws here.
          return titles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Uses the fragment the base class returns, which may be one it already created rather
        // than getItem's, so the map holds the fragment actually shown.
        Fragment fragment= (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position,fragment);
        return fragment;
    }

}

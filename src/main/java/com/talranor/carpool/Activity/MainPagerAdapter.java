/*
 * Supplies a fixed list of fragments to a pager and builds bottom-tab views showing a title, an
 * icon and a count badge. fragments, titles and icons are read by the same position, so titles and
 * icons need at least as many entries as there are fragments. instantiateItem and destroyItem keep
 * a position-to-fragment cache. Through getCachedFragment, callers can reach the live fragment at
 * a position, getting null for pages that are not currently instantiated.
 */
package com.talranor.carpool.Activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    SparseArray<Fragment>  fragmentCache;
    List<Fragment> fragments;
    List<String> titles;
    int[] icons;
    Context context;

    public MainPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles, int[] icons){
        super(fm);
        this.context=context;
        this.fragments=fragments;
        this.titles=titles;
        this.icons=icons;
        fragmentCache=new SparseArray<Fragment>();

    }


    /**
     * An empty title hides the title view, leaving only the icon and badge; the view is inflated
     * without a parent, so the caller must attach it.
     */
    public View createTabView(int position,int count) {
        View v = LayoutInflater.from(context).inflate(R.layout.bottom_tab, null);
        TextView tv_title= (TextView) v.findViewById(R.id.title);
        tv_title.setText(titles.get(position));
        if(titles.get(position).isEmpty())
            tv_title.setVisibility(View.GONE);
        ((ImageView) v.findViewById(R.id.icon)).setImageResource(icons[position]);
        updateCountBadge(count,v);
        return v;
    }

    /**
     * A count of 3 shows "3"; zero or a negative count hides the badge, although its text is still
     * set.
     */
    public void updateCountBadge(int count, View v){
        TextView tv_count= (TextView) v.findViewById(R.id.tv_count);
        tv_count.setText(""+count);
        if (count > 0) {
            tv_count.setVisibility(View.VISIBLE);
        } else {
            tv_count.setVisibility(View.GONE);
        }
    }

        @Override
    public Fragment getItem(int position) {
        // Returns the same instance from the list every time rather than creating a new fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }


    // Drops the page's fragment from the cache when the pager releases it
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return an existing or restored fragment rather than calling getItem;
        // either way, the one it returns is cached under this position.
        Fragment f = (Fragment)super.instantiateItem(container, position);
        fragmentCache.put(position, f);
        return f;
    }


    public Fragment getCachedFragment(int position){
        return fragmentCache.get(position);
    }

}

/*
 * Shows extra details about one carpool as three swipeable tabs: interested carpoolers, a map and
 * mutual friends. onCreateView reads the Ride stored under "Carpool" in the arguments, builds the
 * three child fragments and their titles in matching order, and hands both lists to a
 * TabPagerAdapter on the ViewPager, which the TabLayout then mirrors. The fragment listens to its
 * own pager, so each tab selection is reported through AppLogger using the same index order as the
 * lists.
 */
package com.talranor.carpool.Fragment.poolDetail;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.BaseFragment;
import com.talranor.carpool.Fragment.MapDetailFragment;
import com.talranor.carpool.Fragment.interestedCarpoolers.InterestedCarpoolersFragment;
import com.talranor.carpool.Fragment.userProfile.MutualFriendFragment;
import com.talranor.carpool.adapter.TabPagerAdapter;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.utils.helpers.ViewUtils;

import java.util.ArrayList;

public class MorePoolDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Titles and fragments are parallel lists: index i of each describes the same tab. Both lists
     * are fields, so they outlive the view.
     */
    ArrayList<String> tabTitles = new ArrayList<String>();
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    TabPagerAdapter pagerAdapter;
    FragmentManager childFragmentManager;
    Unbinder unbinder;
    Ride carpool;
    Context context;
    View rootView;

    /**
     * Callers must put a Serializable Ride under the key "Carpool" in args. onCreateView casts it
     * without a null check and passes args on to two of the child tabs.
     */
    public static MorePoolDetailFragment newInstance(Bundle args) {
        MorePoolDetailFragment poolDetailFragment = new MorePoolDetailFragment();

        poolDetailFragment.setArguments(args);
        return poolDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the view is rebuilt, rootView still holds the view from the earlier onCreateView,
        // so it is handed to ViewUtils.removeFromParent before being replaced.
        ViewUtils.removeFromParent(rootView);
        rootView = inflater.inflate(R.layout.additional_pool_detail, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        context = getActivity();

        Bundle bundle = getArguments();
        carpool = (Ride) bundle.getSerializable("Carpool");
        childFragmentManager = getChildFragmentManager();
        // Without clearing, a second onCreateView would append another three entries to the
        // surviving lists and the pager would show six tabs.
        fragments.clear();
        tabTitles.clear();
        fragments.add(InterestedCarpoolersFragment.newInstance(bundle));
        fragments.add(MapDetailFragment.newInstance(bundle));
        fragments.add(MutualFriendFragment.newInstance(carpool.user));

        tabTitles.add(context.getString(R.string.interested_carpoolers));
        tabTitles.add(context.getString(R.string.map));
        tabTitles.add(context.getString(R.string.mutual_friends));

        pagerAdapter = new TabPagerAdapter(childFragmentManager, fragments, tabTitles);
        mViewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of two keeps every tab alive on either side of the current
        // one, so switching tabs does not rebuild the child fragments.
        mViewPager.setOffscreenPageLimit(2);

        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);

        return rootView;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Indices follow the order of the fragments list: 0 is interested carpoolers, 1 is the map
        // and 2 is mutual friends. Any other index logs nothing.
        switch (i) {
            case 0:
                AppLogger.trackMixpanelResource(getContext(), R.string.interested_carpooler_tab_selected);
                AppLogger.logResourceError(R.string.interested_carpooler_tab_selected, context);
                break;
            case 1:
                AppLogger.trackMixpanelResource(getContext(), R.string.map_tab_selected);
                AppLogger.logResourceError(R.string.map_tab_selected, context);
                break;
            case 2:
                AppLogger.trackMixpanelResource(getContext(), R.string.mutual_friend_tab_selected);
                AppLogger.logResourceError(R.string.mutual_friend_tab_selected, context);
                break;
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            AppLogger.trackMixpanelResource(getContext(), R.string.pool_more_detail_screen);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * A second unbind throws IllegalStateException, which the catch prints instead of letting it
     * propagate.
     */
    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
            unbinder.unbind();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}

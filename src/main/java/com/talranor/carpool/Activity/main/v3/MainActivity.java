package com.talranor.carpool.Activity.main.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.talranor.carpool.Activity.MainPagerAdapter;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Fragment.chat.ChatListFragment;
import com.talranor.carpool.Fragment.company.EmailFragment;
import com.talranor.carpool.Fragment.company.main.CompanyMainFragment;
import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.Fragment.myProfile.MyProfileFragment;
import com.talranor.carpool.utils.AppInitializer;
import com.talranor.carpool.utils.intents.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the app's tabs (home, company, messages, profile) in a pager with a bottom tab bar,
 * the host of their fragments, and the receiver of the broadcasts addressed to it.
 */
public class MainActivity extends BaseAppCompatActivity implements MainFragment.OnFragmentInteractionListener,
        CompanyMainFragment.OnFragmentInteractionListener, MyProfileFragment.OnFragmentInteractionListener,
        EmailFragment.VerificationListener {
    public static final String ACTION_LOGIN = "com.talranor.carpool.Activity.main.v3.MainActivity.ACTION_LOGIN";
    public static final String ACTION_LOGOUT = "com.talranor.carpool.Activity.main.v3.MainActivity.ACTION_LOGOUT";
    public static final String ACTION_REFRESH_MESSAGES = "com.talranor.carpool.Activity.main.v3.MainActivity.ACTION_REFRESH_MESSAGES";
    public static final String ACTION_CARPOOL_UPDATED = "com.talranor.carpool.Activity.main.v3.MainActivity.ACTION_CARPOOL_UPDATED";
    public static final String MOVE_MAIN = "com.talranor.carpool.Activity.main.v3.MainActivity.MOVE_MAIN";
    /** Opens the app on the company tab (the company notifications). */
    public static final String EXTRA_COMPANY_TAB = "com.talranor.carpool.Activity.main.v3.MainActivity.COMPANY_TAB";

    static final int HOME_TAB = 0;
    static final int COMPANY_TAB = 1;
    static final int MESSAGES_TAB = 2;
    static final int SOURCE_PLACE_REQUEST = 13;
    static final int DESTINATION_PLACE_REQUEST = 14;

    ViewPager pager;
    TabLayout tabs;
    MainPagerAdapter adapter;
    MainFragment mainFragment;
    final List<Fragment> hostedFragments = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_REFRESH_MESSAGES.equals(action) || ACTION_LOGOUT.equals(action)) {
                adapter.updateCountBadge(intent.getIntExtra("count", 0), tabs.getTabAt(MESSAGES_TAB).getCustomView());
            } else {
                pager.setCurrentItem(HOME_TAB);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.main_pager);
        tabs = (TabLayout) findViewById(R.id.main_tabs);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MainFragment());
        fragments.add(new CompanyMainFragment());
        fragments.add(new ChatListFragment());
        fragments.add(new MyProfileFragment());
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.nearby));
        titles.add(getString(R.string.company));
        titles.add(getString(R.string.messages));
        titles.add(getString(R.string.account));
        int[] icons = {R.drawable.tab_nearby, R.drawable.tab_company, R.drawable.tab_messages, R.drawable.tab_account};

        adapter = new MainPagerAdapter(getSupportFragmentManager(), this, fragments, titles, icons);
        pager.setOffscreenPageLimit(fragments.size());
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).setCustomView(adapter.createTabView(i, 0));
        }
        if (getIntent().getBooleanExtra(EXTRA_COMPANY_TAB, false)) {
            pager.setCurrentItem(COMPANY_TAB);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN);
        filter.addAction(ACTION_LOGOUT);
        filter.addAction(ACTION_REFRESH_MESSAGES);
        filter.addAction(ACTION_CARPOOL_UPDATED);
        filter.addAction(MOVE_MAIN);
        registerReceiver(receiver, filter);

        if (savedInstanceState == null) {
            new AppInitializer(this).start();
        }
    }

    @Override
    public void onCreateCarpool(Bundle extras) {
        Navigator.openCreateCarpool(this, extras, R.string.create_carpool_intiate, 0);
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        mainFragment = (MainFragment) fragment;
    }

    @Override
    public void showFragment(Fragment fragment) {
        registerFragment(fragment);
    }

    @Override
    public void registerFragment(Fragment fragment) {
        if (!hostedFragments.contains(fragment)) {
            hostedFragments.add(fragment);
        }
    }

    @Override
    public void onProfileFragmentAttached(Fragment fragment) {
        registerFragment(fragment);
    }

    @Override
    public void onVerificationComplete() {
        pager.setCurrentItem(COMPANY_TAB);
    }

    /** The pickers that the tabs open on this activity answer here: each goes back to its tab. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (mainFragment != null && (requestCode == SOURCE_PLACE_REQUEST || requestCode == DESTINATION_PLACE_REQUEST)) {
            mainFragment.handlePlaceResult(data, requestCode == SOURCE_PLACE_REQUEST);
            return;
        }
        for (Fragment fragment : hostedFragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}

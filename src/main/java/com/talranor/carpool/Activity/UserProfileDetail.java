package com.talranor.carpool.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Fragment.userProfile.CarpoolsFragment;
import com.talranor.carpool.Fragment.userProfile.MutualFriendFragment;
import com.talranor.carpool.Fragment.userProfile.UserCurrentLocationFragment;
import com.talranor.carpool.adapter.TabPagerAdapter;
import com.talranor.carpool.profile.User;

import java.util.ArrayList;

/**
 * Another user's profile (extra "user"): their carpools, where they were last seen and the friends
 * in common, one tab each. Opened from a notification ("fromNotification"), back leads to the
 * app's home.
 */
public class UserProfileDetail extends BaseAppCompatActivity {

    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    User user;
    boolean fromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_detail);
        user = (User) getIntent().getSerializableExtra("user");
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        if (user == null) {
            finish();
            return;
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(user.getName());

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupPager();
    }

    private void setupPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(CarpoolsFragment.newInstance(user));
        fragments.add(UserCurrentLocationFragment.newInstance(user));
        fragments.add(MutualFriendFragment.newInstance(user));
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.carpools));
        titles.add(getString(R.string.user_location_tab));
        titles.add(getString(R.string.mutual_friends));

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (fromNotification && isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }
}

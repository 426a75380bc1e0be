package com.talranor.carpool.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Fragment.userProfile.CarpoolsFragment;
import com.talranor.carpool.Fragment.userProfile.MutualFriendFragment;
import com.talranor.carpool.Fragment.userProfile.UserCurrentLocationFragment;
import com.talranor.carpool.adapter.TabPagerAdapter;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.helpers.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Another user's profile (extra "user"): their carpools, where they were last seen and the
 * friends in common.
 */
public class UserProfileDetail extends BaseAppCompatActivity {

    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        user = (User) getIntent().getSerializableExtra("user");
        if (user == null) {
            user = new User();
        }
        setTitle(user.getName());
        ((TextView) findViewById(R.id.user_name)).setText(user.getName());
        ViewUtils.loadImage(user.getImage(), (CircleImageView) findViewById(R.id.user_image));

        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        fragments.add(CarpoolsFragment.newInstance(user));
        titles.add(getString(R.string.carpools));
        fragments.add(UserCurrentLocationFragment.newInstance(user));
        titles.add(getString(R.string.current_location));
        fragments.add(MutualFriendFragment.newInstance(user));
        titles.add(getString(R.string.mutual_friends));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        viewPager.setOffscreenPageLimit(2);
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

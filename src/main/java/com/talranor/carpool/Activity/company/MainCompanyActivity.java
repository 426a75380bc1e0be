/*
 * Shows the user's company in three tabs (carpools, members and invite), each backed by a new
 * fragment in a ViewPager linked to a TabLayout. onCreate finds the views, labels the progress
 * overlay and reads the company id from the session user. It then calls setupPager, which builds
 * matching fragment and title lists and attaches them through a TabPagerAdapter. setupPager also
 * hides the progress overlay and reveals the app bar and pager.
 */
package com.talranor.carpool.Activity.company;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Fragment.company.carpool.CompanyCarpools;
import com.talranor.carpool.Fragment.company.invite.CompanyInvite;
import com.talranor.carpool.Fragment.company.members.CompanyMembers;
import com.talranor.carpool.adapter.TabPagerAdapter;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;

import java.util.ArrayList;

public class MainCompanyActivity extends BaseAppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    RelativeLayout progressLayout;
    AppBarLayout appBar;

    /* Android members */
    TabPagerAdapter pagerAdapter;
    CompanyInvite inviteFragment;
    CompanyCarpools carpoolsFragment;
    CompanyMembers membersFragment;


    Context context;
    User session;
    String companyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_company);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.main_container);
        appBar = (AppBarLayout) findViewById(R.id.appbar);

        // Only used for string lookups, so the application context is enough here.
        context = getApplicationContext();
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        TextView progressText = (TextView) progressLayout.findViewById(R.id.loader_text);
        progressText.setText(context.getString(R.string.fetching_company_details));
        session = SessionManager.getUser(this);
        // Read once at creation from the signed-in user returned by SessionManager.
        companyId = session.getCompanyId();

        // Must run after the views and context are assigned, because setupPager uses both.
        setupPager();
    }

    private void setupPager() {
        carpoolsFragment = CompanyCarpools.newInstance();
        membersFragment = CompanyMembers.newInstance();
        inviteFragment = CompanyInvite.newInstance();
        // Fragment order must line up with the titles list below: index 0 is carpools, 1 is
        // members, 2 is invite.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(carpoolsFragment);
        fragments.add(membersFragment);
        fragments.add(inviteFragment);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(context.getString(R.string.carpools));
        titles.add(context.getString(R.string.members));
        titles.add(context.getString(R.string.invite_small));

        // Swaps the progress overlay for the tab content as soon as the pager is built, with no
        // waiting step in between.
        progressLayout.setVisibility(View.GONE);
        appBar.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);

        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the TabLayout creates one tab per adapter page and follows
        // page changes.
        tabLayout.setupWithViewPager(viewPager);
    }
}

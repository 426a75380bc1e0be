/*
 * Shows a three-page tutorial in a ViewPager and then opens PmrInstantDetails. onCreate keeps the
 * intent extras and builds the pager from buildFragments. The three step callbacks, implemented
 * here for the tutorial fragments, either move the pager forward or, after the third step, replace
 * this activity with the details screen and pass the stored extras on unchanged.
 */
package com.talranor.carpool.Activity.pmrPlus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.pmrInstant.InstantTut1;
import com.talranor.carpool.Fragment.pmrInstant.InstantTut2;
import com.talranor.carpool.Fragment.pmrInstant.InstantTut3;
import com.talranor.carpool.adapter.FragmentListPagerAdapter;

import java.util.ArrayList;

public class PMRInstant extends AppCompatActivity implements InstantTut1.InstantTut1Listener, InstantTut2.InstantTut2Listener, InstantTut3.InstantTut3Listener {
    @BindView(R.id.instant_view_pager)
    ViewPager mViewPager;
    Context context;
    FragmentListPagerAdapter pagerAdapter;
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pmrinstant);

        ButterKnife.bind(this);

        context = getApplicationContext();
        extras = getIntent().getExtras();

        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), buildFragments());

        mViewPager.setAdapter(pagerAdapter);
    }

    /**
     * The list order fixes the page indices that the step callbacks use: index 1 is InstantTut2
     * and index 2 is InstantTut3.
     */
    ArrayList<Fragment> buildFragments() {
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(InstantTut1.newInstance());
        fragmentArrayList.add(InstantTut2.newInstance());
        fragmentArrayList.add(InstantTut3.newInstance());

        return fragmentArrayList;
    }

    @Override
    public void onFirstStepDone() {
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void onSecondStepDone() {
        mViewPager.setCurrentItem(2);
    }

    @Override
    public void onThirdStepDone() {
        Intent intent = new Intent(context, PmrInstantDetails.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Forwards the extras read in onCreate, so the details screen gets whatever this activity
        // was started with.
        intent.putExtras(extras);
        startActivity(intent);
        // Finishing takes the tutorial off the back stack, so Back from the details screen does
        // not return to it.
        finish();
    }
}

package com.talranor.carpool.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Fragment.poolDetail.PoolDetailFragment;

/**
 * Shows one carpool: hosts PoolDetailFragment, which gets this activity's extras ("Carpool", the
 * ride, and "pos", its place in the list it was opened from).
 */
public class PoolDetailActivity extends BaseAppCompatActivity implements PoolDetailFragment.OnFragmentInteractionListener {

    /** True from creation until the activity is destroyed. */
    public boolean isCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pool_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        isCreated = true;
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, PoolDetailFragment.newInstance(extras), PoolDetailFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        isCreated = false;
        super.onDestroy();
    }
}

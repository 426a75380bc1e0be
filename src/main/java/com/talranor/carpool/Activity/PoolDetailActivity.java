package com.talranor.carpool.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Fragment.poolDetail.PoolDetailFragment;

/**
 * One carpool: hosts PoolDetailFragment in content_frame, where the fragment puts its "more
 * details" screen above itself. The intent's extras ("Carpool", "pos", "from") are the fragment's
 * arguments; the fragment writes its title into the toolbar's toolbar_tv.
 */
public class PoolDetailActivity extends BaseAppCompatActivity implements PoolDetailFragment.OnFragmentInteractionListener {

    /** True from creation until the screen is destroyed; a deleted carpool closes a live screen. */
    public boolean isCreated = false;
    Toolbar toolbar;
    String fragmentTag = PoolDetailFragment.TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pool_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        isCreated = true;

        if (savedInstanceState == null) {
            Fragment fragment = PoolDetailFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, fragmentTag).commit();
        }
    }

    @Override
    protected void onDestroy() {
        isCreated = false;
        super.onDestroy();
    }
}

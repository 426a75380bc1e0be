package com.talranor.carpool.myProfile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Fragment.myProfile.MyProfileFragment;
import com.talranor.carpool.utils.helpers.ViewUtils;

public class MyProfileActivity extends BaseAppCompatActivity
        implements MyProfileFragment.OnFragmentInteractionListener {

    Toolbar toolbar;
    Fragment fragment;
    String fragmentTag = "My Profile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewUtils.setupActionBar(getSupportActionBar(), getApplicationContext(), -1, R.string.account);

        fragment = MyProfileFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, fragmentTag).commitAllowingStateLoss();
    }

    @Override public void onAttachFragment(Fragment fragment) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {

            case android.R.id.home: {
                finish();
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }
        return result;

    }
}

package com.talranor.carpool.Activity.createCarpool.v3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.company.EmailActivity;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Fragment.createCarpool.v3.CreateCarpoolFragment;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.accountkit.FeedbackDialog;
import com.talranor.carpool.utils.helpers.ViewUtils;

public class CreateCarpoolActivity extends BaseAppCompatActivity implements CreateCarpoolFragment.OnFragmentInteractionListener {

    Context context;
    Toolbar toolbar;

    Fragment fragment;
    String fragmentTag = "Create Carpool";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_carpool);

        context = this;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        ViewUtils.setupActionBar(getSupportActionBar(), context, -1, R.string.actionbar_generic_title);
        fragment = CreateCarpoolFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, fragmentTag).commitAllowingStateLoss();
    }

    /**
     * Menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.create:
                fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment instanceof CreateCarpoolFragment)
                    ((CreateCarpoolFragment) fragment).submitCarpool(R.string.create_carpool_create_click);
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**
     * Lifecycle
     */
    @Override
    public void onBackPressed() {
        if (!PreferenceHelper.isDiscardDialogShown(context))
            showDiscardDialog();
        else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            fragment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDiscardDialog() {
        FeedbackDialog mFeedbackDialog = new FeedbackDialog();
        mFeedbackDialog.setActivity(this);
        mFeedbackDialog.show(this);
        PreferenceHelper.setDiscardDialogShown(context, true);
    }


    /**
     * Callbacks
     */
    @Override
    public void onFragmentInteraction(Fragment fragment) {

    }

    @Override
    public void openEmailScreen() {
        try {
            startActivity(new Intent(this, EmailActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

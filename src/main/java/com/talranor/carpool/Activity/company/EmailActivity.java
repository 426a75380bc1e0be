/*
 * Hosts the email verification screen. It sets a white-titled toolbar as the action bar and places
 * an EmailFragment into the content frame on first creation. The activity closes itself when that
 * fragment reports that verification is complete. The options menu shows a tutorial sheet for the
 * help item, and the home button also finishes the activity.
 */
package com.talranor.carpool.Activity.company;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Fragment.company.EmailFragment;
import com.talranor.carpool.utils.accountkit.InfoSheetDialog;

/**
 * Implements the fragment's VerificationListener, so the fragment's callback is what ends this
 * screen.
 */
public class EmailActivity extends BaseAppCompatActivity implements EmailFragment.VerificationListener {

    /**
     * Views
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /* Android members */
    EmailFragment fragment;
    FragmentManager fragmentManager;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_email);
            ButterKnife.bind(this);
            context = this;

            mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));
            setSupportActionBar(mToolbar);

            // Adds the fragment only on a fresh start. After recreation the fragment manager
            // restores the existing fragment under EmailFragment.TAG, so a second replace is not
            // issued.
            if (savedInstanceState == null) {
                fragment = EmailFragment.newInstance();
                // Keeps a manager already held in the field; otherwise it takes the support
                // fragment manager.
                fragmentManager = (fragmentManager == null) ? getSupportFragmentManager() : fragmentManager;
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment, EmailFragment.TAG)
                        .commit();
            }
        } catch (Exception e) {
            // Any setup failure is printed and swallowed, so the activity stays open even if the
            // layout or binding step throws.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show in the action bar.
        getMenuInflater().inflate(R.menu.menu_pool_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so the handled items consume the event; unknown ids take the superclass
        // result instead.
        boolean retValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.help:
                showTutorial();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    public void showTutorial() {
        try {
            InfoSheetDialog mInfoSheetDialog = new InfoSheetDialog();
            // Reads strings through the context field set in onCreate, so this must only run after
            // onCreate has assigned it.
            mInfoSheetDialog.showTutorial(this, context.getResources().getString(R.string.tutorial_company));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVerificationComplete() {
        // Called by EmailFragment once verification finishes; it closes this screen and returns to
        // whatever launched it.
        finish();
    }
}

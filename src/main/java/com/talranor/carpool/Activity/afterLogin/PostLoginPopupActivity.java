/*
 * Hosts a two-step popup that starts with PhoneContactFragment. toggleDriverPassengerFragment
 * replaces it with DriverPassengerFragment using card-flip animations and a back-stack entry, or
 * pops back if that entry already exists. isInBackStack tracks whether the back stack is
 * non-empty. It is recomputed on recreation and after every back stack change. The cross button
 * closes the activity.
 */
package com.talranor.carpool.Activity.afterLogin;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;

public class PostLoginPopupActivity extends BaseAppCompatActivity implements
        FragmentManager.OnBackStackChangedListener ,View.OnClickListener {

    ImageView crossButton;

    private boolean isInBackStack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_frag_main);


        // The first fragment is added only on a fresh start; after recreation the fragment manager
        // restores the fragments itself, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new PhoneContactFragment())
                    .commit();
        } else {
            isInBackStack = getFragmentManager().getBackStackEntryCount() > 0;
        }
        // Keep the back stack flag in sync when the back stack changes.
        getFragmentManager().addOnBackStackChangedListener(this);

        crossButton = (ImageView)findViewById(R.id.cross);
        crossButton.setOnClickListener(this);
    }


    public void toggleDriverPassengerFragment() {
        if (isInBackStack) {
            getFragmentManager().popBackStack();
        } else {

            // The flag is set before the commit, which runs later. A second call made before
            // onBackStackChanged fires therefore pops instead of adding another entry.
            isInBackStack = true;
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                            R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                    .replace(R.id.container, new DriverPassengerFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onBackStackChanged() {
        isInBackStack = getFragmentManager().getBackStackEntryCount() > 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cross:
                try {
                    finish();
                } catch (Exception ex) {
                    onBackPressed();
                }
                break;
        }
    }
}

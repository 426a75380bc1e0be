/*
 * Shows the phone-number-not-verified message through ViewUtils when handled, reading the text
 * from the given context's resources. Neither the intent nor the fragment is used.
 */
package com.talranor.carpool.Fragment.myProfile.action;

import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.myProfile.MyProfileFragment;
import com.talranor.carpool.utils.helpers.ViewUtils;

public class NotVerifiedAction implements ProfileAction {

    @Override
    public void handle(Intent intent, MyProfileFragment frag, Context app) {
        ViewUtils.showMessage(app,
                app.getString(R.string.phone_number_not_verified));
    }

}

/*
 * Reads the phone number from the intent's "number" extra and passes it to the fragment's
 * updatePhone.
 */
package com.talranor.carpool.Fragment.myProfile.action;

import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.myProfile.MyProfileFragment;
import com.talranor.carpool.utils.helpers.ViewUtils;

public class VerifiedAction implements ProfileAction {

    @Override
    public void handle(Intent intent,MyProfileFragment frag,Context app) {
        // An intent with no extras makes getExtras return null and throw here. That exception, or
        // any from updatePhone, is printed and shown as the generic error message.
        try {
            String phone=intent.getExtras().getString("number");
            frag.updatePhone(phone);
        } catch (Exception e) {
            e.printStackTrace();
            ViewUtils.showMessage(app,
                    app.getResources().getString(R.string.some_error_occurred));
        }
    }

}

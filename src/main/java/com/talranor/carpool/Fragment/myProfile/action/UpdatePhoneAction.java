/*
 * Reloads the session from preferences through the given context and passes its stored phone
 * number to the fragment's updatePhone; the intent is ignored.
 */
package com.talranor.carpool.Fragment.myProfile.action;

import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.myProfile.MyProfileFragment;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.helpers.ViewUtils;

public class UpdatePhoneAction implements ProfileAction {

    @Override
    public void handle(Intent intent,MyProfileFragment frag,Context app) {
        // Any exception from loading the session or from updating the view is printed and reported
        // with the generic error message instead of being propagated.
        try {
            frag.updatePhone(SessionManager.loadFromPrefs(app).getContact());
        } catch (Exception e) {
            e.printStackTrace();
            ViewUtils.showMessage(app,
                    app.getResources().getString(R.string.some_error_occurred));
        }
    }

}

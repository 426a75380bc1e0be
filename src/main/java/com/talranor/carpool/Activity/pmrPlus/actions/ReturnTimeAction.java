/*
 * Return-time step for PmrInstantDetails. handleResult ignores the intent, and isValid only
 * checks, ignoring case, that the return-time label no longer shows its placeholder.
 */
package com.talranor.carpool.Activity.pmrPlus.actions;

import android.content.Intent;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.pmrPlus.PmrInstantDetails;

public class ReturnTimeAction implements PmrAction {
    PmrInstantDetails activity;

    public ReturnTimeAction(PmrInstantDetails activity) {
        this.activity = activity;
    }

    @Override
    public void handleResult(Intent data) {
    }

    @Override
    public boolean isValid() {
        return !activity.returnTimeTv.getText().toString()
            .equalsIgnoreCase(activity.context.getString(R.string.return_trip_time));
    }
}

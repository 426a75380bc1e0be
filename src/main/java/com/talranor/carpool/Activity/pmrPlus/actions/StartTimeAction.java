/*
 * Start-time step for PmrInstantDetails. handleResult ignores the intent, and isValid only checks,
 * ignoring case, that the start-time label no longer shows its placeholder text.
 */
package com.talranor.carpool.Activity.pmrPlus.actions;

import android.content.Intent;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.pmrPlus.PmrInstantDetails;

public class StartTimeAction implements PmrAction {
    PmrInstantDetails activity;

    public StartTimeAction(PmrInstantDetails activity) {
        this.activity = activity;
    }

    @Override
    public void handleResult(Intent data) {
    }

    @Override
    public boolean isValid() {
        return !activity.startTimeTv.getText().toString()
            .equalsIgnoreCase(activity.context.getString(R.string.start_trip_time));
    }
}

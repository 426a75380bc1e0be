package com.talranor.carpool.utils.accountkit;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.talranor.carpool.Activity.R;

/**
 * Tells the user that a carpool needs both its source and its destination.
 */
public class SelectRouteDialog {

    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.select_route_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}

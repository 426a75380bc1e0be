package com.talranor.carpool.utils.accountkit;

import android.app.Activity;
import android.app.AlertDialog;

import com.talranor.carpool.Activity.R;

/**
 * Shows a screen's help text.
 */
public class InfoSheetDialog {

    public void showTutorial(Activity activity, String text) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}

/*
 * Shows a discard-or-keep-editing dialog and, on discard, finishes an activity: the one named
 * through setActivity when set, otherwise the one passed to show. Keep editing has no listener, so
 * it only closes the dialog.
 */
package com.talranor.carpool.utils.accountkit;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.talranor.carpool.Activity.R;

/**
 * Asked when the user leaves a carpool form unsent: discard it (the screen closes) or go on
 * editing.
 */
public class FeedbackDialog {
    /**
     * Null until setActivity is called; when set, it is the activity finished on discard instead
     * of the one passed to show.
     */
    Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void show(final Activity context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.discard_carpool_title)
                .setMessage(R.string.discard_carpool_message)
                .setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses before finishing, so the dialog is closed before its activity
                        // ends.
                        dialog.dismiss();
                        (activity != null ? activity : context).finish();
                    }
                })
                .setNegativeButton(R.string.keep_editing, null)
                .show();
    }
}

package com.talranor.carpool.utils.accountkit;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Explains a company feature in a message with one button; the button closes it and tells the
 * callback.
 */
public class CompanyTutorialDialog {

    public interface TutorialCallback {
        void onDone();
    }

    public void showTutorial(Context context, String buttonText, String message, final TutorialCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                })
                .show();
    }
}

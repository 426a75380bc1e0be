package com.talranor.carpool.utils.accountkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A short explanation of a company feature with one button; the callback runs when the button is
 * pressed.
 */
public class CompanyTutorialDialog {

    public void showTutorial(Context context, String buttonText, String text, final TutorialCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onDone();
                    }
                })
                .show();
    }

    public interface TutorialCallback {
        void onDone();
    }
}

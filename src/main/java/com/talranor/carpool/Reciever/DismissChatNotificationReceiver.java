/*
 * Logs a warning through AppLogger for every broadcast received, whatever its action, using the
 * dismiss_chat_notification string resource and the application context.
 */
package com.talranor.carpool.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.feedback.AppLogger;

public class DismissChatNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Exceptions thrown by the logger are caught and printed, so onReceive returns
            // normally.
            AppLogger.logResourceWarning(R.string.dismiss_chat_notification, context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

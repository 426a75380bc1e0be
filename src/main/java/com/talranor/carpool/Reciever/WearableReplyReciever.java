/*
 * Writes an info log line when a broadcast's action matches ACTION_MESSAGE_REPLY ignoring case,
 * and does nothing else.
 */
package com.talranor.carpool.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WearableReplyReciever extends BroadcastReceiver {

    public static String TAG = "WearableReplyReciever";
    public static String ACTION_MESSAGE_REPLY = "com.talranor.carpool.Reciever.WearableReplyReciever.ACTION_MESSAGE_REPLY";

    @Override
    public void onReceive(Context context, Intent intent) {
        // equalsIgnoreCase is called on the constant, so a null action just fails the match.
        if (ACTION_MESSAGE_REPLY.equalsIgnoreCase(intent.getAction())) {
            Log.i(TAG, "onReceive: ");
        }
    }
}

/*
 * Passes each received context and intent straight to the Callback supplied at construction,
 * leaving any filtering by action to the callback.
 */
package com.talranor.carpool.Reciever.callbacks.relay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Relays an intent to a callback
 *
 */
public class RelayReceiver extends BroadcastReceiver {

    /**
     * Assigned only in the constructor and read on every broadcast.
     */
    Callback callback;

    public RelayReceiver(Callback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onIntentReceived(context,intent);
    }

    public interface Callback
    {
        void onIntentReceived(Context context, Intent intent);
    }
}

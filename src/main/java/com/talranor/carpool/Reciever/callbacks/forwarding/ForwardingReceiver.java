/*
 * Hands each broadcast's context and intent unchanged to the Callback given at construction,
 * without filtering by action, so the callback does any action checks itself.
 */
package com.talranor.carpool.Reciever.callbacks.forwarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Used to forward an intent to a callback.
 */
public class ForwardingReceiver extends BroadcastReceiver {

    /**
     * Assigned only in the constructor and never changed afterward in this class.
     */
    Callback callback;

    public ForwardingReceiver(Callback receiver)
    {
        this.callback = receiver;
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

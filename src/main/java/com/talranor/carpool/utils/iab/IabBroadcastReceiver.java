/*
 * Turns each broadcast it receives into a call to the listener given at construction. The receiver
 * does not register itself, so ACTION is the intent filter a caller would register it under for
 * the billing service's purchases-updated broadcast.
 */
package com.talranor.carpool.utils.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the billing service's "purchases updated" broadcast and tells its listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener makes every broadcast a no-op instead of a crash.
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }
}

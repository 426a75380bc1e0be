/*
 * Broadcast receiver that passes each received context and intent, unchanged, to the listener
 * given at construction; it keeps no other state and filters nothing itself.
 */
package com.talranor.carpool.Reciever.relay.delta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ForwardingReceiver extends BroadcastReceiver {

    ReceiveListener listener;

    public ForwardingReceiver(ReceiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent data) {
        listener.handleIntent(context, data);
    }

    public interface ReceiveListener {
        void handleIntent(Context context, Intent intent);
    }

}

package com.talranor.carpool.Reciever.callbacks.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Used to bridge the receiver that received the event and the object that needs to react to this event.
 *
 */
public class BridgeReceiver extends BroadcastReceiver {

    Callback callback;

    public BridgeReceiver(Callback receiver)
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

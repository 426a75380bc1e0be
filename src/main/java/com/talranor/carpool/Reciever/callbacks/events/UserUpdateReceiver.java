/*
 * Calls the constructor-supplied callback's onUserUpdated only for broadcasts whose action is
 * exactly the SplashScreen ACTION_USER_UPDATE string.
 */
package com.talranor.carpool.Reciever.callbacks.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives user updated events
 *
 */
public class UserUpdateReceiver extends BroadcastReceiver {

    UserUpdateCallback callback;

    public UserUpdateReceiver(UserUpdateCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // equals is case-sensitive and is called on the intent's action, so only an exact match
        // reaches the callback.
        if(intent.getAction().equals("com.talranor.carpool.Activity.SplashScreen.ACTION_USER_UPDATE"))
            callback.onUserUpdated();

    }

    public interface UserUpdateCallback
    {
        void onUserUpdated();
    }
}

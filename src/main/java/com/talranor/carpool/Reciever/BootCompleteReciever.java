/*
 * Builds an AppInitializer from the received context and calls start on it for every broadcast,
 * whatever its action.
 */
package com.talranor.carpool.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.utils.AppInitializer;

public class BootCompleteReciever extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Any exception from construction or start is caught and printed, so onReceive always
            // returns normally.
            AppInitializer appInitializer = new AppInitializer(context);
            appInitializer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

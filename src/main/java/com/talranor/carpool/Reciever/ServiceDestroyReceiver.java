/*
 * Reruns LocationPermissionChecker.checkLocationPermission with the application context when a
 * broadcast carries the "StartKilledService" action; other actions are ignored.
 */
package com.talranor.carpool.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.utils.intents.LocationPermissionChecker;

public class ServiceDestroyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (isKilledServiceIntent(intent))
                LocationPermissionChecker.checkLocationPermission(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isKilledServiceIntent(Intent intent) {
        // The comparison is case-sensitive and is called on the intent's action rather than on the
        // literal.
        return intent.getAction().equals("StartKilledService");
    }
}

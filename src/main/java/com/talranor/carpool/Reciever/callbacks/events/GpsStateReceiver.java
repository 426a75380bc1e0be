/*
 * Calls the listener given to the constructor when a broadcast finds the GPS provider enabled. If
 * querying the provider throws, the exception is printed and the listener is still called. When
 * GPS is off, nothing is called.
 */
package com.talranor.carpool.Reciever.callbacks.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

/**
 * Reacts to GPS status changes; also notifies the listener if the check fails
 *
 */
public class GpsStateReceiver extends BroadcastReceiver {

    GpsCallback listener;

    public GpsStateReceiver(GpsCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean isEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            // A disabled provider yields no callback, so the listener cannot tell GPS being off
            // apart from no broadcast having arrived.
            if (isEnabled) {
                listener.onGpsChecked();
                Log.i("pretty random", "onReceive: ");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Because of this call, the listener also hears about failed checks, which it cannot
            // tell apart from an enabled provider.
            listener.onGpsChecked();
        }
    }

    public interface GpsCallback {
        void onGpsChecked();
    }
}

/*
 * Listens for location-provider and connectivity changes and runs
 * LocationPermissionChecker.checkLocationPermission with the application context. It does so only
 * when the device has a connected active network and the GPS or network location provider is on.
 * onReceive filters by action and checkLocationServices combines the two checks, each of which
 * queries its own system service.
 */
package com.talranor.carpool.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talranor.carpool.utils.intents.LocationPermissionChecker;

/**
 * Location/network listener
 */
public class LocationReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Both action strings are compared ignoring case, and any other action does nothing.
            if (intent.getAction().equalsIgnoreCase("android.location.PROVIDERS_CHANGED") || intent.getAction().equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE"))
                checkLocationServices(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkLocationServices(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The network test runs first, so the providers are queried only when connected; both
        // tests must pass for the permission check to run.
        if (isNetworkConnected(context) && isLocationEnabled(lm)) {
            LocationPermissionChecker.checkLocationPermission(context);
        }
    }

    /**
     * @return true if provider (network/gps) is enabled or turned on; otherwise false
     */
    private boolean isLocationEnabled(LocationManager lm) {

        // Starting at false means that if a provider query throws, whatever was set before it
        // still counts; for example, GPS on followed by a throwing network query returns true.
        boolean gpsEnabled = false;
        boolean networkEnabled = false;
        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gpsEnabled || networkEnabled;
    }

    /**
     * Indicates whether network connectivity exists and it is possible to establish connections and pass data.
     *
     * @param context
     * @return <code>true</code> if network connectivity exists, <code>false</code> otherwise.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is treated
        // here as not connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}

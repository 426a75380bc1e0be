/*
 * Starts the FusedLocationUpdates service when fine location access is available. On API 23 and
 * later it starts the service only if the permission is already granted; if not, it does nothing
 * and does not request it. Below API 23 it always starts the service, since permissions there are
 * granted at install.
 */
package com.talranor.carpool.utils.intents;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class LocationPermissionChecker {

    public static void checkLocationPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                onLocationGranted(context);
            }
        } else {
            onLocationGranted(context);
        }
    }

    private static void onLocationGranted(Context context) {
        context.startService(new android.content.Intent(context, com.talranor.carpool.Services.locationUpdate.FusedLocationUpdates.class));
    }
}

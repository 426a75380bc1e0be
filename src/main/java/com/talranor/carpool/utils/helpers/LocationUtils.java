package com.talranor.carpool.utils.helpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Location helpers.
 */
public class LocationUtils {

    /**
     * The newest location the device's providers still know, for when the app has none of its
     * own; a location at 0,0 when they know none either.
     */
    public static Location getDefaultLocation(Context context) {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(false)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException | NullPointerException e) {
            e.printStackTrace();
        }
        return best != null ? best : new Location("default");
    }
}

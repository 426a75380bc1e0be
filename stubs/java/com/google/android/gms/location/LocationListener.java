/*
 * Stand-in for Google Play services' location LocationListener (play-services-location): receives
 * the positions that FusedLocationApi.requestLocationUpdates delivers.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}

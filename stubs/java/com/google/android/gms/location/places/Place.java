/*
 * Stand-in for Google Places' Place (play-services-places): a place the user picked, with its name
 * and position.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    LatLng getLatLng();
}

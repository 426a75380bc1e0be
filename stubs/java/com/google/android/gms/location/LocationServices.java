/*
 * Stand-in for Google Play services' LocationServices (play-services-location): the location API
 * for GoogleApiClient.Builder.addApi and the fused location provider, which hands on to
 * android.location.LocationManager.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi.OverLocationManager();

    private LocationServices() {
    }
}

/*
 * Stand-in for Google Play services' ActivityRecognition (play-services-location): only its API
 * handle, which the location service adds to its GoogleApiClient; nothing asks it for activities.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class ActivityRecognition {
    public static final Api API = new Api("ActivityRecognition.API");

    private ActivityRecognition() {
    }
}

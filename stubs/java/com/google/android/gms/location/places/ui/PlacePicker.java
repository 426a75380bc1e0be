/*
 * Stand-in for Google Places' PlacePicker (play-services-places), whose picker screen lives in the
 * Google Play services app. IntentBuilder opens PlacePickerActivity (the stand-in picker in this
 * package), and getPlace reads the place it returns.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {
    static final String EXTRA_NAME = "com.google.android.gms.location.places.ui.NAME";
    static final String EXTRA_LATITUDE = "com.google.android.gms.location.places.ui.LATITUDE";
    static final String EXTRA_LONGITUDE = "com.google.android.gms.location.places.ui.LONGITUDE";

    public static class IntentBuilder {
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlacePickerActivity.class);
        }
    }

    /** The place in a picker result, or null when the result holds none. */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_LATITUDE) || !intent.hasExtra(EXTRA_LONGITUDE)) {
            return null;
        }
        final String name = intent.getStringExtra(EXTRA_NAME);
        final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }

            @Override
            public String toString() {
                return "Place{name=" + name + ", latLng=" + latLng + "}";
            }
        };
    }
}

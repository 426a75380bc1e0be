/*
 * Resolves a place picked for the source into coordinates and a label on the shared
 * PmrInstantDetails screen. handleResult hands the result extras to PlaceSuggestionLauncher with
 * the start-location flag, and only the start-location callback writes back. isValid reads those
 * coordinates to decide whether a source is set.
 */
package com.talranor.carpool.Activity.pmrPlus.actions;

import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.placesSuggestion.PlaceSuggestionLauncher;
import com.talranor.carpool.Activity.pmrPlus.PmrInstantDetails;
import com.google.android.gms.maps.model.LatLng;

public class SourcePlaceAction implements PmrAction {
    PmrInstantDetails activity;

    public SourcePlaceAction(PmrInstantDetails activity) {
        this.activity = activity;
    }

    @Override
    public void handleResult(Intent data) {
        try {
            Bundle bundle = data.getExtras();
            // Passing true selects the start-location path, so onStartLocationResolved fills the
            // fields. The end and error callbacks do nothing, which keeps any earlier source.
            PlaceSuggestionLauncher.fetchPlaceDetails(
                activity.context, bundle, true,
                new PlaceSuggestionLauncher.PlaceSuggestionListener() {
                    @Override
                    public void onStartLocationResolved(LatLng latLng, String place) {
                        activity.sourceLat = latLng.latitude;
                        activity.sourceLng = latLng.longitude;
                        activity.source.setText(place);
                    }

                    @Override
                    public void onEndLocationResolved(LatLng latLng, String place) {
                    }

                    @Override
                    public void onError() {
                    }
                });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean isValid() {
        try {
            // A null or exactly zero coordinate counts as unset. For example, a source at
            // longitude 0.0 is rejected even after it resolved.
            return activity.sourceLat != null && activity.sourceLng != null &&
                activity.sourceLat != 0 && activity.sourceLng  != 0;
        } catch (Exception e) {}

        return false;
    }
}

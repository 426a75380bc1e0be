/*
 * Resolves a place picked for the destination into coordinates and a label, and stores them on the
 * shared PmrInstantDetails screen. handleResult hands the result extras to PlaceSuggestionLauncher
 * with the end-location flag, and only the end-location callback writes back. isValid later reads
 * the same two coordinate fields to decide whether a destination is set.
 */
package com.talranor.carpool.Activity.pmrPlus.actions;

import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.placesSuggestion.PlaceSuggestionLauncher;
import com.talranor.carpool.Activity.pmrPlus.PmrInstantDetails;
import com.google.android.gms.maps.model.LatLng;

public class DestinationAction implements PmrAction {
    PmrInstantDetails activity;

    public DestinationAction(PmrInstantDetails activity) {
        this.activity = activity;
    }

    @Override
    public void handleResult(Intent data) {
        try{
            Bundle bundle = data.getExtras();
            // Passing false selects the end-location path, so onEndLocationResolved is the
            // callback that fills the fields. The start and error callbacks do nothing, which
            // leaves any earlier destination in place.
            PlaceSuggestionLauncher.fetchPlaceDetails(
                activity.context, bundle, false,
                new PlaceSuggestionLauncher.PlaceSuggestionListener() {
                    @Override
                    public void onStartLocationResolved(LatLng latLng, String place) {
                    }

                    @Override
                    public void onEndLocationResolved(LatLng latLng, String place) {
                        activity.destinationLat = latLng.latitude;
                        activity.destinationLng = latLng.longitude;
                        activity.destination.setText(place);
                    }

                    @Override
                    public void onError() {
                    }
                });
        }catch(Exception e){Crashlytics.logException(e);}
    }

    @Override
    public boolean isValid() {
        try {
            // A coordinate that is null or exactly zero counts as unset. For example, a place at
            // latitude 0.0 fails this check even though it was resolved.
            return activity.destinationLat != null && activity.destinationLng != null &&
                activity.destinationLat != 0 && activity.destinationLng  != 0;
        } catch (Exception e) {}

        return false;
    }
}

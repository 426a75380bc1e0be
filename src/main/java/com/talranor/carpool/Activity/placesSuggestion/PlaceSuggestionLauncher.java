/*
 * Resolves a prediction picked on the suggestion screen into coordinates. It reads the prediction
 * stored under "place", requests its details by reference, and takes the point from the reply. It
 * reports a LatLng and the prediction's description as either the start or the end location,
 * chosen by isStart. Every failure path ends in the listener's onError.
 */
package com.talranor.carpool.Activity.placesSuggestion;

import android.content.Context;
import android.os.Bundle;

import com.talranor.carpool.match.LabelValue;
import com.talranor.carpool.match.PlacePrediction;
import com.talranor.carpool.network2.HttpWebService;
import com.talranor.carpool.network2.RequestManager;
import com.talranor.carpool.storage.PreferenceHelper;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceSuggestionLauncher {
    public static void fetchPlaceDetails(Context context, Bundle bundle, final boolean isStart, final PlaceSuggestionListener l) {
        try {
            // A bundle without a "place" entry leaves this null, and the dereference below throws;
            // the outer catch turns that into onError.
            PlacePrediction _placePrediction = (PlacePrediction) bundle.getSerializable("place");
            final String description = _placePrediction.description;
            RequestManager.reset();

            String finalUrl =
                    (PreferenceHelper.placesBaseUrl + PreferenceHelper.placeDetailsPath + "&key=" + PreferenceHelper.getPlacesApiKey(context) + "&reference=" + _placePrediction.placeId + "&sensor=true");
            HttpWebService.Callback callback = new HttpWebService.Callback() {
                @Override
                public void onNoResponse() {
                    l.onError();
                }

                @Override
                public void onResponse(String responseStr) {
                    try {
                        LatLng latlng;
                        JSONObject object = new JSONObject(responseStr);

                        // The coordinates come from result.geometry.location; a missing level
                        // throws JSONException and reports onError.
                        JSONObject location = object.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                        latlng = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                        if (isStart) l.onStartLocationResolved(latlng, description);
                        else {
                            l.onEndLocationResolved(latlng, description);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        l.onError();
                    }
                }
            };
            // The details request passes true as the first argument, while the autocomplete fetch
            // passes false.
            RequestManager.getInstance(context).get(true, callback, context, finalUrl, new ArrayList<LabelValue>());
        } catch (Exception e) {
            e.printStackTrace();
            l.onError();
        }
    }

    public interface PlaceSuggestionListener {

        void onStartLocationResolved(LatLng latLng, String description);

        void onEndLocationResolved(LatLng latLng, String description);

        void onError();
    }

}

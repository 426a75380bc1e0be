/*
 * Fetches place autocomplete predictions for a prepared URL and turns the JSON reply into
 * PlacePrediction objects for a PredictionListener. The request goes through RequestManager, and
 * the response text is read in the callback's onResponse. There, a blank or absent error_message
 * leads to parsing; any other message, or JSON that cannot be parsed, leads to onError.
 */
package com.talranor.carpool.Activity.placesSuggestion;

import android.content.Context;

import com.talranor.carpool.match.LabelValue;
import com.talranor.carpool.match.PlacePrediction;
import com.talranor.carpool.network2.HttpWebService;
import com.talranor.carpool.network2.RequestManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesSuggestionFetcher {

    public static void fetchPredictions(Context context, String finalUrl, final PredictionListener l) {
        HttpWebService.Callback callback = new HttpWebService.Callback() {
            @Override
            public void onNoResponse() {
            }

            @Override
            public void onResponse(String responseStr) {
                try {
                    JSONObject object = new JSONObject(responseStr);
                    // optString returns an empty string when error_message is absent, so both a
                    // missing message and a whitespace-only one count as no error.
                    if (object.optString("error_message").trim().length() == 0)
                        parsePredictions(object, l);
                    else {
                        l.onError();
                    }
                } catch (Exception e) {
                    l.onError();
                    e.printStackTrace();
                }
            }
        };
        RequestManager.getInstance(context).get(false, callback, context, finalUrl, new ArrayList<LabelValue>());
    }

    /**
     * Builds the whole list before calling the listener once. An empty predictions array gives an
     * empty list; a missing one leaves predArray null, and the resulting exception ends in onError
     * through the caller's catch.
     */
    static void parsePredictions(JSONObject object, PredictionListener l) throws JSONException {
        ArrayList<PlacePrediction> predictions = new ArrayList<>();
        JSONArray predArray = object.optJSONArray("predictions");
        for (int i = 0; i < predArray.length(); i++) {
            PlacePrediction _prediction = new PlacePrediction();

            JSONObject predictionObj = predArray.getJSONObject(i);
            // description and reference are required and throw JSONException when absent;
            // structured_formatting is optional and leaves mainText and secondaryText unset.
            _prediction.description = predictionObj.getString("description");

            JSONObject stFormattingObj = predictionObj.optJSONObject("structured_formatting");

            if (stFormattingObj != null) {
                _prediction.mainText = stFormattingObj.optString("main_text");
                _prediction.secondaryText = stFormattingObj.optString("secondary_text");
            }

            _prediction.placeId = predictionObj.getString("reference");
            // index records the prediction's position in the response, for example 0 for the first
            // entry.
            _prediction.index = i;

            predictions.add(_prediction);
        }
        l.onPredictions(predictions);
    }

    public interface PredictionListener {
        void onPredictions(ArrayList<PlacePrediction> predictions);

        void onError();
    }
}

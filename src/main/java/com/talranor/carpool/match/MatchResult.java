/*
 * Holds the outcome of matching two carpools: one percentage per carpool and a list of combined
 * GeoKeys points. fromJson reads the two integers and rebuilds the list from a JSON array,
 * replacing earlier contents. toJson writes the same three keys.
 */
package com.talranor.carpool.match;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchResult implements JsonModel, Serializable {
    public ArrayList<GeoKeys> combinedPoints = new ArrayList<>();
    public int
            matchPercentage1, matchPercentage2;

    public static String
            matchPercentageKey1 = "percentage_matching_carpool1",
            matchPercentageKey2 = "percentage_matching_carpool2",
            combinedPointsKey = "combined_points";

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(matchPercentageKey1, matchPercentage1);
            json.put(matchPercentageKey2, matchPercentage2);
            json.put(combinedPointsKey, combinedPoints);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public JsonModel fromJson(JSONObject jobj) {
        try {
            // optInt gives 0 for a missing or non-numeric value, so an absent percentage reads as
            // 0.
            matchPercentage1 = jobj.optInt(matchPercentageKey1);
            matchPercentage2 = jobj.optInt(matchPercentageKey2);
            JSONArray array = jobj.optJSONArray(combinedPointsKey);
            // Clearing first makes a repeated fromJson call replace the points rather than append
            // to them. If the key is missing, array is null and length() throws just after the
            // clear. The list is then left empty, the percentages already read are kept, and the
            // exception is printed.
            combinedPoints.clear();
            for (int a = 0; a < array.length(); a++) {
                JSONObject geoLocation = array.optJSONObject(a);
                GeoKeys geo = new GeoKeys();
                geo.fromJson(geoLocation);
                combinedPoints.add(geo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}

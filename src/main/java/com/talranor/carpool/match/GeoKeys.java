/*
 * Holds only the key names "lat", "lng" and "distance" for location JSON; both JsonModel methods
 * return null and keep no state.
 */
package com.talranor.carpool.match;

import java.io.Serializable;

import org.json.JSONObject;

public class GeoKeys implements JsonModel,Serializable {

    public static String LAT_KEY ="lat";
    public static String LNG_KEY ="lng";
    public static String DISTANCE_KEY ="distance";

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public JsonModel fromJson(JSONObject jsonObject) {
        return null;
    }
}

package com.talranor.carpool.utils.helpers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks of GeoJSON coordinates before they are sent: an incomplete value becomes null, so that
 * JSONObject.put leaves the key out.
 */
public class JsonUtils {

    /** The array itself when every element, nested arrays included, has a value; else null. */
    public static JSONArray validateCoordinates(JSONArray coordinates) {
        if (coordinates == null || coordinates.length() == 0) {
            return null;
        }
        for (int i = 0; i < coordinates.length(); i++) {
            Object element = coordinates.opt(i);
            if (element == null || element == JSONObject.NULL) {
                return null;
            }
            if (element instanceof JSONArray && validateCoordinates((JSONArray) element) == null) {
                return null;
            }
        }
        return coordinates;
    }

    /** The GeoJSON object itself when it holds valid coordinates; else null. */
    public static JSONObject validateCoordinatesObject(JSONObject geometry) {
        if (geometry == null) {
            return null;
        }
        return validateCoordinates(geometry.optJSONArray("coordinates")) == null ? null : geometry;
    }
}

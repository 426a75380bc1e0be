/*
 * Builds the request body for the route endpoint: two rides under carpool1 and carpool2, each with
 * source and destination points given as lat and lng.
 */
package com.talranor.carpool.route;

import com.talranor.carpool.match.Ride;

import org.json.JSONObject;

public class RouteJsonBuilder {
    /**
     * Each ride's end point is written as source and its start point as destination. A
     * JSONException is only logged, so a partly filled object may be returned.
     */
    private static JSONObject tripToJson(Ride trip) {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject source = new JSONObject();
            source.put("lat", trip.endLat);
            source.put("lng", trip.endLng);

            JSONObject destination = new JSONObject();
            destination.put("lat", trip.startLat);
            destination.put("lng", trip.startLng);

            jsonObject.put("source", source);
            jsonObject.put("destination", destination);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * trip1 goes under carpool1 and trip2 under carpool2; errors are logged and whatever was built
     * is returned.
     */
    public static JSONObject buildRouteJson(Ride trip1, Ride trip2) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject trip1Json = tripToJson(trip1);
            JSONObject trip2Json = tripToJson(trip2);

            jsonObject.put("carpool1", trip1Json);
            jsonObject.put("carpool2", trip2Json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}

/*
 * Models a live trip read from server JSON: status, a start point in "loc", a destination in
 * "toLoc", the user and the sharing flags. parse fills the fields for both the JSONObject
 * constructor and fromJson. toJson writes them back in the same shape, with both points as [lng,
 * lat].
 */
package com.talranor.carpool.match;

import com.talranor.carpool.profile.User;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Trip implements JsonModel,Serializable {

    public String rideId="",toName="",fromName="",status="", type="";
    public User user;
    public boolean hasCar,shared=false;

    public double locLat=0.0,locLng=0.0,toLocLat=0.0,toLocLng=0.0;
    public long timestamp = 0L;

    public Trip(JSONObject jsonObject){
        parse(jsonObject);
    }

    public Trip(){

    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("_id",rideId);
            jsonObject.put("hasCar",hasCar);
            jsonObject.put("fromName",fromName);
            jsonObject.put("status",status);
            jsonObject.put("timestamp",timestamp);
            jsonObject.put("toName",toName);
            // If user is null, this throws and the catch prints it, so isShared, loc and toLoc are
            // left out of the returned object.
            jsonObject.put("user",user.toJson());
            jsonObject.put("isShared",shared);

            JSONArray coordinatesArray = new JSONArray();
            coordinatesArray.put(0,locLng);
            coordinatesArray.put(1,locLat);

            JSONObject coordinatesObject = new JSONObject();
            coordinatesObject.put("coordinates",coordinatesArray);
            // Both points are written with the single type field, which after a full parse holds
            // the "toLoc" type.
            coordinatesObject.put("type",type);

            jsonObject.put("loc",coordinatesObject);

            JSONArray destCoordinatesArray = new JSONArray();
            destCoordinatesArray.put(0,toLocLng);
            destCoordinatesArray.put(1,toLocLat);

            JSONObject destObject = new JSONObject();
            destObject.put("coordinates",destCoordinatesArray);
            destObject.put("type",type);

            jsonObject.put("toLoc",destObject);

        }catch (Exception e){
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public JsonModel fromJson(JSONObject jsonObject) {
        parse(jsonObject);
        return this;
    }

    private void parse(JSONObject jsonObject){
        try {

            status = jsonObject.optString("status");
            // optLong gives 0 when "timestamp" is absent.
            timestamp = jsonObject.optLong("timestamp");
            hasCar = jsonObject.optBoolean("hasCar");

            JSONObject locObject = jsonObject.optJSONObject("loc");
            // A missing "loc" throws here and ends parsing, leaving user, rideId, the names,
            // isShared and the destination unset.
            type = locObject.optString("type");

            JSONArray coordinatesArray = locObject.optJSONArray("coordinates");

            locLng = coordinatesArray.optDouble(0);
            locLat = coordinatesArray.optDouble(1);

            user = new User(jsonObject.optJSONObject("user"));

            rideId = jsonObject.optString("_id");
            fromName = jsonObject.optString("fromName");
            toName = jsonObject.optString("toName");
            shared = jsonObject.optBoolean("isShared");

            // A missing "toLoc" throws after everything else is read, so only the destination and
            // its type are skipped; type then keeps the value from "loc".
            JSONObject destObject = jsonObject.optJSONObject("toLoc");
            JSONArray destCoordinatesArray = destObject.optJSONArray("coordinates");
            toLocLng = destCoordinatesArray.optDouble(0);
            toLocLat = destCoordinatesArray.optDouble(1);
            type = destObject.optString("type");

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

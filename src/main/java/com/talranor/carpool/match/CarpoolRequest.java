/*
 * Models a carpool request between two named places, with contact details, route endpoints and the
 * matches returned for it. toJson builds the outgoing body and writes the two endpoints as a
 * GeoJSON LineString. fromJson reads the server's version back, including its "_id", "paid" amount
 * and "matches" array. seatCount, rideId, paid and matches are never written by toJson.
 */
package com.talranor.carpool.match;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarpoolRequest implements JsonModel,Serializable {
    /**
     * Key names for the request's JSON fields, referenced by toJson and fromJson.
     */
    public static String FROM_NAME_KEY = "fromName";
    public static String TO_NAME_KEY = "toName";
    public static String START_TIME_KEY = "startTime";
    public static String RETURN_TIME_KEY = "returnTime";
    public static String LOC_KEY = "loc";
    public static String PAID_KEY = "paid";
    public static String USER_KEY = "user";
    public static String PHONE_KEY = "phone";
    public static String TIMESTAMP_KEY = "timestamp";

    public int seatCount = 3;
    public String fromName="";
    public String toName="";
    public String userName = "";
    public String phone = "";
    public String rideId = "";
    public double startLng;
    public double startLat;
    public double endLng;
    public double endLat;
    public String startTime="";
    public String returnTime="";

    public Double timestamp = 0.0;
    public Double paid = 0.0;

    public ArrayList<CarpoolMatch> matches = new ArrayList<>();

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try{
            jsonObject.put(FROM_NAME_KEY,fromName);
            jsonObject.put(TO_NAME_KEY,toName);
            jsonObject.put(START_TIME_KEY,startTime);
            jsonObject.put(RETURN_TIME_KEY,returnTime);

            // The user name is sent only when non-empty, so a request without one carries no
            // "user" key at all.
            if(!userName.isEmpty())
                jsonObject.put(USER_KEY,userName);

            jsonObject.put(PHONE_KEY,phone);

            jsonObject.put(TIMESTAMP_KEY,timestamp);

            // GeoJSON order is longitude then latitude: a trip from (lat 12.9, lng 77.6) to (lat
            // 13.0, lng 77.7) becomes [[77.6,12.9],[77.7,13.0]].
            JSONObject locJson = new JSONObject();
            locJson.put("type","LineString");

            JSONArray coordinates = new JSONArray();
            JSONArray start = new JSONArray();
            JSONArray end = new JSONArray();

            start.put(0,startLng);
            start.put(1,startLat);
            end.put(0,endLng);
            end.put(1,endLat);
            coordinates.put(0,start);
            coordinates.put(1,end);
            locJson.put("coordinates" ,coordinates);


            jsonObject.put("loc", locJson);


        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JsonModel fromJson(JSONObject jsonObject) {

        try{

            rideId = jsonObject.optString("_id");
            fromName = jsonObject.optString(FROM_NAME_KEY);
            toName = jsonObject.optString(TO_NAME_KEY);
            startTime = jsonObject.optString(START_TIME_KEY);
            returnTime = jsonObject.optString(RETURN_TIME_KEY);
            userName = jsonObject.optString(USER_KEY);
            phone = jsonObject.optString(PHONE_KEY);
            // optDouble yields NaN when a key is missing, so paid and timestamp become NaN rather
            // than 0.0 for sparse responses.
            paid = jsonObject.optDouble(PAID_KEY);
            timestamp = jsonObject.optDouble(TIMESTAMP_KEY);

            JSONObject locJson = jsonObject.optJSONObject("loc");
            // A missing "loc" makes this line throw; the outer catch then skips the coordinates
            // and the whole matches list.
            JSONArray jsonArray = locJson.optJSONArray("coordinates");

            startLng =jsonArray.getJSONArray(0).getDouble(0);
            startLat =jsonArray.getJSONArray(0).getDouble(1);

            endLng =jsonArray.getJSONArray(1).getDouble(0);
            endLat =jsonArray.getJSONArray(1).getDouble(1);

            JSONArray matchesJson = jsonObject.optJSONArray("matches");
            for(int i=0; i<matchesJson.length(); i++){
                // Per-match try: one malformed entry is printed and skipped while the others are
                // still added. Entries are appended to the existing list, so a second fromJson on
                // the same object adds them again.
                try{
                    JSONObject jsonObject1 = matchesJson.optJSONObject(i);
                    String id = jsonObject1.optString("id");
                    String name = jsonObject1.optString("name");
                    String contact = jsonObject1.optString("contact");

                    CarpoolMatch carpoolMatch = new CarpoolMatch(id,name,contact);
                    matches.add(carpoolMatch);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return this;
    }


    public ArrayList<CarpoolMatch> getMatches(){
        return matches;
    }
}

/*
 * Represents a company parsed from server JSON, with its id, name, domain, address, logo and point
 * location; the JSONObject constructor and fromJson both go through parse. toJson writes only _id,
 * name and domain, so address, logo and coordinates are lost on a round trip.
 */
package com.talranor.carpool.match;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Company implements JsonModel,Serializable {
    public String id="";
    public String name="";
    public String domain="";
    public String address="";
    public String logo="";
    public double lat=0d,lng=0d;

    public Company(){

    }

    public Company(JSONObject jsonObject) {
        parse(jsonObject);
    }

    @Override
    public JsonModel fromJson(JSONObject jsonObject) {
        parse(jsonObject);
        return this;
    }

    public void parse(JSONObject jsonObject){

        try{
            id = jsonObject.optString("_id");
            name = jsonObject.optString("name");
            domain = jsonObject.optString("domain");
            address = jsonObject.optString("address");
            logo = jsonObject.optString("logo");
            // Coordinates are [lng, lat]; if "loc" is missing, this line throws after the string
            // fields are already set, leaving lat and lng at their prior values.
            JSONArray coordinatesArray =  jsonObject.optJSONObject("loc").optJSONArray("coordinates");
            lat = coordinatesArray.getDouble(1);
            lng = coordinatesArray.getDouble(0);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public JSONObject toJson() {
        JSONObject companyJsonObject = new JSONObject();
        try{
            companyJsonObject.put("_id",id);
            companyJsonObject.put("name",name);
            companyJsonObject.put("domain",domain);

        }catch (Exception e){
            e.printStackTrace();
        }
        return companyJsonObject;
    }
}

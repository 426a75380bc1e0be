package com.talranor.carpool.match;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacePrediction implements JsonModel,Serializable {

    public String placeId,description,mainText="",secondaryText="";
    public int index;
    public boolean highlighted = false;

    @Override
    public JSONObject toJson() {
        return null;
    }


    @Override
    public JsonModel fromJson(JSONObject jsonObject) {

        JSONArray predictionMap = jsonObject.optJSONArray("predictions");

        try{
            for(int i=0; i< predictionMap.length(); i++){

                description = jsonObject.getString("description");
                placeId = jsonObject.getString("reference");
                index = i;

                JSONObject formattingObject = jsonObject.optJSONObject("structured_formatting");

                if(formattingObject != null) {
                    mainText = formattingObject.optString("main_text");
                    secondaryText = formattingObject.optString("secondary_text");
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return this;
    }
}

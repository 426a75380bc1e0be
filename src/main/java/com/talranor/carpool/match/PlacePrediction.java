/*
 * Reads place-autocomplete results from a "predictions" array into one prediction's fields; toJson
 * returns null.
 */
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
            // Each pass overwrites the same fields, so the object ends up holding the last entry:
            // with three predictions, index ends at 2. A missing "description" or "reference"
            // throws and stops the loop, and mainText and secondaryText keep the earlier entry's
            // text when "structured_formatting" is absent.
            for(int i=0; i< predictionMap.length(); i++){

                description = predictionMap.getJSONObject(i).getString("description");
                placeId = predictionMap.getJSONObject(i).getString("reference");
                index = i;

                JSONObject formattingObject = predictionMap.getJSONObject(i).optJSONObject("structured_formatting");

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

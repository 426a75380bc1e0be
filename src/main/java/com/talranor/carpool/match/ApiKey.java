/*
 * Wraps one API key string, written and read under the JSON key "key" rather than under the
 * field's name; fromJson uses optString, so a missing key leaves an empty string.
 */
package com.talranor.carpool.match;

import java.io.Serializable;

import org.json.JSONObject;

public class ApiKey implements JsonModel, Serializable {

    public String apiKey = "";

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("key",apiKey);

        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JsonModel fromJson(JSONObject jsonObject) {
        apiKey = jsonObject.optString("key");
        return this;
    }
}

/*
 * Wraps one token string for JSON exchange under the "token" key; toJson builds a fresh object on
 * each call, while fromJson overwrites the field in place and returns the same instance.
 */
package com.talranor.carpool.match;

import java.io.Serializable;

import org.json.JSONObject;

public class AccessToken implements JsonModel, Serializable {
    public String token = "";

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("token",token);

        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JsonModel fromJson(JSONObject jsonObject) {
        token = jsonObject.optString("token");
        return this;
    }
}

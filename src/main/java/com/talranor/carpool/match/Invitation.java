/*
 * Mirrors an invitation JSON object as five string fields. toJson writes them under the same keys
 * fromJson reads, so a round trip keeps all five values.
 */
package com.talranor.carpool.match;

import java.io.Serializable;

import org.json.JSONObject;

public class Invitation implements JsonModel, Serializable {
    public String
        user = "",
        email = "",
        code = "",
        status = "",
        company = "";

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("user",user);
            json.put("email",email);
            json.put("code",code);
            json.put("company",company);
            json.put("status",status);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public JsonModel fromJson(JSONObject jobj) {
        // optString gives an empty string for a missing key, so no field becomes null here. There
        // is no try block, so a null jobj throws to the caller.
        email = jobj.optString("email");
        user = jobj.optString("user");
        code = jobj.optString("code");
        company = jobj.optString("company");
        status = jobj.optString("status");
        return this;
    }
}

/*
 * A model holding a label and a count whose JSON conversions both return null, so neither field is
 * written to or read from JSON.
 */
package com.talranor.carpool.match;

import java.io.Serializable;

import org.json.JSONObject;

public class EmptyModel implements JsonModel, Serializable {
    public String label = "";
    public int count = 0;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public JsonModel fromJson(JSONObject jobj) {
        return null;
    }
}

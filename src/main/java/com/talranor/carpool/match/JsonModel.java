/*
 * Contract for models that convert themselves to and from JSONObject.
 */
package com.talranor.carpool.match;

import org.json.JSONObject;

public interface JsonModel<T> {

    public JSONObject toJson();
    public JsonModel fromJson(JSONObject jsonObject);
}

/*
 * Pairs a carpool name with a user, a timestamp and an id. fromJson fills all four from a JSON
 * object, and getUser hands back the parsed user.
 */
package com.talranor.carpool.match;

import java.io.Serializable;

import com.talranor.carpool.profile.User;

import org.json.JSONObject;

public class CarpoolRide implements JsonModel, Serializable {
    public static String
            idKey = "_id",
            carpoolKey = "carpool",
            userKey = "user",
            timestampKey = "timestamp";

    String id = "", carpoolName = "";
    User user;
    long timestamp =0;

    public User getUser() {
        return user;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public JsonModel fromJson(JSONObject jobj) {
        try{
            carpoolName = jobj.optString(carpoolKey);
            timestamp = jobj.optLong(timestampKey);
            id = jobj.optString(idKey);
            // The user is parsed last, so if the nested user throws, the three plain fields are
            // already set. The exception is printed and this object is still returned.
            user = (User) new User().fromJson(jobj.optJSONObject(userKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}

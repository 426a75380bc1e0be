/*
 * A User subclass that links a user id to a carpool id for outgoing JSON and, on the way in,
 * collects the group's members from a "users" array. toJson and fromJson touch different data: the
 * two ids go out under "user" and "carpool", and only the member list comes in.
 */
package com.talranor.carpool.match;

import com.talranor.carpool.profile.User;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarpoolGroup extends User implements JsonModel,Serializable {

    private String userId;
    private String carpoolId;
    private ArrayList<User> users = new ArrayList<>();

    public CarpoolGroup(){

    }

    public CarpoolGroup(String userId, String carpoolId){
        this.userId = userId;
        this.carpoolId = carpoolId;
    }

    public ArrayList<User> getUsers(){
        return users;
    }

    @Override
    public JsonModel fromJson(JSONObject jsonObject) {
        try{
            JSONArray jsonArray = jsonObject.optJSONArray("users");
            users = new ArrayList<>();

            // If "users" is absent, jsonArray is null and this loop throws; the catch prints it
            // and users stays the empty list created just above.
            for(int i=0; i<jsonArray.length(); i++){
                JSONObject userJson = jsonArray.getJSONObject(i);
                User user = new User(userJson);
                users.add(user);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("user",userId);
            jsonObject.put("carpool",carpoolId);
        }catch (Exception e){
            e.printStackTrace();
        }

        return jsonObject;
    }
}

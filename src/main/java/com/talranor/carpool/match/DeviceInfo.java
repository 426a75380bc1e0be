/*
 * Describes the client device by an OS code, a device id and a device name, serialized under the
 * keys "OS", "device_id" and "device_name". Instances come from the three-argument constructor;
 * fromJson then overwrites all three fields in place.
 */
package com.talranor.carpool.match;

import java.io.Serializable;

import org.json.JSONObject;

public class DeviceInfo implements JsonModel,Serializable {

    public static String OS_KEY = "OS";
    public static String DEVICE_NAME_KEY = "device_name";
    public static String DEVICE_ID_KEY = "device_id";

    public int os= 3;
    public String deviceId="";
    public String deviceName="";

    public DeviceInfo(int os, String deviceId, String deviceName){
        this.os = os;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(OS_KEY,os);
            jsonObject.put(DEVICE_ID_KEY,deviceId);
            jsonObject.put(DEVICE_NAME_KEY,deviceName);

        }catch (Exception e){
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public JsonModel fromJson(JSONObject jsonObject) {
        try{
            // Missing keys give 0 for os and "" for the strings, not the field default of 3.
            os = jsonObject.optInt(OS_KEY);
            deviceName = jsonObject.optString(DEVICE_NAME_KEY);
            deviceId = jsonObject.optString(DEVICE_ID_KEY);
        }catch (Exception e){
            e.printStackTrace();
        }
        return this;
    }
}

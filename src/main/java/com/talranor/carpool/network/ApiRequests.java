/*
 * Request operations the app calls on its API client; ApiClient implements them. Methods with
 * Secondary in the name target the second store, and WithCallback variants report through
 * ListCallback instead of ResponseCallback.
 */
package com.talranor.carpool.network;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ApiRequests {
    void sendArrayWithCallback(JSONArray jsonArray, String type, boolean showDialog, ListCallback callback);

    void sendArray(JSONArray jsonArray, String type, boolean showDialog, JSONObject data, ResponseCallback callback);

    void sendFayeRequest(boolean showDialog, JSONObject data, ResponseCallback callback);

    void sendRequest(boolean showDialog, JSONObject data, ResponseCallback callback);

    void sendSecondaryArrayWithCallback(JSONArray array, String type, boolean showDialog, ListCallback callback);

    void sendSecondaryArray(JSONArray array, String type, boolean showDialog, JSONObject data, ResponseCallback callback);
}

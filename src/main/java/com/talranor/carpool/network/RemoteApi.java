/*
 * Back end that ApiClient uses for one JsonModel type T. It offers three ways to send a request,
 * plus onList and onItem for delivering parsed lists or single items with an error object.
 */
package com.talranor.carpool.network;

import com.talranor.carpool.match.JsonModel;

import java.util.ArrayList;

import org.json.JSONObject;

public interface RemoteApi<T extends JsonModel> {
    void sendRequest(boolean showDialog, JSONObject data, ResponseCallback callback);

    void sendRequestWithListCallback(boolean showDialog, JSONObject data, ListCallback callback);

    void sendRequestWithParams(boolean showDialog, JSONObject data, JSONObject object, ResponseCallback callback);

    void onList(JSONObject error, ArrayList<T> result);

    void onItem(JSONObject error, T item);

}

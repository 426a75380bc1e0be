/*
 * Single entry point for chat-related requests, routing each call to one of three RemoteApi back
 * ends. Plain and array requests go to the ChatMessage store, the Secondary variants to the
 * ChatUser store, and sendFayeRequest to the client from FayeClientFactory. The array methods wrap
 * the array and its type in one JSON object before handing it on.
 */
package com.talranor.carpool.network;

import android.content.Context;

import com.talranor.carpool.session.chat.ChatMessage;
import com.talranor.carpool.session.chat.ChatUser;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiClient implements ApiRequests {

    private static ApiClient instance;

    RemoteApi messageStore;
    RemoteApi chatUserStore;
    RemoteApi fayeClient;

    public static ApiClient getInstance(Context context){
        // The first call's context builds the shared instance; later calls return that instance
        // and ignore the context they pass.
        ApiClient client = instance == null ? new ApiClient(context) : instance ;
        instance = client;
        return client;
    }

    private ApiClient(Context context){
        messageStore = RemoteApiFactory.createFor(ChatMessage.class);
        chatUserStore = RemoteApiFactory.createFor(ChatUser.class);
        fayeClient = FayeClientFactory.createClient(context);
    }

    @Override
    public void sendRequest(boolean showDialog, JSONObject data, ResponseCallback callback) {
        messageStore.sendRequest(showDialog, data, callback);
    }

    @Override
    public void sendFayeRequest(boolean showDialog, JSONObject data, ResponseCallback callback) {
        fayeClient.sendRequest(showDialog, data, callback);
    }

    /**
     * Wraps the array and its type into a parameter object sent along with data.
     */
    @Override
    public void sendArray(JSONArray array, String type, boolean showDialog, JSONObject data, ResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Builds {"jsonArray": array, "type": type}; if building it throws, the stack trace is
            // printed and no request is sent.
            jsonObject.put("jsonArray", array);
            jsonObject.put("type", type);
            messageStore.sendRequestWithParams(showDialog, data, jsonObject, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendSecondaryArray(JSONArray array, String type, boolean showDialog, JSONObject data, ResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jsonArray", array);
            jsonObject.put("type", type);
            // Same wrapper as sendArray, but sent through the ChatUser store.
            chatUserStore.sendRequestWithParams(showDialog, data, jsonObject, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendArrayWithCallback(JSONArray array, String type, boolean showDialog, ListCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jsonArray", array);
            jsonObject.put("type", type);
            // Here the wrapper itself is the request data, since the list variant takes no
            // separate params object.
            messageStore.sendRequestWithListCallback(showDialog, jsonObject, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendSecondaryArrayWithCallback(JSONArray array, String type, boolean showDialog, ListCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jsonArray", array);
            jsonObject.put("type", type);
            // List variant of the Secondary path: the wrapper is the data, sent to the ChatUser
            // store.
            chatUserStore.sendRequestWithListCallback(showDialog, jsonObject, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

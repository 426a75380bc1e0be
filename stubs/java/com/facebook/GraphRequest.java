/*
 * Stand-in for the Facebook SDK's GraphRequest (the Graph API cannot be reached here). A request is
 * answered on the main thread after it is sent: "me" answers the account that signed in through the
 * stand-in login, "me/friends" its friends, another user's mutual friends those of its friends that
 * are that user's friends too (FacebookSdk names the account and the friends); any other path, or no
 * access token, answers an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    /**
     * httpMethod is ignored in this stub; the SDK sends the request with it.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    /**
     * This stub returns nothing and makes no network call: the answer is computed when the posted
     * task runs, so a test must idle the main looper before the callback fires; the SDK returns a
     * GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used to query information about the current user."));
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        try {
            if (path.equals("me")) {
                return new GraphResponse(FacebookSdk.account(), null);
            }
            if (path.equals("me/friends")) {
                return new GraphResponse(new JSONObject().put("data", FacebookSdk.friends(null)), null);
            }
            if (!path.isEmpty() && !path.contains("/")) {
                JSONObject user = new JSONObject().put("id", path);
                // Of the parameters, only "fields" is read, and only for mutual_friends; other
                // requested fields are ignored here, unlike the Graph API.
                String fields = parameters.getString("fields", "");
                if (fields.contains("mutual_friends")) {
                    JSONArray mine = FacebookSdk.friends(null);
                    JSONArray theirs = FacebookSdk.friends(path);
                    JSONArray mutual = new JSONArray();
                    for (int i = 0; i < mine.length(); i++) {
                        for (int j = 0; j < theirs.length(); j++) {
                            if (theirs.getJSONObject(j).getString("id").equals(mine.getJSONObject(i).getString("id"))) {
                                mutual.put(mine.getJSONObject(i));
                            }
                        }
                    }
                    user.put("context", new JSONObject().put("mutual_friends", new JSONObject().put("data", mutual)));
                }
                return new GraphResponse(user, null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(null, new FacebookRequestError("Unknown path components: /" + path));
    }
}

/*
 * Delivers a single untyped result alongside an error object for the request.
 */
package com.talranor.carpool.network;

import org.json.JSONObject;

public interface ResponseCallback {
    public void onResult(JSONObject error, Object result);
}

/*
 * Delivers a list result; callers treat a null error as success.
 */
package com.talranor.carpool.network;

import java.util.ArrayList;

import org.json.JSONObject;

public interface ListCallback<T> {
    public void onList(JSONObject error, ArrayList<T> list);
}

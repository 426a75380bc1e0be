/*
 * Builds one model from a JSON response on a background thread and reports it to a RemoteApi
 * listener on the main thread. A top-level "error" object skips parsing and is passed on instead,
 * with a null result.
 */
package com.talranor.carpool.network2;

import android.os.AsyncTask;

import com.talranor.carpool.match.JsonModel;
import com.talranor.carpool.network.RemoteApi;

import org.json.JSONObject;

public class SingleObjectTask<T extends JsonModel> extends AsyncTask<Void, Void, Void> {
    final RemoteApi listener;
    final Class<T> modelClass;
    T result;
    JSONObject error, json;

    public SingleObjectTask(JSONObject object, Class<T> modelClass, RemoteApi listener) {
        this.json = object;
        this.modelClass = modelClass;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            error = json.optJSONObject("error");
            if (error == null) {
                // If creating or filling the model throws, result becomes null while error stays
                // null, so the listener receives onItem(null, null).
                result = this.modelClass.newInstance();
                result.fromJson(json);
            } else
                result = null;
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return null;

    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        listener.onItem(error, result);
    }


}

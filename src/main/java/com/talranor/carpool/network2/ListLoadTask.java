/*
 * Turns a JSON array into a list of models on a background thread, then hands the list to a
 * RemoteApi listener on the main thread. Each model is created by reflection from its class and
 * filled with fromJson.
 */
package com.talranor.carpool.network2;

import android.os.AsyncTask;

import com.talranor.carpool.match.JsonModel;
import com.talranor.carpool.network.RemoteApi;

import java.util.ArrayList;

import org.json.JSONArray;

public class ListLoadTask<T extends JsonModel> extends AsyncTask<Void, Void, Void> {


    ArrayList<T> items = new ArrayList<>();
    final RemoteApi listener;
    final Class<T> modelClass;


    JSONArray json;

    public ListLoadTask(JSONArray object, Class<T> modelClass, RemoteApi listener) {
        this.json = object;
        this.modelClass = modelClass;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {

            for (int a = 0; a < json.length(); a++) {
                try {

                    // Needs an accessible no-argument constructor. An element that fails to be
                    // created or parsed is skipped, so the list can be shorter than the array.
                    T model = modelClass.newInstance();
                    model.fromJson(json.optJSONObject(a));
                    if (model != null)
                        items.add(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The error argument is always null here. An empty array, or one where every element
        // failed, still arrives as a successful and possibly empty list.
        listener.onList(null, items);
    }
}

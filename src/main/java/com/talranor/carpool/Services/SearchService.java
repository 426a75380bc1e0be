package com.talranor.carpool.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.match.EmptyModel;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.constants.ServerConfig;

import org.json.JSONObject;

/**
 * Records a route the user looked at (extras "body": fromName, toName, loc; "id": the user, when
 * signed in; "device_id"): sent to the backend, and kept among the user's searches that the weekly
 * "people searching your route" check starts from.
 */
public class SearchService extends IntentService {

    public SearchService() {
        super("SearchService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Context context = getApplicationContext();
            Bundle extras = intent.getExtras();
            JSONObject search = new JSONObject(extras.getString("body", "{}"));
            if (extras.containsKey("id")) {
                search.put("user", extras.getString("id"));
            }
            search.put("device_id", extras.getString("device_id", ""));

            PreferenceHelper.addSearchJson(context, search);

            String url = ServerConfig.getApiBaseUrl() + context.getString(R.string.search_log);
            new RequestService<EmptyModel>(context, url, EmptyModel.class).sendRequest(false, search, new ResponseCallback() {
                @Override
                public void onResult(JSONObject error, Object result) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

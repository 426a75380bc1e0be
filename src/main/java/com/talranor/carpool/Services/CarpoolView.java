/*
 * Background worker for two carpool-view requests, chosen by the intent action: recording that a
 * user viewed a carpool, and fetching the list of views for a carpool. The static start helpers
 * pack the IDs into extras, and onHandleIntent unpacks them on the worker thread. Each handler
 * then builds a URL from the API base and a string resource before calling the server. Fetched
 * views leave the service only as a broadcast, and recording a view produces nothing beyond error
 * reports.
 */
package com.talranor.carpool.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.match.CarpoolRide;
import com.talranor.carpool.match.EmptyModel;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.utils.constants.ServerConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class CarpoolView extends IntentService {

    /**
     * Set at the start of each onHandleIntent; both request methods and broadcastViews read it, so
     * they must not run before that assignment.
     */
    private Context serviceContext;

    public CarpoolView() {
        super("CarpoolView");
    }

    public static void startLogCarpoolView(Context context, String carpoolId, String userId) {
        Intent intent = new Intent(context, CarpoolView.class);
        intent.setAction("LogCarpoolView");
        intent.putExtra("carpool", carpoolId);
        intent.putExtra("user", userId);
        context.startService(intent);
    }

    public static void startGetCarpoolViews(Context context, String carpoolId) {
        Intent intent = new Intent(context, CarpoolView.class);
        intent.setAction("GetCarpoolViews");
        intent.putExtra("carpool", carpoolId);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        serviceContext = this;
        if (intent != null) {
            final String action = intent.getAction();
            // Any other action, or a null intent, is ignored without a report.
            if ("LogCarpoolView".equals(action)) {
                sendLogCarpoolView(intent.getStringExtra("carpool"), intent.getStringExtra("user"));
            } else if ("GetCarpoolViews".equals(action)) {
                fetchCarpoolViews(intent.getStringExtra("carpool"));
            }
        }
    }

    private void sendLogCarpoolView(String carpoolId, String userId) {
        try {
            JSONObject views = new JSONObject();
            views.put("carpool", carpoolId);
            views.put("user", userId);
            // Seconds, not milliseconds: 12,345,678 ms becomes 12,345 after integer division.
            views.put("timestamp", System.currentTimeMillis() / 1000);
            String url = ServerConfig.getApiBaseUrl() + serviceContext.getResources().getString(R.string.carpool_views);
            RequestService service = new RequestService<EmptyModel>(serviceContext, url, EmptyModel.class);
            // The callback only logs errors; a successful response is discarded.
            service.sendRequest(false, views, new ResponseCallback() {
                @Override
                public void onResult(JSONObject error, Object result) {
                    if (error != null) {
                        Crashlytics.log("Error -->" + error.toString());
                    }
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void fetchCarpoolViews(String carpoolId) {
        try {
            // The resource string is a format pattern that takes the carpool ID.
            String url = ServerConfig.getApiBaseUrl() + String.format(serviceContext.getResources().getString(R.string.carpool_views_fetch), carpoolId);
            RequestService service = new RequestService<>(serviceContext,url,CarpoolRide.class);
            service.sendRequestWithListCallback(false,null, new ListCallback() {
                @Override
                public void onList(JSONObject error, ArrayList result) {
                    // On error nothing is broadcast, so listeners get no signal that the fetch
                    // failed.
                    if (error == null) {
                        broadcastViews(result);
                    }
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void broadcastViews(ArrayList views) {
        Intent intent = new Intent("com.talranor.carpool.Fragment.poolDetail.VIEWS");
        // Put as a Serializable extra, so every element in the list must be serializable to reach
        // the receiver.
        intent.putExtra("views", views);
        serviceContext.sendBroadcast(intent);
    }


}

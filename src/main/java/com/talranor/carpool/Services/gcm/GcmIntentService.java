/*
 * Receives Firebase Cloud Messaging messages and hands data messages to GcmDispatcher;
 * notification-only messages are just logged. Before routing, handleDataMessage asks ViewUtils
 * whether the stored auth token needs refreshing. If it does, a new token is fetched and saved
 * with the current time, and the message is routed only from that token callback, so routing waits
 * for the refresh.
 */
package com.talranor.carpool.Services.gcm;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Services.GcmDispatcher;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.network2.RequestManager;
import com.talranor.carpool.network2.HttpWebService;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.DateTimeUtil;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class GcmIntentService extends FirebaseMessagingService {
    public String logTag = "GCMIntentService";
    String pendingText = "";
    /**
     * Latest data payload, held in a field because authTokenCallback routes it after the refresh
     * completes.
     */
    Map<String,String> payloadData;

    /**
     * The service itself serves as the Context passed to the helpers and handlers.
     */
    Context context = this;

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        try {
            Log.d(logTag, "From: " + remoteMessage.getFrom());
            if (remoteMessage.getNotification() != null) {
                Log.d(logTag, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }
            // Only messages with a non-empty data map go further.
            if (!remoteMessage.getData().isEmpty()) {
                handleDataMessage(remoteMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void handleDataMessage(final RemoteMessage remoteMessage) {
        payloadData = remoteMessage.getData();
        Log.d(logTag, "Message data payload: " + payloadData);

        // refresh the auth token first when needed, then route the message
        if (ViewUtils.needsTokenRefresh(context)){
            // On this branch, routing happens later in authTokenCallback.onResponse, not here.
            refreshAuthToken();
        }else{
            routeMessage(payloadData);
        }
    }

    public void refreshAuthToken(){
        String url = AppConfig.getBaseUrl() + AppConfig.authTokenPath;
        RequestManager.getInstance(context).get(false, authTokenCallback, context, url, PreferenceHelper.getAuthHeaders());
    }
    HttpWebService.Callback authTokenCallback = new HttpWebService.Callback(){

        @Override
        public void onNoResponse() { }

        @Override
        public void onResponse(final String result) {
            try{

                final JSONObject json = new JSONObject(result);
                String accessToken = json.optString("token");

                // Stores the token and the current time in seconds, then routes the held payload.
                PreferenceHelper.saveAuthToken(context,accessToken);
                PreferenceHelper.saveTokenTime(context,DateTimeUtil.currentTimeSeconds());
                routeMessage(payloadData);

            }catch (final Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    };

    private void routeMessage(final Map<String,String> data){
        try {
            // A new dispatcher is built for each message, with this service passed along to the
            // handlers.
            GcmDispatcher dispatcher = new GcmDispatcher(context, data, this);
            dispatcher.dispatch(data);
        }catch (final Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}

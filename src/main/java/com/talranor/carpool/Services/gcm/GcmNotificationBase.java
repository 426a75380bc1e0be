/*
 * Holds the state shared by the push handlers: the context, the raw data map, the receiving
 * service, and the session user loaded at construction. It also derives the session user id and,
 * for messages addressed to that user, the sender's id.
 */
package com.talranor.carpool.Services.gcm;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;

import java.util.Map;

import org.json.JSONObject;

//base class to handle notifications
//extended by ChatMessageHandler,CarpoolRecommendationHandler,PitchInHandler,FacebookFriendHandler
public class GcmNotificationBase {

    public Context context;
    public Map<String, String> payload;
    public GcmIntentService service;

    public User currentUser;

    public String currentUserId = "";

    public String senderId = "";

    public GcmNotificationBase(Context context, Map<String, String> payload, GcmIntentService service) {
        try {
            this.context = context;
            this.payload = payload;
            this.service = service;
            currentUser = SessionManager.loadFromPrefs(this.context);

            // The id must be loaded before loadSenderId, which compares against it. An exception
            // here, such as from a missing session user, is only logged, and the ids stay "".
            loadCurrentUserId();
            loadSenderId();
        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    public void loadCurrentUserId(){
        currentUserId = currentUser.getId();
    }

    public void loadSenderId(){
        try {
            JSONObject payloadJson = new JSONObject(payload.get("payload"));
            // senderId takes the payload's user_id only when to_user_id equals the session id,
            // ignoring case. For example, to_user_id "A1" with session id "a1" takes user_id,
            // while any other value keeps "".
            senderId = payloadJson.optString("to_user_id").equalsIgnoreCase(currentUserId)?payloadJson.getString("user_id"):senderId;
        }catch(Exception e){
            e.printStackTrace();
        }
    }


}

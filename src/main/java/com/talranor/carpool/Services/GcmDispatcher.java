/*
 * Runs the push handler matching the data's "type" value. The constructor builds one handler per
 * known type, each given the same context, data and service, so a dispatcher belongs to one push's
 * data. dispatch looks up the type and does nothing when it is unknown or missing.
 */
package com.talranor.carpool.Services;

import android.content.Context;

import com.talranor.carpool.Services.gcm.CarpoolRecommendationHandler;
import com.talranor.carpool.Services.gcm.ChatMessageHandler;
import com.talranor.carpool.Services.gcm.FacebookFriendHandler;
import com.talranor.carpool.Services.gcm.GcmIntentService;
import com.talranor.carpool.Services.gcm.GcmRideNotification;
import com.talranor.carpool.Services.gcm.PitchInHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes a push (its data: "type", "payload", "alert") to the handler of its type.
 */
public class GcmDispatcher {

    public static final String TYPE_CHAT = "chat";
    public static final String TYPE_CARPOOL_RECOMMENDATION = "carpool_recommendation";
    public static final String TYPE_FACEBOOK_FRIEND = "facebook_friend";
    public static final String TYPE_RIDE_NOW = "ride_now";
    public static final String TYPE_PITCH_IN = "pitch_in";

    /**
     * Keyed by the TYPE_* values; every handler is built up front, though dispatch runs at most
     * one.
     */
    HashMap<String, Callback> handlers = new HashMap<>();

    public GcmDispatcher(Context context, Map<String, String> data, GcmIntentService service) {
        handlers.put(TYPE_CHAT, new ChatMessageHandler(context, data, service));
        handlers.put(TYPE_CARPOOL_RECOMMENDATION, new CarpoolRecommendationHandler(context, data, service));
        // Only the friend handler also receives the push's "alert" text.
        handlers.put(TYPE_FACEBOOK_FRIEND, new FacebookFriendHandler(context, data, service, data.get("alert")));
        handlers.put(TYPE_RIDE_NOW, new GcmRideNotification(context, data, service));
        handlers.put(TYPE_PITCH_IN, new PitchInHandler(context, data, service));
    }

    public void dispatch(Map<String, String> data) {
        // A missing "type" gives a null key, which HashMap accepts and finds nothing for.
        Callback handler = handlers.get(data.get("type"));
        if (handler != null) {
            handler.handle();
        }
    }
}

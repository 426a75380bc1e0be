/*
 * Sends the user's current position, and when they are driving their destination as well, to the
 * server's users_geoloc endpoint as GeoJSON points. It can be run as an IntentService, started
 * with latitude and longitude extras, or called directly through startPosting with a completion
 * callback. Both entry points write static fields and then call the shared postLocation, which
 * reads the signed-in user, the saved places and the driving flag before building and posting the
 * body.
 */
package com.talranor.carpool.Services.locationUpdate;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.match.Place;
import com.talranor.carpool.network2.HttpWebService;
import com.talranor.carpool.network2.RequestManager;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.DateTimeUtil;
import com.talranor.carpool.utils.helpers.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostLocationUpdates extends IntentService {

    /**
     * Runs on the caller's thread, not the IntentService worker, and takes the time from the
     * current clock; the callback fires once a response arrives.
     */
    public static void startPosting(double lat, double lon, Context ctx, PostCallback cb) {
        appContext      = ctx;
        PostLocationUpdates.timestamp = DateTimeUtil.currentTimeSeconds();
        PostLocationUpdates.latitude  = lat;
        PostLocationUpdates.longitude = lon;
        callback        = cb;
        postLocation();
    }

    /**
     * All request state is static and shared by both entry points, so each post overwrites what
     * the previous one set.
     */
    static double timestamp;
    static double toLatitude;
    static double toLongitude;
    static double  latitude;
    static  double longitude;
    static  boolean hasCar;
    static String fromName;
    static String toName;
    static Context appContext;
    static User currentUser;
    static PostCallback callback;

    public PostLocationUpdates(String name) {
        super(name);
    }

    public PostLocationUpdates() {
        super(PostLocationUpdates.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            appContext      = this;
            // The "time" extra is read as a long; when it is missing, the current time in seconds
            // is used.
            timestamp       = intent.getLongExtra("time",        DateTimeUtil.currentTimeSeconds());
            latitude        = intent.getDoubleExtra("latitude",  0);
            longitude       = intent.getDoubleExtra("longitude", 0);

            postLocation();
        }catch(Exception e ) { e.printStackTrace();}
    }

    private static  void postLocation() {
        try {
            currentUser             = SessionManager.getCurrentUser(appContext);
            fromName                = loadFromName();
            hasCar                  = PreferenceHelper.hasCar(appContext);

            boolean isDriving       = PreferenceHelper.isDriving(appContext);
                    // The status string is stored statically because addCurrentLocation reads it
                    // from there.
                    statusValue     = isDriving?   "isDriving" : "isRiding";

            JSONObject body         = addCurrentLocation(new JSONObject());
            if (isDriving) {
                // Riders send only their position; drivers also send destination, origin name and
                // whether they have a car.
                body                = addDestination(body);
            }
            sendToServer(body);
        }catch (Exception e){e.printStackTrace();}
    }

    static String statusValue;

    private static JSONObject addDestination(JSONObject body) {
        loadDestination();
        return  addDestinationLocation(body);
    }

    private static void loadDestination() {
        Place place = PreferenceHelper.getToPlace(appContext);
        // The check looks at the current position, not the place's own coordinates; when it fails,
        // the to fields keep whatever the last post stored (zero and null at first).
        if(hasValidDestination(place)) {
            applyDestination(place);
        }
    }

    private static void applyDestination(Place place) {
        try {
            toLatitude      = place.lat;
            toLongitude     = place.lng;
            toName          = place.label;
        }catch (Exception e){ e.printStackTrace(); }
    }

    static String loadFromName() {
        String  value   = "";
        try {
        Place fromPlace = PreferenceHelper.getFromPlace(appContext);
        if(fromPlace!=null && ViewUtils.isNotEmpty(fromPlace.label)){
            value       = fromPlace.label;
        }
        }catch(Exception e){e.printStackTrace();}
        return value;
    }

    private static boolean hasValidDestination(Place place) {
        return place != null && ViewUtils.isValidLocation(latitude, longitude);
    }

    /**
     * Shared by every post; no-response events are ignored.
     */
    static  HttpWebService.Callback responseListener      = new HttpWebService.Callback() {
        @Override
        public void onNoResponse() {}

        @Override
        public void onResponse(String response) {
            try{
                 Log.d("response",     response);
                callback.onComplete();
                // The callback is cleared after one use so it cannot fire again for a later post;
                // when none was set, the call throws inside the try and is caught.
                callback = null;
            }catch(Exception e){e.printStackTrace();}
        }
    };

    private static void sendToServer(JSONObject body) {
        String url = ServerConfig.getApiBaseUrl()+appContext.getResources().getString(R.string.users_geoloc);
        // reset() is called before getInstance on every post.
        RequestManager.reset();
        RequestManager.getInstance(appContext).post(false, responseListener, appContext, url, body);
    }

    public static JSONObject addCurrentLocation(JSONObject body) {
        try {
            body.put("status",    statusValue);
            body.put("user",      currentUser.getId());
            body.put("timestamp", timestamp);
            JSONArray coords    =  new JSONArray();
            // GeoJSON Point order: longitude first, then latitude.
            coords.put(0,       longitude);
            coords.put(1,       latitude);
            JSONObject loc      =  new JSONObject();
            loc.put("type",     "Point");
            loc.put("coordinates",   coords);
            body.put("loc",       loc);
        }catch (Exception e){e.printStackTrace();}
        return body;
    }

    private static JSONObject addDestinationLocation(JSONObject body) {
        try {
            body.put("toName",     toName);
            body.put("fromName",  fromName);
            body.put("hasCar",    hasCar);
            JSONArray coords    =       new JSONArray();
            // Same longitude-then-latitude order for the destination point stored under "toLoc".
            coords.put(0,               toLongitude);
            coords.put(1,               toLatitude);
            JSONObject loc      =       new JSONObject();
            loc.put("type",             "Point");
            loc.put("coordinates",       coords);
            body.put("toLoc",             loc);
        }catch (Exception e){e.printStackTrace();}
        return body;
    }

    public interface PostCallback {
        void onComplete();
    }
}

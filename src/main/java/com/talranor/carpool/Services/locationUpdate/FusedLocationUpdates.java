/*
 * A started background service that follows the device location through the Play Services fused
 * provider and reacts to large moves. Each new fix is stored, broadcast to MainFragment and
 * compared with a static anchor location. A move of more than minDistance metres posts the
 * position through PostLocationUpdates and, at most once every six hours, asks the server for
 * nearby carpoolers. Recent trips from other users are kept in MainFragment.geolocUsers, their
 * avatars are loaded, and a single or multiple-user notification is shown at most once a day per
 * kind. Every path that has nothing left to do calls stopSelf().
 */
package com.talranor.carpool.Services.locationUpdate;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Trip;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.carpoolapi.CarpoolRequesterFactory;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.helpers.DateUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.notification.ContentIntentProvider;
import com.talranor.carpool.utils.notification.NotificationHelper;
import com.talranor.carpool.utils.notification.image.NotificationImageLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

import org.json.JSONObject;

public class FusedLocationUpdates
        extends Service
        implements ContentIntentProvider,
                    NotificationImageLoader.BitmapsReadyListener,
                    GoogleApiClient.ConnectionCallbacks,
                    GoogleApiClient.OnConnectionFailedListener,
                    LocationListener{

    public static final String TAG = FusedLocationUpdates.class.getSimpleName();
    Context appContext;
    /**
     * Threshold in metres (Location.distanceTo units) that a fix must exceed, measured from the
     * stored anchor, to count as a real move.
     */
    static public  int minDistance = 5000;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Log.e(TAG, "onCreate: ");
        // onStartCommand calls this again for the same start, and buildApiClient disconnects the
        // client from the first call before building a new one.
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        try {
            createLocationRequest();
            buildApiClient();
            // Normally null right after connect() has been called, because the client is not yet
            // connected; the real first fix arrives through onConnected.
            Location loc = getLastKnownLocation();
            if (loc != null) {
                onNewLocation(loc);
            }
        } catch (Exception e) {e.printStackTrace();Log.e(TAG, "initiateLocationRequest: "+e.getMessage());}

    }

    LocationRequest locationRequest;

    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Updates about every 15 minutes (900000 ms), but never faster than every 2.5 minutes
        // (150000 ms).
        locationRequest.setInterval(900000L);
        locationRequest.setFastestInterval(150000L);
        // balanced power accuracy
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    private void buildApiClient() {
        // Avoids leaving an earlier client connected when the service is started again.
        if (apiClient != null) apiClient.disconnect();
        apiClient = new GoogleApiClient.Builder(appContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addApi(ActivityRecognition.API)
                .build();
        // Without usable Play Services the client is built but never connected, so no callbacks
        // and no updates follow.
        if (isPlayServicesAvailable()) {
            apiClient.connect();
        }
    }

    public boolean isPlayServicesAvailable() {
        GoogleApiAvailability googleAvailability = GoogleApiAvailability.getInstance();
        int googleServicesAvailabilityCode = googleAvailability.isGooglePlayServicesAvailable(appContext);
        boolean available = true;
        if (googleServicesAvailabilityCode != ConnectionResult.SUCCESS) {
            available = false;
            if (googleAvailability.isUserResolvableError(googleServicesAvailabilityCode)) {
                Log.i("Poolmyride", "This device is not supported." + googleServicesAvailabilityCode);
            } else {
                Log.i("Poolmyride", "This device is not supported.");
            }
        }
        return available;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startLocationUpdates();
        // START_NOT_STICKY: if the system kills the service it is not recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }

    Location getLastKnownLocation() {
        Location loc = null;
        try {
            // Throws while the client is not connected; the exception is swallowed and null is
            // returned.
            loc = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        } catch (Exception e) { e.printStackTrace(); }
        return loc;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started use is supported; binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            Log.e(TAG, "onConnected: ");
            Location lastKnown = getLastKnownLocation();
            // A null last location makes handleLocation stop the service, but the update request
            // below is still made on the same connection.
            handleLocation(lastKnown);
            if (locationRequest != null) {
                boolean connected = apiClient.isConnected();
                // requestLocationUpdates needs a connected client, so the request is made only
                // after that check.
                if (connected) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("Suspended", "" + i);
    }

    @Override
    public void onLocationChanged(Location location) {
        handleLocation(location);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("Connection Failed", connectionResult.toString());
    }

    public void handleLocation(Location loc) {
        try {
            if (loc != null) {
                onNewLocation(loc);
            }else {
                // With no fix available there is nothing to compare, so the service stops itself.
                stopSelfService();
            }
        }catch(Exception e ) {e.printStackTrace();}
    }

    /**
     * Static, so the anchor outlives a single service instance for as long as the process lives;
     * it moves only when a fix counts as significant.
     */
    static Location lastLocation;
    GoogleApiClient apiClient;

    private boolean onNewLocation(Location newLoc) {
        com.talranor.carpool.utils.helpers.ViewUtils.setLastLocation(newLoc);
        // The broadcast goes out for every fix, even small moves, so MainFragment learns whether
        // GPS or another provider produced the position.
        Intent intent       = newLoc.getProvider().equals("gps") ? new Intent(MainFragment.LOCATION_ENABLED_GPS) : new Intent(MainFragment.LOCATION_ENABLED);
               appContext.sendBroadcast(intent);
        return
            isSignificantMove(newLoc)?handleNewLocationUpdate():stopSelfService();
    }

    public boolean isSignificantMove(Location newLoc) {
        boolean toReturn = true;
        // The first fix ever seen becomes the anchor and is treated as a significant move.
        if (lastLocation == null) {
            lastLocation = newLoc;
        }else{
            float distance = lastLocation.distanceTo(newLoc);
            // Example: anchor A, a fix 3000 m away returns false and keeps A; a later fix 6000 m
            // from A returns true and becomes the new anchor, so small steps add up against A.
            if (distance > minDistance) {
                lastLocation = newLoc;
            }else{
                toReturn = false;
            }
        }
        return toReturn;
    }

    private boolean handleNewLocationUpdate() {
        // The post uses lastLocation, which isSignificantMove has just set to the new fix.
        startPostLocationService();
        return shouldFetchNearby()?fetchNearbyUsers():stopSelfService();
    }

    public boolean shouldFetchNearby() {
                boolean fetch   = false;
        try{
                long    now     = System.currentTimeMillis()/1000L;
                long    last    = PreferenceHelper.getLastNearbyCheck(appContext);
            // The very first check only records the current time and returns false, so nothing is
            // fetched until six hours later.
            if(last == 0L) {
               PreferenceHelper.setLastNearbyCheck(appContext, now);
            }else {
               long interval    = now - last;
               // at least six hours since the last check
               long value       = interval/21600L;
               fetch            = value>=1L;
            }
        }catch(Exception e){e.printStackTrace();}
        return  fetch;
    }

    public void startPostLocationService() {
        try {
            Intent intent = new Intent(appContext, PostLocationUpdates.class);
            // PostLocationUpdates reads these two doubles; it puts no "time" extra, so that
            // service uses the current time.
            intent.putExtra("latitude",     lastLocation.getLatitude());
            intent.putExtra("longitude",    lastLocation.getLongitude());
            appContext.startService(intent);
        }catch (Exception e){e.printStackTrace();}
    }

    public boolean fetchNearbyUsers() {
        boolean toReturn;
        try {
            // Coordinates come from ViewUtils' current location rather than from lastLocation.
            String lat  = "" + com.talranor.carpool.utils.helpers.ViewUtils.getCurrentLocation().getLatitude();
            String lon  = "" + com.talranor.carpool.utils.helpers.ViewUtils.getCurrentLocation().getLongitude();
                   // The request is asynchronous, so toReturn is true as soon as it is sent; the
                   // service keeps running until the callback decides.
                   CarpoolRequesterFactory.createCarpoolRequester(appContext).getNearbyUsers(false, lat, lon, "1000", new ListCallback() {
                        @Override
                        public void onList(JSONObject error, ArrayList data) {
                            // Only a reply with no error is processed.
                            if(error==null) {
                                try {
                                    showNearbyUsers(data);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    stopSelfService();
                                    ViewUtils.handleError(appContext);
                                }
                            }
                        }

                        private boolean showNearbyUsers(ArrayList data) {
                            try {
                                // The shared list is replaced on every reply, so the
                                // notification's content intent always carries the latest filtered
                                // result.
                                MainFragment.geolocUsers = new ArrayList<>();
                                for (Object object: data) {
                                    Trip ride = (Trip) object;
                                    // A trip is kept only if it is recent by
                                    // PreferenceHelper.isRecent and belongs to someone other than
                                    // the signed-in user.
                                    if (PreferenceHelper.isRecent(ride.timestamp)) {
                                        if (isOtherUser(ride)) {
                                            MainFragment.geolocUsers.add(ride);
                                        }
                                    }
                                }
                                // An empty filtered list stops the service without touching the
                                // last-check time, so the next significant move may query again.
                                if (MainFragment.geolocUsers.isEmpty()) {
                                    stopSelfService();
                                } else {
                                    onNearbyUsersFound(MainFragment.geolocUsers);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                stopSelfService();
                            }
                            return true;
                        }
            });
            toReturn = true;
        }catch (Exception e) {e.printStackTrace();toReturn=stopSelfService();}
        return toReturn;
    }

    public boolean isOtherUser(Trip ride) {
        boolean toReturn = true;
        try {
            User current = SessionManager.getCurrentUser(appContext);
            // With no signed-in user, an empty User is compared instead; if the comparison throws,
            // the trip counts as another user's.
            if (current == null) current = new User();
            if (ride.user.getId().equalsIgnoreCase(current.getId())) {
                toReturn = false;
            }
        }catch (Exception e){e.printStackTrace();}
        return toReturn;
    }

    public boolean onNearbyUsersFound(ArrayList<Trip> users) {
        boolean toReturn;
        try {
            // The six-hour timer restarts only when users were actually found.
            PreferenceHelper.setLastNearbyCheck(appContext, (System.currentTimeMillis() / 1000L));
            // Exactly one user uses the single-user throttle and text; two or more use the
            // multiple-user ones.
            if (users.size() == 1) {
                notifySingle(users);
            }else{
                notifyMultiple(users);
            }
            toReturn = true;
        }catch (Exception e) {e.printStackTrace();toReturn=stopSelfService();}
        return toReturn;
    }

    public void notifySingle(ArrayList<Trip> users) {
        long lastSingle     = PreferenceHelper.getLastSingleNotification(appContext);
        notifyIfNotRecent(users, lastSingle);
    }

    public void notifyMultiple(ArrayList<Trip> users) {
        long lastMultiple = PreferenceHelper.getLastMultipleNotification(appContext);
        notifyIfNotRecent(users, lastMultiple);
    }

    private  void notifyIfNotRecent(ArrayList<Trip> users, long lastNotified) {
        // Each kind notifies at most once per calendar day, judged by its own stored timestamp.
        if (!DateUtils.isToday(lastNotified)) {
            NotificationImageLoader loader  =  new NotificationImageLoader(appContext, this);
                                    // Loading is asynchronous; this service is the
                                    // BitmapsReadyListener, so showing continues in
                                    // onBitmapsReady.
                                    loader.loadMultipleUsers(toUserProfiles(users));
        }
    }

    ArrayList<User> toUserProfiles(ArrayList<Trip> users) {
        ArrayList<User> userProfiles = new ArrayList<>();
        for (Trip ride: users) {
            userProfiles.add(ride.user);
        }
        return userProfiles;
    }

    @Override
    public void onBitmapsReady(Bitmap bitmap, ArrayList<User> users) {
        showNotification(bitmap, users);
    }

    String getNotificationTitle(ArrayList<User> users) {
        return users.size() == 1 ? "Carpooler Nearby" : "Carpoolers Nearby";
    }

    String getNotificationText(ArrayList<User> users) {
        // One user: "<name> is available to share ride"; three users: "3 users in your area are
        // looking for carpool partner".
        return users.size() == 1 ? users.get(0).getName()+" is available to share ride" : users.size()+" users in your area are looking for carpool partner";
    }

    private boolean stopSelfService() {
        try {
            Log.e(TAG, "stopService: ");
            // Returns true whether or not stopSelf threw, so callers can use it as a boolean
            // result.
            stopSelf();
            Log.e("FusedLocationUpdates", "Service stopped");
        }catch (Exception e){e.printStackTrace();}
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Only a connected client is disconnected; a null client (never built) throws and the
            // exception is swallowed.
            if (apiClient.isConnected()) {
                apiClient.disconnect();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    void showNotification(Bitmap bmap, ArrayList<User> users) {
        NotificationHelper helper = new NotificationHelper(this, appContext, getNotificationTitle(users), getNotificationText(users));
        // With no combined bitmap the notification falls back to the plain title and text.
        if (bmap!=null){helper.setStyle(NotificationHelper.createBigPictureStyle(bmap, getNotificationText(users)));}
                           helper.show(com.talranor.carpool.utils.helpers.ViewUtils.getRequestCode());

                           // Which string resource gets logged depends on the same one-or-many
                           // split as the title and text.
                           int resId = users.size()==1?R.string.label_realtime_single_suggestion:R.string.label_realtime_multiple_suggestion;
                               AppLogger.logResourceInfo(resId, appContext);
    }

    @Override
    public PendingIntent getContentIntent() {
        Intent intent       = new Intent(appContext, MainActivity.class);
               intent.putExtra("geolocList", MainFragment.geolocUsers);
        // Fixed request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // geolocList extra with the current list.
        return PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

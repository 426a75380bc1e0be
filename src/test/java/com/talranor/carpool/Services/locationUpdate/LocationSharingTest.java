/*
 * Exercises background location sharing end to end on Robolectric, against the node server that
 * StandInServer starts. Each test signs in a fresh user in signIn and starts FusedLocationUpdates
 * the way the ScheduleNetConnectionService job does. moveTo then feeds positions through the
 * shadow LocationManager and runs each PostLocationUpdates intent that results, and postedLatitude
 * reads back what the server stored for the user through /api/geoloc. The server keeps its data
 * across tests, so each test takes its own latitude band from the shared nextLatitude counter,
 * keeping one test's trips away from another's.
 */
package com.talranor.carpool.Services.locationUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;

import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.Services.ScheduleNetConnectionService;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.storage.PreferenceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Background location sharing and the "carpoolers nearby" notification. */
@RunWith(RobolectricTestRunner.class)
public class LocationSharingTest {
    /**
     * Static and raised by 4 degrees in each test, roughly 4 × 111 km = 444 km of latitude per
     * step; starting from 40, the tests use 44, 48, 52 and 56 in the order they run.
     */
    private static double nextLatitude = 40.0;
    private final Application app = RuntimeEnvironment.getApplication();
    private String userId;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Creates a user through the server's own endpoint and returns its _id; the nanoTime suffix
     * makes each email distinct, so signIn can create "Devi" before every test without a clash.
     */
    private static String user(String name) throws Exception {
        return new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"" + name + "\",\"email\":\"" + name.toLowerCase() + System.nanoTime()
                + "@sharing.example.com\",\"device\":{\"OS\":1,\"device_id\":\"x\",\"device_name\":\"phone\"}}", null)).getString("_id");
    }

    @Before
    public void signIn() throws Exception {
        // Each test gets its own new user, so what postedLatitude reads belongs to that test
        // alone.
        userId = user("Devi");
        SessionManager.saveUser(app, new User(new JSONObject(StandInServer.call("GET", "/api/users/" + userId, null, null))));
        // Grants fine location and enables the network provider, which is the provider that moveTo
        // uses for every fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** The service as the network job starts it, connected to the location stand-in. */
    private FusedLocationUpdates startedByTheNetworkJob() {
        // Runs the job with null parameters, then takes the intent it started from the shadow's
        // started-service queue and builds the service with that exact intent; the looper idle
        // lets work posted during onCreate run before any position arrives.
        Robolectric.buildService(ScheduleNetConnectionService.class).create().get().onStartJob(null);
        Intent started = next(FusedLocationUpdates.class);
        FusedLocationUpdates service = Robolectric.buildService(FusedLocationUpdates.class, started).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** A position from the network provider, then the posting service run for what it started. */
    private void moveTo(double latitude, double longitude) {
        Location at = new Location(LocationManager.NETWORK_PROVIDER);
        at.setLatitude(latitude);
        at.setLongitude(longitude);
        // Moves the main looper's clock five minutes forward before each fix, and only then stamps
        // the fix's wall and elapsed times, so those times agree with the advanced clocks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        at.setTime(System.currentTimeMillis());
        at.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services without running them, so every PostLocationUpdates
        // intent the fix queued is built and handled here in turn, until next returns null.
        for (Intent post = next(PostLocationUpdates.class); post != null; post = next(PostLocationUpdates.class)) {
            Robolectric.buildService(PostLocationUpdates.class, post).create().get().onHandleIntent(post);
        }
    }

    /**
     * Drains the started-service queue up to the first intent for the given class and returns it,
     * or null once the queue is empty; intents for other services taken on the way are dropped, so
     * later calls won't see them.
     */
    private Intent next(Class<?> service) {
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getComponent().getClassName().equals(service.getName())) return started;
        }
        return null;
    }

    /**
     * The latitude is coordinates[1] because GeoJSON points are [longitude, latitude]; when
     * nothing was stored it returns 0, which no test latitude equals.
     */
    private double postedLatitude() throws Exception {
        JSONArray trips = new JSONArray(StandInServer.call("GET", "/api/geoloc/" + userId, null, null));
        return trips.length() == 0 ? 0 : trips.getJSONObject(0).getJSONObject("loc").getJSONArray("coordinates").getDouble(1);
    }

    @Test
    public void movesOverFiveKilometresArePostedAndSmallerOnesAreNot() throws Exception {
        double here = nextLatitude += 4;
        startedByTheNetworkJob();

        // The first fix must be stored; 0.01 degrees of latitude is about 1.1 km, while a 1-degree
        // move is about 111 km, so only the later move to here + 1 is awaited as the new stored
        // position.
        moveTo(here, 100);
        StandInServer.idleUntil(() -> postedLatitude() == here);
        moveTo(here + 0.01, 100);
        moveTo(here + 1, 100);
        StandInServer.idleUntil(() -> postedLatitude() == here + 1);
        moveTo(here + 1.01, 100);
        // The last 0.01-degree step gets only a plain idle, and the stored latitude must still
        // read here + 1 afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(here + 1, postedLatitude(), 0);
    }

    @Test
    public void anotherUserNearShowsTheCarpoolersNearbyNotificationThatOpensTheHomeScreen() throws Exception {
        double here = nextLatitude += 4;
        // A second user riding 0.02 degrees north of where Devi will be, about 2.2 km away, at the
        // same longitude 100.
        String other = user("Arjun");
        StandInServer.call("POST", "/api/geoloc", "{\"status\":\"isRiding\",\"user\":\"" + other + "\",\"loc\":{\"type\":\"Point\",\"coordinates\":[100,"
                + (here + 0.02) + "]}}", null);
        // Sets the last nearby check to seven hours ago in epoch seconds, 7 × 3600 = 25200 s
        // before now.
        PreferenceHelper.setLastNearbyCheck(app, System.currentTimeMillis() / 1000L - 7 * 3600L);
        startedByTheNetworkJob();

        moveTo(here, 100);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until any notification is shown, then checks the first one's title, that its tap
        // opens MainActivity, and that its serialized geolocList extra holds a trip by Arjun.
        StandInServer.idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(shown.extras.getString(Notification.EXTRA_TITLE).startsWith("Carpooler"));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (Object trip : (List<?>) tap.getSerializableExtra("geolocList")) names.add(((com.talranor.carpool.match.Trip) trip).user.getName());
        assertTrue(names.contains("Arjun"));
    }

    @Test
    public void aServiceStartedAgainPostsNothingOnceDestroyed() throws Exception {
        // Builds the service by hand and sends it a second start, with startId 2, before it is
        // destroyed.
        Robolectric.buildService(ScheduleNetConnectionService.class).create().get().onStartJob(null);
        ServiceController<FusedLocationUpdates> service = Robolectric.buildService(FusedLocationUpdates.class, next(FusedLocationUpdates.class)).create();
        shadowOf(Looper.getMainLooper()).idle();
        service.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();

        service.destroy();
        // The move after destroy must leave nothing stored for this user, so postedLatitude falls
        // back to its 0.
        moveTo(nextLatitude += 4, 100);

        assertEquals(0, postedLatitude(), 0);
    }

    @Test
    public void aRideNowsCallbackRunsForItsOwnPostAndNotForLaterOnes() throws Exception {
        double here = nextLatitude += 4;
        // A one-element array lets the lambda count calls, since a lambda can capture only
        // effectively final locals.
        int[] completed = {0};
        PostLocationUpdates.startPosting(here, 100, app, () -> completed[0]++);
        StandInServer.idleUntil(() -> completed[0] == 1);

        // A second post carrying no callback, handled directly the way the location service's
        // intents are.
        Intent later = new Intent(app, PostLocationUpdates.class).putExtra("latitude", here + 1).putExtra("longitude", 100.0);
        Robolectric.buildService(PostLocationUpdates.class, later).create().get().onHandleIntent(later); // as the location service posts
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits both for the later latitude to be stored and for AsyncTask's pool to have no
        // active request, so a stray run of the first callback would already have happened before
        // the count is checked.
        StandInServer.idleUntil(() -> postedLatitude() == here + 1 && requests.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, completed[0]);
    }
}

/*
 * Tests push handling. Server actions on StandInServer queue pushes under a user's regid;
 * deliverWaiting fetches them, and deliver turns each into a RemoteMessage passed to
 * GcmIntentService.onMessageReceived. Most tests wait for the first posted notification and check
 * its title, text, action buttons and the activity its content intent opens. Others check that a
 * missing auth token is refreshed, and that a signed-out user or a repeated push shows nothing.
 * The last checks that two NotificationImageLoader instances each report their users. Route tests
 * draw a fresh latitude from nextLatitude so carpools from earlier tests don't match.
 */
package com.talranor.carpool.Services.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.notification.image.NotificationImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pushes: the server's pushes delivered to the app's messaging service, as the host does. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Lowered by 2 degrees in each route test, giving -62.0, -64.0 and so on. Each route is 0.05
     * degrees long, so routes of different tests stay apart.
     */
    private static double nextLatitude = -60.0;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Creates a server user whose email and regid both come from token. The token is therefore
     * also the key under which the server's pushes for that user are fetched.
     */
    static JSONObject user(String name, String token) throws Exception {
        return new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"" + name + "\",\"email\":\"" + token
                + "@example.com\",\"contact\":\"5550100\",\"regid\":\"" + token + "\"}", null));
    }

    static JSONObject signedIn(String name) throws Exception {
        // The lower-cased name plus System.nanoTime() keeps each token, and so each email and
        // regid, unique across tests.
        String token = name.toLowerCase() + System.nanoTime();
        JSONObject json = user(name, token);
        SessionManager.saveUser(context(), new User(json));
        return json;
    }

    static JSONObject carpool(String userId, String from, String to, double lat) throws Exception {
        // Every carpool sits at longitude 40 from lat + 0.05 to lat. Carpools made with the same
        // lat share the exact same line, which is how tests put two users on one route.
        return new JSONObject(StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"" + from + "\",\"toName\":\"" + to
                + "\",\"loc\":{\"type\":\"LineString\",\"coordinates\":[[40," + (lat + 0.05) + "],[40," + lat + "]]}}", userId));
    }

    /** What the server keeps for the device, handed to the messaging service; returns how many. */
    static int deliverWaiting(JSONObject user) throws Exception {
        // Fetches every push queued for the user's regid and hands each over in order. Tests
        // assert the returned count to require exactly one push.
        JSONArray pushes = new JSONArray(StandInServer.call("GET", "/api/push/" + user.getString("regid"), null, null));
        for (int i = 0; i < pushes.length(); i++) {
            deliver(pushes.getJSONObject(i));
        }
        return pushes.length();
    }

    static void deliver(JSONObject data) throws Exception {
        // Every JSON value, nested objects and numbers included, is put into the bundle as its
        // string form through String.valueOf.
        Bundle extras = new Bundle();
        for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            extras.putString(key, String.valueOf(data.get(key)));
        }
        // A fresh service instance is created for each delivery.
        Robolectric.buildService(GcmIntentService.class).create().get().onMessageReceived(new RemoteMessage(extras));
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Waits until the notification manager holds at least one notification, then returns the
     * first.
     */
    static Notification awaitNotification() throws Exception {
        StandInServer.idleUntil(() -> !notifications().isEmpty());
        return notifications().get(0);
    }

    static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into the text "null" instead of failing.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    static Intent opened(Notification n) throws Exception {
        // Sends the content PendingIntent and idles the main looper so the start takes place, then
        // returns the activity intent it started.
        n.contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aCarpoolOnMyRouteBringsANotificationWithCallAndChatThatOpensThePool() throws Exception {
        double lat = nextLatitude -= 2;
        JSONObject me = signedIn("Mira");
        // Mira's and Tomas's carpools lie on the same line, so Tomas creating his queues exactly
        // one push for Mira.
        carpool(me.getString("_id"), "Mill Road", "Harbour", lat);
        JSONObject other = user("Tomas", "tomas" + System.nanoTime());
        carpool(other.getString("_id"), "Mill Road 2", "Harbour 2", lat);

        assertEquals(1, deliverWaiting(me));

        Notification n = awaitNotification();
        assertEquals("Tomas created a carpool from Mill Road 2 to Harbour 2", text(n, Notification.EXTRA_TEXT));
        assertEquals(2, n.actions.length);
        // The regex strips everything up to the last dot, leaving only the simple class name.
        assertEquals("PoolDetailActivity", opened(n).getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void aPitchInOnMyCarpoolBringsViewCarpoolOpeningThePool() throws Exception {
        double lat = nextLatitude -= 2;
        JSONObject me = signedIn("Ines");
        JSONObject ride = carpool(me.getString("_id"), "Oak Lane", "Station", lat);
        JSONObject other = user("Pavel", "pavel" + System.nanoTime());
        // Pavel's pitch-in on Ines's carpool is what queues her push.
        StandInServer.call("POST", "/api/pitchins", "{\"carpool\":\"" + ride.getString("_id") + "\",\"user\":\"" + other.getString("_id") + "\"}", null);

        assertEquals(1, deliverWaiting(me));

        Notification n = awaitNotification();
        assertEquals("Pavel wants to join your carpool from Oak Lane to Station", text(n, Notification.EXTRA_TEXT));
        assertEquals("View carpool", n.actions[0].title.toString());
        assertTrue(opened(n).getComponent().getClassName().endsWith("PoolDetailActivity"));
    }

    @Test
    public void someoneLeavingNearbyTellsDestinationSourceAndMinutesAndOpensTheirProfile() throws Exception {
        double lat = nextLatitude -= 2;
        JSONObject me = signedIn("Lena");
        carpool(me.getString("_id"), "Elm Street", "Airport", lat);
        String other = user("Omar", "omar" + System.nanoTime()).getString("_id");
        // Omar's location is posted at the start point of Lena's carpool with the same place
        // names, then ridenow with a delay of 15. The notification text reports that as "in 15
        // min".
        StandInServer.call("POST", "/api/geoloc", "{\"user\":\"" + other + "\",\"fromName\":\"Elm Street\",\"toName\":\"Airport\","
                + "\"loc\":{\"type\":\"Point\",\"coordinates\":[40," + lat + "]}}", null);
        StandInServer.call("POST", "/api/geoloc/" + other + "/ridenow", "{\"delay\":15}", null);

        assertEquals(1, deliverWaiting(me));

        Notification n = awaitNotification();
        assertEquals("Share a ride to Airport", text(n, Notification.EXTRA_TITLE));
        assertEquals("Omar is leaving for Airport from Elm Street in 15 min", text(n, Notification.EXTRA_TEXT));
        assertEquals(2, n.actions.length);
        assertTrue(opened(n).getComponent().getClassName().endsWith("UserProfileDetail"));
    }

    static JSONObject friendJoined(JSONObject friend) throws Exception {
        // Builds a facebook_friend push by hand. The alert becomes both title and text, and
        // payload is itself a JSON string wrapping the friend's record under data, since every
        // delivered value is a string.
        return new JSONObject().put("type", "facebook_friend").put("alert", friend.getString("name") + " joined")
                .put("payload", new JSONObject().put("data", friend).toString());
    }

    @Test
    public void aFriendJoiningShowsTheirNameWithCallAndChatAndOpensTheirProfile() throws Exception {
        signedIn("Ada");
        JSONObject friend = user("Kofi", "kofi" + System.nanoTime());

        deliver(friendJoined(friend));

        Notification n = awaitNotification();
        assertEquals("Kofi joined", text(n, Notification.EXTRA_TITLE));
        assertEquals("Kofi joined", text(n, Notification.EXTRA_TEXT));
        assertEquals("Chat", n.actions[1].title.toString());
        assertTrue(opened(n).getComponent().getClassName().endsWith("UserProfileDetail"));
    }

    @Test
    public void aPushFirstRefreshesAMissingAuthTokenThenRoutes() throws Exception {
        signedIn("Noor");
        // Clearing the saved auth token sets up the case the push handler must repair before
        // routing. getToken and needsTokenRefresh check it afterwards.
        PreferenceHelper.saveAuthToken(context(), "");

        deliver(friendJoined(user("Sami", "sami" + System.nanoTime())));

        awaitNotification();
        assertFalse(PreferenceHelper.getToken(context()).isEmpty());
        assertFalse(ViewUtils.needsTokenRefresh(context()));
    }

    @Test
    public void aPushForASignedOutUserOrACarpoolAlreadyShownShowsNothing() throws Exception {
        double lat = nextLatitude -= 2;
        JSONObject me = signedIn("Vera");
        carpool(me.getString("_id"), "Pine Road", "Campus", lat);
        carpool(user("Ugo", "ugo" + System.nanoTime()).getString("_id"), "Pine Road", "Campus", lat);
        // Takes the first queued push for Vera directly, so the same JSON can be delivered twice.
        JSONObject push = new JSONArray(StandInServer.call("GET", "/api/push/" + me.getString("regid"), null, null)).getJSONObject(0);
        deliver(push);
        awaitNotification();

        // The repeat of the same carpool push must be dropped, as must the friend push after
        // signing out. The 1.5 s sleep and a main-looper idle give any late notification time to
        // appear before the count.
        deliver(push);
        SessionManager.saveUser(context(), new User());
        deliver(friendJoined(user("Wim", "wim" + System.nanoTime())));
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, notifications().size());
    }

    /** A chat message's push, as the server sends it to the recipient's device. */
    static JSONObject chatPush(JSONObject from, JSONObject to, String text) throws Exception {
        // Timestamps are Unix seconds. The message id uses System.nanoTime(), so each chat push is
        // distinct.
        long now = System.currentTimeMillis() / 1000;
        JSONObject payload = new JSONObject().put("_id", "m" + System.nanoTime()).put("type", "chat").put("to_user_id", to.getString("_id"))
                .put("user_id", from.getString("_id")).put("from_user_name", from.getString("name")).put("message", text)
                .put("sent_timestamp", now).put("timestamp", now);
        // The chat push's alert is empty, yet the test expects the sender's name as title and the
        // message as text, both carried in the payload.
        return new JSONObject().put("type", "chat").put("alert", "").put("payload", payload.toString());
    }

    @Test
    public void aChatMessagePushShowsTheMessageFromItsSenderAndNothingWhenSignedOut() throws Exception {
        JSONObject me = signedIn("Yara");
        JSONObject other = user("Zeno", "zeno" + System.nanoTime());

        deliver(chatPush(other, me, "See you at nine"));

        Notification n = awaitNotification();
        assertEquals("Zeno", text(n, Notification.EXTRA_TITLE));
        assertEquals("See you at nine", text(n, Notification.EXTRA_TEXT));
        // After signing out with an empty User, the second chat push must add nothing, so the
        // count stays at 1.
        SessionManager.saveUser(context(), new User());
        deliver(chatPush(other, me, "Still there?"));
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
    }

    @Test
    public void twoNotificationImagesLoadingAtOnceAreEachRendered() throws Exception {
        Ride ride = new Ride();
        ride.hasCar = true;
        ride.user = new User(user("Abel", "abel" + System.nanoTime()));
        // The value returned by StandInServer.start() is the base of each image URL, and
        // System.nanoTime() makes each path unique.
        ride.user.setImage(StandInServer.start() + "/images/abel" + System.nanoTime() + ".png");
        User other = new User(user("Bea", "bea" + System.nanoTime()));
        other.setImage(StandInServer.start() + "/images/bea" + System.nanoTime() + ".png");
        List<User> rendered = new ArrayList<>();

        // One loader handles a single ride's user and the other a list, both running at once. Each
        // callback adds its users to the shared list, so a size of 2 means both loads reported
        // back.
        new NotificationImageLoader(context(), (bitmap, users) -> rendered.addAll(users)).loadSingleUser(ride);
        ArrayList<User> several = new ArrayList<>();
        several.add(other);
        new NotificationImageLoader(context(), (bitmap, users) -> rendered.addAll(users)).loadMultipleUsers(several);

        StandInServer.idleUntil(() -> rendered.size() == 2);
    }
}

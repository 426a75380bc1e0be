/*
 * Logs out through LogoutHandler against the server and checks what changes on the device and on
 * the server. The session user is cleared, a logout broadcast is sent, and the push token is kept
 * while the logged-in flag is cleared. The server's record of the device is emptied, after which a
 * new pitch-in leaves no push for that device. Offline, logout leaves the session as it was and
 * does not call back.
 */
package com.talranor.carpool.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.talranor.carpool.Fragment.myProfile.MyProfileFragment;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.storage.PreferenceHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logging out. */
@RunWith(RobolectricTestRunner.class)
public class LogoutHandlerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Builds a plain activity to use as context and saves a new user with device id dev-otto, the
     * id the push check looks up later; each test must pass a different email.
     */
    private static Activity signedIn(String email) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SessionManager.saveUser(activity, new User(new JSONObject(StandInServer.call("POST", "/api/users",
                "{\"name\":\"Otto Out\",\"email\":\"" + email + "\",\"device\":{\"OS\":1,\"device_id\":\"dev-otto\",\"device_name\":\"phone\"}}", null))));
        return activity;
    }

    /** A new user pitches in on the carpool, which pushes to its owner's device. */
    private static void pitchIn(String carpool, String name) throws Exception {
        // The new user is created without a device, with its email built from the name.
        String user = new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"" + name + "\",\"email\":\"" + name + "@example.com\"}", null)).getString("_id");
        StandInServer.call("POST", "/api/pitchins", "{\"carpool\":\"" + carpool + "\",\"user\":\"" + user + "\"}", null);
    }

    @Test
    public void logoutForgetsTheUserKeepsThePushTokenTellsTheScreensAndTheServerStopsPushingToTheDevice() throws Exception {
        Activity activity = signedIn("otto@example.com");
        // The token is set before logout, so the test can check later that logout kept it.
        PreferenceHelper.setToken(activity, "push-token-otto");
        String id = SessionManager.getUser(activity).getId();
        String carpool = new JSONObject(StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"Home\",\"toName\":\"Work\"}", id)).getString("_id");
        // This pitch-in happens while the owner is still signed in.
        pitchIn(carpool, "early");
        AtomicBoolean done = new AtomicBoolean();

        new LogoutHandler(activity, activity).logout(() -> done.set(true), 0);
        StandInServer.idleUntil(done::get);

        assertTrue(SessionManager.getUser(activity).getId() == null || SessionManager.getUser(activity).getId().isEmpty());
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(i -> MyProfileFragment.ACTION_USER_LOGOUT.equals(i.getAction())));
        // Polled with idleUntil rather than read once, because these values may settle only after
        // the done callback has run.
        StandInServer.idleUntil(() -> "push-token-otto".equals(PreferenceHelper.getToken(activity)) && !PreferenceHelper.isLoggedIn(activity));
        // Waits until the server's copy of the user has an empty device_id.
        StandInServer.idleUntil(() -> new JSONObject(StandInServer.call("GET", "/api/users/" + id, null, null)).getJSONObject("device").getString("device_id").isEmpty());
        pitchIn(carpool, "late");
        // After the pitch-in that follows logout, the server must list no pushes for dev-otto, an
        // empty JSON array.
        assertEquals("[]", StandInServer.call("GET", "/api/push/dev-otto", null, null));
    }

    @Test
    public void offlineTheUserStaysSignedIn() throws Exception {
        Activity activity = signedIn("otto2@example.com");
        String id = SessionManager.getUser(activity).getId();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AtomicBoolean done = new AtomicBoolean();

        new LogoutHandler(activity, activity).logout(() -> done.set(true), 0);

        // Both are checked at once, with no idling, right after logout is called.
        assertEquals(id, SessionManager.getUser(activity).getId());
        assertTrue(!done.get());
    }
}

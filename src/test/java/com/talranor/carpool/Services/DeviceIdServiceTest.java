/*
 * Tests what happens when the push token refreshes. InstanceIDRefreshService.onTokenRefresh starts
 * DeviceIdService, and running that service's onHandleIntent stores the current FirebaseInstanceId
 * token. For a signed-in user loaded from StandInServer, the token must reach both the server's
 * user record and the locally saved session user. With an empty User as the session, the token is
 * only kept in PreferenceHelper and the session user gets no device id.
 */
package com.talranor.carpool.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.storage.PreferenceHelper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registering this device for push. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Triggers a refresh and asserts that the first started service is DeviceIdService. It returns
     * that intent so the caller can run it by hand through onHandleIntent, since the shadowed
     * application only records started services.
     */
    private static Intent refreshToken() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(InstanceIDRefreshService.class).create().get().onTokenRefresh();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DeviceIdService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void aNewTokenIsPutOnTheSignedInUsersDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user is created on the server and the session is filled from the server's own copy,
        // so the session id matches the record the service updates.
        String id = new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"Dora Device\",\"email\":\"dora@example.com\"}", null)).getString("_id");
        SessionManager.saveUser(app, new User(new JSONObject(StandInServer.call("GET", "/api/users/" + id, null, null))));

        Intent start = refreshToken();
        Robolectric.buildIntentService(DeviceIdService.class, start).create().get().onHandleIntent(start);
        String token = FirebaseInstanceId.getInstance().getToken();
        // The server record's device.device_id and the session user's deviceId are each polled
        // through idleUntil until they equal the token, rather than checked once.
        StandInServer.idleUntil(() -> token.equals(new JSONObject(StandInServer.call("GET", "/api/users/" + id, null, null))
                .getJSONObject("device").optString("device_id")));
        StandInServer.idleUntil(() -> token.equals(SessionManager.getUser(app).getDevice().deviceId));
    }

    @Test
    public void withoutASignedInUserTheTokenIsOnlyKeptOnTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager.saveUser(app, new User());

        Intent start = refreshToken();
        Robolectric.buildIntentService(DeviceIdService.class, start).create().get().onHandleIntent(start);

        // A signed-out session is an empty User. Its device may be missing or have a null or empty
        // id, and all three outcomes are accepted.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), PreferenceHelper.getDeviceId(app));
        assertTrue(SessionManager.getUser(app).getDevice() == null || SessionManager.getUser(app).getDevice().deviceId == null
                || SessionManager.getUser(app).getDevice().deviceId.isEmpty());
    }
}

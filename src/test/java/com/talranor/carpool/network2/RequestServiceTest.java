/*
 * Tests RequestService over HTTPS against the node server, and the JSON parsing of User and Ride.
 * The network tests pass callbacks that store into AtomicReferences and then wait with idleUntil,
 * because results arrive after background work. The other tests build models straight from literal
 * JSON.
 */
package com.talranor.carpool.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.talranor.carpool.StandInServer;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.constants.ServerConfig;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The network layer every screen and service rests on, against the stand-in server over HTTPS. */
@RunWith(RobolectricTestRunner.class)
public class RequestServiceTest {
    private Context context;
    private String userId;

    @Before
    public void setUp() throws Exception {
        // start only launches the server on its first call in the JVM, so calling it before every
        // test is cheap.
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        // Each test gets its own new user; the nanoTime suffix keeps its email distinct.
        userId = new JSONObject(StandInServer.call("POST", "/api/users",
                "{\"name\":\"Asha\",\"email\":\"asha" + System.nanoTime() + "@example.com\"}", null)).getString("_id");
    }

    @Test
    public void listRequestDeliversTheServersCarpoolsAsModels() throws Exception {
        // The session holds a user with only its id, and the carpool created next must come back
        // with that id as its owner.
        User me = new User();
        me.setId(userId);
        SessionManager.saveUser(context, me);
        RequestService<Ride> service = new RequestService<>(context, ServerConfig.getApiBaseUrl() + "/carpools", Ride.class);
        AtomicReference<Object> created = new AtomicReference<>();
        // Coordinates are [longitude, latitude], as GeoJSON orders them.
        JSONObject carpool = new JSONObject("{\"fromName\":\"Koramangala\",\"toName\":\"Whitefield\","
                + "\"loc\":{\"type\":\"LineString\",\"coordinates\":[[77.75,12.9698],[77.6245,12.9352]]}}");
        service.sendRequest(false, carpool, (error, result) -> created.set(result));
        StandInServer.idleUntil(() -> created.get() != null);

        AtomicReference<ArrayList<Ride>> list = new AtomicReference<>();
        RequestService<Ride> mine = new RequestService<>(context,
                ServerConfig.getApiBaseUrl() + "/users/" + userId + "/carpools", Ride.class);
        // The cast gives the lambda the ListCallback<Ride> type, so the callback receives a list
        // of Ride models.
        mine.sendRequestWithListCallback(false, null, (ListCallback<Ride>) (error, rides) -> list.set(rides));
        StandInServer.idleUntil(() -> list.get() != null);

        // The user is new, so its carpool list must hold exactly the one carpool created above,
        // with the same rideId.
        assertEquals(1, list.get().size());
        assertEquals("Koramangala", list.get().get(0).fromName);
        assertEquals(((Ride) created.get()).rideId, list.get().get(0).rideId);
        assertEquals(userId, list.get().get(0).user.getId());
    }

    @Test
    public void anErrorInTheBodyReachesTheCallbackAsTheError() throws Exception {
        AtomicReference<JSONObject> error = new AtomicReference<>();
        // Starts as "unset", so assertNull proves the callback actually wrote a null result.
        AtomicReference<Object> result = new AtomicReference<>("unset");
        RequestService<Ride> service = new RequestService<>(context, ServerConfig.getApiBaseUrl() + "/carpools/missing", Ride.class);
        service.getFiltered(false, (ResponseCallback) (e, r) -> { error.set(e); result.set(r); });
        StandInServer.idleUntil(() -> error.get() != null);

        assertEquals("no such carpool", error.get().getString("message"));
        assertNull(result.get());
    }

    @Test
    public void aListOrItemRequestToAnUnreachableServerReachesTheCallbackAsAnError() throws Exception {
        AtomicReference<JSONObject> error = new AtomicReference<>(), itemError = new AtomicReference<>();
        // Nothing listens on port 1, so each request fails to connect; the test passes once both
        // the list and the item callback have received a non-null error before idleUntil times
        // out.
        RequestService<Ride> service = new RequestService<>(context, "https://localhost:1/api/carpools", Ride.class);
        service.sendRequestWithListCallback(false, null, (ListCallback<Ride>) (e, rides) -> error.set(e));
        StandInServer.idleUntil(() -> error.get() != null);
        new RequestService<>(context, "https://localhost:1/api/carpools", Ride.class)
                .sendRequest(false, new JSONObject(), (e, ride) -> itemError.set(e));
        StandInServer.idleUntil(() -> itemError.get() != null);
    }

    @Test
    public void aUserWithoutADeviceKeepsItsNameEmailAndProfiles() throws Exception {
        // The JSON has no device key; name, email and the one profile must still survive parsing
        // and toJson.
        User user = new User(new JSONObject("{\"_id\":\"u1\",\"name\":\"Asha\",\"email\":\"asha@example.com\","
                + "\"profiles\":[{\"type\":\"facebook\",\"id\":\"9\"}]}"));
        assertEquals("Asha", user.getName());
        assertEquals("asha@example.com", user.getEmail());
        assertEquals(1, user.toJson().getJSONArray("profiles").length());
    }

    @Test
    public void aRideWithoutANameOrAUserParses() {
        Ride ride = new Ride("{\"_id\":\"r1\",\"fromName\":\"Koramangala\",\"toName\":\"Whitefield\","
                + "\"loc\":{\"type\":\"LineString\",\"coordinates\":[[77.75,12.9698],[77.6245,12.9352]]}}", false);
        assertEquals("Koramangala", ride.fromName);
        // The JSON has no user, yet the parsed ride's user must not be null.
        assertNotNull(ride.user);
    }

    @Test
    public void aRidingEntryWithoutADestinationKeepsItsUserInItsJson() throws Exception {
        // A riding entry with no from or to names, only a user; toJson must still write that
        // user's name.
        Ride ride = new Ride();
        ride.setRiding(true);
        ride.user = new User();
        ride.user.setName("Asha");
        assertEquals("Asha", ride.toJson().getJSONObject("user").getString("name"));
    }
}

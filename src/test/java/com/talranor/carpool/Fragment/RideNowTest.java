/*
 * Robolectric tests of the ride-now dialog, run against the server that StandInServer starts once
 * for the class. Before each test a fresh user is registered, saved as the session, and given its
 * own last location. openDialog builds on that: it clicks the first bubble of the home strip,
 * builds the RealtimeListingActivity that the click started, and finds the dialog by the tag
 * "rideNow". Each test then presses OK or cancel, or types a destination, and checks the dialog
 * and the user's geoloc list on the server.
 */
package com.talranor.carpool.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talranor.carpool.Activity.Login.LoginActivity;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.RealtimeListingActivity;
import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.helpers.ViewUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ride now: "I am leaving now" from the "Ride now" bubble of the home strip. */
@RunWith(RobolectricTestRunner.class)
public class RideNowTest {
    /**
     * Static, so it survives JUnit's new instance per test: it goes -20 → -23 for the first test,
     * then -26, and so on, putting each test's user at a separate point.
     */
    private static double nextLatitude = -20.0;
    private final Application app = RuntimeEnvironment.getApplication();
    private String userId;
    /**
     * Set by openDialog; tests read its fragment manager to see whether the dialog is still
     * attached.
     */
    private RealtimeListingActivity listing;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void signInSomewhereOfItsOwn() throws Exception {
        // System.nanoTime() in the email makes each registration a new address, so users from
        // earlier tests are never reused.
        JSONObject user = new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"Kiran\",\"email\":\"kiran" + System.nanoTime()
                + "@ridenow.example.com\",\"device\":{\"OS\":1,\"device_id\":\"x\",\"device_name\":\"phone\"}}", null));
        userId = user.getString("_id");
        SessionManager.saveUser(app, new User(user));
        Location here = new Location("gps");
        // The compound assignment runs first, so the new value is the one used: -20 becomes -23.
        here.setLatitude(nextLatitude -= 3);
        here.setLongitude(-50);
        ViewUtils.setLastLocation(here);
        // The shadow location manager reports GPS as enabled for the rest of the test.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The home screen, with the ride-now dialog opened from the strip's "Ride now" bubble. */
    private RideNowDialogFragment openDialog(MainActivity home) throws Exception {
        RecyclerView strip = home.findViewById(R.id.geoloc_listview);
        // RecyclerView creates no child views until it is measured and laid out, so the adapter
        // must have items and layout must run before getChildAt(0) returns a view.
        StandInServer.idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 0);
        layout(strip);
        strip.getChildAt(0).findViewById(R.id.iv).performClick();
        // The click starts nothing in Robolectric; the shadow only records the Intent, and
        // building the activity from it carries over its extras.
        Intent opened = shadowOf(app).getNextStartedActivity();
        listing = Robolectric.buildActivity(RealtimeListingActivity.class, opened).setup().get();
        // Runs pending main-thread work, including fragment transactions, so the tag lookup below
        // can find the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (RideNowDialogFragment) listing.getSupportFragmentManager().findFragmentByTag("rideNow");
    }

    private static void layout(View view) {
        // Fixed 1080×1920 bounds, so only the children that fit in that area are created and
        // inspected.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void announcingARideNowPostsItAndShowsTheBubbleInTheHomeStrip() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RideNowDialogFragment dialog = openDialog(home);

        dialog.destinationInput.setText("Whitefield");
        ListView places = dialog.destinationPlacesList;
        // Waits for the suggestion adapter and for the first place's highlighted flag to be false
        // before clicking that row.
        StandInServer.idleUntil(() -> places.getAdapter() != null && !dialog.places.get(0).highlighted);
        places.getAdapter().getView(0, null, places).performClick();
        // The click alone does not set destLatLng; the wait lasts until it is filled, and only
        // then is OK pressed.
        StandInServer.idleUntil(() -> dialog.destLatLng != null);
        dialog.okButton.performClick();

        // Checks the server first and then the strip, so a missing bubble can be told apart from a
        // missing post.
        StandInServer.idleUntil(() -> StandInServer.call("GET", "/api/geoloc/" + userId, null, null).contains("Whitefield"));
        StandInServer.idleUntil(() -> showsWhitefield(home));

        // Replaces the session with a second user; the new home screen must still show the first
        // user's "Whitefield" bubble.
        SessionManager.saveUser(app, new User(new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"Neighbour\",\"email\":\"n"
                + System.nanoTime() + "@ridenow.example.com\"}", null))));
        MainActivity neighbours = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInServer.idleUntil(() -> showsWhitefield(neighbours));
    }

    private static boolean showsWhitefield(MainActivity home) {
        RecyclerView strip = home.findViewById(R.id.geoloc_listview);
        layout(strip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((TextView) strip.getChildAt(i).findViewById(R.id.status)).getText().toString().equals("Whitefield")) return true;
        }
        return false;
    }

    @Test
    public void okWithoutADestinationKeepsTheDialogOpenAndPostsNothing() throws Exception {
        RideNowDialogFragment dialog = openDialog(Robolectric.buildActivity(MainActivity.class).setup().get());

        dialog.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(dialog, listing.getSupportFragmentManager().findFragmentByTag("rideNow"));
        // "[]" means the server holds no geoloc entries for this user.
        assertEquals("[]", StandInServer.call("GET", "/api/geoloc/" + userId, null, null));
    }

    @Test
    public void okWhenLoggedOutOpensTheLoginAndPostsNothing() throws Exception {
        RideNowDialogFragment dialog = openDialog(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A User built with no JSON replaces the saved session before OK is pressed.
        SessionManager.saveUser(app, new User());

        dialog.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[]", StandInServer.call("GET", "/api/geoloc/" + userId, null, null));
    }

    @Test
    public void cancellingTheDialogClosesItAndPostsNothing() throws Exception {
        RideNowDialogFragment dialog = openDialog(Robolectric.buildActivity(MainActivity.class).setup().get());

        dialog.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(listing.getSupportFragmentManager().findFragmentByTag("rideNow"));
        assertEquals("[]", StandInServer.call("GET", "/api/geoloc/" + userId, null, null));
    }

    @Test
    public void aPlacesSearchThatFailsWithTheKeyTheServerStillGivesIsNotRepeated() throws Exception {
        RideNowDialogFragment dialog = openDialog(Robolectric.buildActivity(MainActivity.class).setup().get());
        String autocomplete = PreferenceHelper.autocompletePath;
        PreferenceHelper.autocompletePath = PreferenceHelper.placeDetailsPath; // answers every query with an error_message
        try {
            dialog.destinationInput.setText("Whitefield");
            StandInServer.idleUntil(() -> !PreferenceHelper.getPlacesApiKey(app).isEmpty()); // fetched again after the first failure
            // Keeps the list reference; assertSame below fails if any later search result replaces
            // it during the next three seconds.
            Object searched = dialog.places;
            long end = System.currentTimeMillis() + 3000;
            // The condition reads only the clock, so this keeps running the looper and server for
            // about three seconds.
            StandInServer.idleUntil(() -> System.currentTimeMillis() > end);

            assertSame(searched, dialog.places);
        } finally {
            // Restores the static path so that later tests search with the real autocomplete path.
            PreferenceHelper.autocompletePath = autocomplete;
        }
    }
}

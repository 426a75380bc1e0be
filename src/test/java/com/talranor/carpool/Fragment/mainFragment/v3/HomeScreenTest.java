/*
 * Robolectric tests of MainActivity's home tab against StandInServer: nearby carpools, the strip
 * of users travelling now, route search and its failure. freshPlace moves the device's last
 * location 3 degrees of latitude further for each test, and carpools are posted at that spot, so a
 * test's data lies apart from that of the other tests on the shared server. openApp builds the
 * activity and waits for the carpool list. rows lays a list out on a 1080 by 1920 frame and reads
 * one TextView from each row, while texts reads every TextView of a view. Other tests fire
 * broadcasts or count the registered receivers.
 */
package com.talranor.carpool.Fragment.mainFragment.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.RealtimeListingActivity;
import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.match.Trip;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.BroadcastHelper;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home tab: nearby carpools, who is travelling now, the route search, the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Latitude of the last place handed out; it is static, so it keeps growing across all tests of
     * the run.
     */
    private static double nextLatitude = 5.0;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** A place of its own for each test, far from the others' data on the shared server. */
    private static double[] freshPlace() {
        // For example, the first call moves from 5.0 to 8.0 and returns {8.0, 30.0}, and the
        // second returns {11.0, 30.0}.
        nextLatitude += 3.0;
        Location here = new Location("test");
        here.setLatitude(nextLatitude);
        here.setLongitude(30.0);
        // Stores the place through ViewUtils as the device's last location before returning it as
        // latitude, longitude.
        ViewUtils.setLastLocation(here);
        return new double[]{nextLatitude, 30.0};
    }

    /**
     * Creates a user through POST /api/users and returns the "_id" of the reply.
     */
    static String user(String name, String email) throws Exception {
        return new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"" + name + "\",\"email\":\"" + email
                + "\",\"device\":{\"OS\":1,\"device_id\":\"x\",\"device_name\":\"phone\"}}", null)).getString("_id");
    }

    /**
     * Posts a carpool for the given user as a two-point line in GeoJSON longitude, latitude order:
     * the first point lies 0.05 degrees of latitude beyond at, the second on at itself, so at
     * {8.0, 30.0} gives [[30.0,8.05],[30.0,8.0]]; millis is sent as the timestamp string.
     */
    static void carpool(String userId, String from, String to, double[] at, long millis, int visibility) throws Exception {
        StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"" + from + "\",\"toName\":\"" + to + "\",\"timestamp\":\"" + millis
                + "\",\"visibility\":" + visibility + ",\"loc\":{\"type\":\"LineString\",\"coordinates\":[[" + at[1] + "," + (at[0] + 0.05)
                + "],[" + at[1] + "," + at[0] + "]]}}", userId);
    }

    private static MainActivity openApp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.carpool_listview);
        // Waits until the carpool list is shown, and only then hands the activity to the test.
        StandInServer.idleUntil(() -> list.isShown());
        return activity;
    }

    private static List<String> rows(RecyclerView list, int id) {
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its child views;
        // only the rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child must contain a TextView with the given id.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Collects the texts of all TextViews in the tree, depth first and in child order.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void homeListShowsNearbyCarpoolsNewestFirstAndHidesOtherCompaniesCarpools() throws Exception {
        double[] here = freshPlace();
        String asha = user("Asha", "asha" + here[0] + "@example.com");
        String ravi = user("Ravi", "ravi@acme" + (int) here[0] + ".com");
        JSONObject invitation = new JSONObject(StandInServer.call("PUT", "/api/companies/register",
                "{\"user\":\"" + ravi + "\",\"email\":\"ravi@acme" + (int) here[0] + ".com\"}", null));
        StandInServer.call("GET", "/verify?code=" + invitation.getString("code"), null, null);
        // Asha's two carpools differ only in their time; Ravi's uses visibility 1, the value used
        // for company carpools in the company tests.
        carpool(asha, "Older start", "Older end", here, 1700000000000L, 2);
        carpool(asha, "Newer start", "Newer end", here, 1700000900000L, 2);
        carpool(ravi, "Company start", "Company end", here, 1700000500000L, 1);

        MainActivity activity = openApp();

        RecyclerView list = activity.findViewById(R.id.carpool_listview);
        // Only Asha's two carpools are listed, newest first, because 1700000900000 is later than
        // 1700000000000; Ravi's is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(java.util.Arrays.asList("Newer start", "Older start"), rows(list, R.id.tv_source));
        // The first row's header shows the name of the user who posted it.
        assertEquals("Asha", rows(list, R.id.tv_header).get(0));
    }

    @Test
    public void withNoCarpoolsNearbyTheListIsEmptyAndTheLoaderGone() throws Exception {
        // A new place with nothing posted near it.
        freshPlace();

        MainActivity activity = openApp();

        // The list is empty, the loading indicator is hidden and the tabs are shown.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.carpool_listview)).getAdapter().getItemCount());
        assertFalse(activity.findViewById(R.id.aviLoader).isShown());
        assertTrue(activity.findViewById(R.id.main_tabs).isShown());
    }

    @Test
    public void aRouteSearchShowsItsCarpoolsAndAsksForDriverOrPassengerWhenBothAreUnticked() throws Exception {
        freshPlace();
        // MG Road (p01) to Hebbal (p06) of stubs/server/places.json
        carpool(user("Kiran", "kiran" + System.nanoTime() + "@example.com"), "MG Road lane", "Hebbal", new double[]{12.9755, 77.6069},
                1700000000000L, 2);
        MainActivity activity = openApp();
        // Choosing both places starts a route search, whose results must include the carpool
        // posted on that route.
        pickPlace(activity, R.id.source_tv, "p01");
        pickPlace(activity, R.id.destination_tv, "p06");
        RecyclerView list = activity.findViewById(R.id.carpool_listview);
        StandInServer.idleUntil(() -> rows(list, R.id.tv_source).contains("MG Road lane"));

        // After both clicks neither driver nor passenger is ticked, and the hint must then ask for
        // a choice.
        activity.findViewById(R.id.driver_checkbox).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.passenger_checkbox).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView hint = activity.findViewById(R.id.select_one_tv);
        assertTrue(hint.isShown());
        assertEquals("Select driver, passenger or both", hint.getText().toString());
    }

    private static void pickPlace(MainActivity activity, int field, String placeId) {
        // Clicking the field opens the place search; idling lets it start before the helper
        // answers it with the given place id.
        activity.findViewById(field).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.talranor.carpool.Activity.SearchCarpoolTest.answerPlaceSearch(activity, placeId, placeId);
    }

    @Test
    public void travellersNearbyShowInTheStripAndOpenTheRealtimeList() throws Exception {
        double[] here = freshPlace();
        String meera = user("Meera", "meera" + here[0] + "@example.com");
        // Meera is announced as driving, with a point at this place in longitude, latitude order.
        StandInServer.call("POST", "/api/geoloc", "{\"status\":\"isDriving\",\"user\":\"" + meera + "\",\"hasCar\":true,"
                + "\"toName\":\"Airport, City\",\"fromName\":\"Home\",\"loc\":{\"type\":\"Point\",\"coordinates\":[" + here[1] + ","
                + here[0] + "]}}", null);
        // GPS is switched on in the shadow LocationManager, so the location provider counts as
        // enabled.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        MainActivity activity = openApp();
        RecyclerView strip = activity.findViewById(R.id.geoloc_listview);
        // The status shows the destination only up to the comma: "Airport, City" appears as
        // "Airport".
        StandInServer.idleUntil(() -> strip.getAdapter() != null && rows(strip, R.id.status).contains("Airport"));

        // The row with that status is Meera's; tapping its image must open the realtime list with
        // her trip.
        View traveller = strip.getChildAt(rows(strip, R.id.status).indexOf("Airport"));
        traveller.findViewById(R.id.iv).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RealtimeListingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Meera", ((Trip) opened.getSerializableExtra("geoloc")).user.getName());

        RealtimeListingActivity listing = Robolectric.buildActivity(RealtimeListingActivity.class, opened).setup().get();
        ListView people = listing.findViewById(R.id.lv);
        // The opened list shows at least one person, and the first row names Meera.
        assertTrue(people.getAdapter().getCount() >= 1);
        assertTrue(texts(people.getAdapter().getView(0, null, people)).contains("Meera"));
    }

    /**
     * True if any trip in MainFragment's static geolocUsers has a user with that id; trips without
     * a user are skipped.
     */
    private static boolean travels(String userId) {
        return MainFragment.geolocUsers.stream().anyMatch(t -> t.user != null && userId.equals(t.user.getId()));
    }

    @Test
    public void twoTravellersAnnouncedTogetherBothShowInTheStrip() throws Exception {
        freshPlace();
        MainActivity activity = openApp();
        StandInServer.idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.geoloc_listview)).getAdapter() != null);

        // Two trips are sent one right after the other as ride-now broadcasts, each carrying only
        // a user id.
        for (String id : new String[]{"ana", "bo"}) {
            Trip trip = new Trip();
            trip.user = new User();
            trip.user.setId(id);
            BroadcastHelper.sendRideNowBroadcast(activity, trip);
        }

        // Waiting for the second trip and then checking for the first shows that the later
        // broadcast did not drop the earlier one.
        StandInServer.idleUntil(() -> travels("bo"));
        assertTrue(travels("ana"));
    }

    @Test
    public void theHomeScreenResumedAgainHearsItsBroadcastsOnce() throws Exception {
        // A single pause and resume must leave exactly one receiver for ADD_CARPOOL.
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();

        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(MainFragment.ADD_CARPOOL)).size());
    }

    @Test
    public void aRouteSearchThatCannotReachTheServerStopsLoadingShowsTheListAgainAndSaysSo() throws Exception {
        freshPlace();
        MainActivity activity = openApp();
        // The source is picked while the server can still be reached.
        pickPlace(activity, R.id.source_tv, "p01");
        String server = System.getProperty(ServerConfig.SERVER_PROPERTY);
        // The server address is pointed at port 1 of localhost, where nothing answers, before the
        // destination pick starts the search.
        System.setProperty(ServerConfig.SERVER_PROPERTY, "https://localhost:1");
        try {
            pickPlace(activity, R.id.destination_tv, "p06");
            View driver = activity.findViewById(R.id.driver_checkbox);
            // The driver checkbox becoming visible and enabled marks the end of the failed search.
            StandInServer.idleUntil(() -> driver.getVisibility() == View.VISIBLE && driver.isEnabled());
        } finally {
            // The address is restored in finally, so later tests reach the server even if the wait
            // fails.
            System.setProperty(ServerConfig.SERVER_PROPERTY, server);
        }

        // After the failure the loader is gone, the list and the nearby section are back, and a
        // toast reports the error.
        assertFalse(activity.findViewById(R.id.aviLoader).isShown());
        assertTrue(activity.findViewById(R.id.carpool_listview).isShown());
        assertTrue(activity.findViewById(R.id.nearby_ll).isShown());
        assertEquals("Some error occurred", ShadowToast.getTextOfLatestToast());
    }
}

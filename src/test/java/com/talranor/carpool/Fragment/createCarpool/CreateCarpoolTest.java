/*
 * Robolectric tests of creating a carpool and editing its details, run against StandInServer,
 * checking both the screens and what the server stored. Users come from CompanyTabTest's helpers,
 * and signedIn adds a contact and a profile entry before signing them in. Each test then builds
 * the next activity from the intent the previous screen launched, read through nextStarted, so
 * extras pass along as they do in the app. click performs a click and then runs the main looper's
 * pending work.
 */
package com.talranor.carpool.Fragment.createCarpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talranor.carpool.Activity.MoreInfo;
import com.talranor.carpool.Activity.PoolDetailActivity;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.SearchResultActivity;
import com.talranor.carpool.Activity.createCarpool.v3.CreateCarpoolActivity;
import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.Fragment.company.CompanyTabTest;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.match.Ride;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Creating a carpool and adding its details. */
@RunWith(RobolectricTestRunner.class)
public class CreateCarpoolTest {
    /**
     * The test application, whose shadow records the activities started, for nextStarted.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Idling after the click lets the work posted by the click run before the test looks at the
     * result.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Removes and returns the oldest started-activity intent not yet read, so each call gives
        // the next screen opened.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A user signed in through Facebook, as the app's login leaves them. */
    private static String signedIn(String id) throws Exception {
        // The PUT comes before signIn, so the session, read back from the server, already includes
        // the contact and the profile.
        StandInServer.call("PUT", "/api/users/" + id, "{\"contact\":\"+15550199\",\"profiles\":[{\"type\":\"facebook\",\"id\":\"fb" + id + "\"}]}", null);
        CompanyTabTest.signIn(id);
        return id;
    }

    private static JSONArray carpoolsOf(String userId) throws Exception {
        // Fetches the user's carpools from the server on every call, so idleUntil can poll it.
        return new JSONArray(StandInServer.call("GET", "/api/users/" + userId + "/carpools", null, null));
    }

    @Test
    public void anEmptySearchResultsCreateCarpoolPostsTheRouteAndTheHomeListShowsIt() throws Exception {
        String me = signedIn(CompanyTabTest.user("Ada", "ada" + System.nanoTime() + "@example.com"));
        // The home screen is opened first, so that its list can later be checked for the new
        // carpool without reopening the app.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Start and destination coordinates and names, passed as extras to the results screen; the
        // search finds nothing here, so the results offer create_carpool.
        Intent search = new Intent(app, SearchResultActivity.class).putExtra("fromLat", -75.0).putExtra("fromLon", 20.0)
                .putExtra("toLat", -75.05).putExtra("toLon", 20.0).putExtra("source", "Ice Camp").putExtra("destination", "Ice Lab");
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
        StandInServer.idleUntil(() -> results.findViewById(R.id.create_carpool).isShown());

        click(results.findViewById(R.id.create_carpool));
        Intent create = nextStarted();
        assertEquals(CreateCarpoolActivity.class.getName(), create.getComponent().getClassName());
        // The form is built from the launched intent, so it carries the searched route and needs
        // no input before submitting.
        CreateCarpoolActivity form = Robolectric.buildActivity(CreateCarpoolActivity.class, create).setup().get();
        click(form.findViewById(R.id.create_carpool_btn));

        // Exactly one carpool for the user means the form posted it once.
        StandInServer.idleUntil(() -> carpoolsOf(me).length() == 1);
        JSONObject posted = carpoolsOf(me).getJSONObject(0);
        assertEquals("Ice Camp", posted.getString("fromName"));
        // Index 1 of the second coordinate pair is its latitude in GeoJSON order, and it must
        // equal the search's fromLat of -75.0.
        assertEquals(-75.0, posted.getJSONObject("loc").getJSONArray("coordinates").getJSONArray(1).getDouble(1), 1e-9);
        RecyclerView list = home.findViewById(R.id.carpool_listview);
        // The home list, opened before the carpool existed, must come to show it.
        StandInServer.idleUntil(() -> CompanyTabTest.rows(list).contains("Ice Camp"));
    }

    @Test
    public void fromTheCompanyTabsEmptyStateACarpoolWithoutDestinationIsRefused() throws Exception {
        String me = signedIn(CompanyTabTest.colleague("Bo", CompanyTabTest.domain()));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.main_pager)).setCurrentItem(1);
        StandInServer.idleUntil(() -> home.findViewById(R.id.empty_layout) != null && home.findViewById(R.id.empty_layout).isShown());

        // The empty layout's button opens the creation form with no route filled in.
        click(home.findViewById(R.id.empty_layout).findViewById(R.id.btn));
        CreateCarpoolActivity form = Robolectric.buildActivity(CreateCarpoolActivity.class, nextStarted()).setup().get();
        click(form.findViewById(R.id.create_carpool_btn));

        // Submitting without a destination must show a dialog and post nothing.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, carpoolsOf(me).length());
    }

    @Test
    public void theDetailsScreenStoresTimesPriceCarModelAndNote() throws Exception {
        String me = signedIn(CompanyTabTest.user("Cy", "cy" + System.nanoTime() + "@example.com"));
        // The ride is parsed from the server's reply, so it carries the server's id used below.
        Ride ride = (Ride) new Ride().fromJson(new JSONObject(StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"Dock\",\"toName\":\"Mill\","
                + "\"hasCar\":true,\"visibility\":2,\"loc\":{\"type\":\"LineString\",\"coordinates\":[[21,-76.05],[21,-76]]}}", me)));
        PoolDetailActivity detail = Robolectric.buildActivity(PoolDetailActivity.class,
                new Intent(app, PoolDetailActivity.class).putExtra("Carpool", ride).putExtra("pos", 0)).setup().get();
        click(detail.findViewById(R.id.edit_btn));
        // The details form is built from the intent that the edit button launched.
        MoreInfo info = Robolectric.buildActivity(MoreInfo.class, nextStarted()).setup().get();

        ((TextView) info.findViewById(R.id.start_time)).setText("08:15");
        ((TextView) info.findViewById(R.id.return_time)).setText("17:45");
        ((TextView) info.findViewById(R.id.charge_price_edit_text)).setText("55");
        ((TextView) info.findViewById(R.id.car_model_edit_text)).setText("Blue hatchback");
        ((TextView) info.findViewById(R.id.other_edit_text)).setText("No smoking");
        shadowOf(info).clickMenuItem(R.id.update);

        // Once the form has finished, the server copy must hold each entered field as text, and
        // fromName shows that fields not on the form are kept.
        StandInServer.idleUntil(info::isFinishing);
        JSONObject stored = new JSONObject(StandInServer.call("GET", "/api/carpools/" + ride.rideId, null, null));
        assertEquals("08:15", stored.getString("startTime"));
        assertEquals("17:45", stored.getString("returnTime"));
        assertEquals("55", stored.getString("chargePrice"));
        assertEquals("Blue hatchback", stored.getString("carModel"));
        assertEquals("No smoking", stored.getString("otherText"));
        assertEquals("Dock", stored.getString("fromName"));
    }
}

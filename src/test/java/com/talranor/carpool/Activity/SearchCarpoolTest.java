/*
 * Tests the carpool search end to end. Carpools are first posted to the server with carpool(),
 * then search() walks from the home screen's search bar through SearchCarpoolActivity and two
 * place picks to the SearchResultActivity that lists the matches. rows() reads the list below its
 * first row, which holds the accuracy slider, and openFilter() opens FilterActivity from the
 * results' menu; its choices act on that same list. Other tests exercise single pieces directly:
 * sorting by score, the place search and its parsing, an unreachable server and the results
 * adapter's observers. answerPlaceSearch is public and is shared with other test classes.
 */
package com.talranor.carpool.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talranor.carpool.Activity.filter.FilterActivity;
import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.Activity.placesSuggestion.PlacesSuggestionActivity;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.adapter.PoolSearchAdapter;
import com.talranor.carpool.match.PlacePrediction;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.utils.constants.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The route search from the home bar and its results with the accuracy slider, filter and sort. */
@RunWith(RobolectricTestRunner.class)
public class SearchCarpoolTest {
    /**
     * The application shadow records the activities started from every screen, so search() and
     * openFilter() read started intents from it rather than from one activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    static void carpool(String from, double[] start, double[] end, boolean hasCar, String startTime) throws Exception {
        // Carpools made through this overload have an empty chargePrice string.
        carpool(from, start, end, hasCar, startTime, "");
    }

    static void carpool(String from, double[] start, double[] end, boolean hasCar, String startTime, String price) throws Exception {
        // System.nanoTime() makes each owner's email different, so every call creates a new user;
        // the returned _id is passed as the last argument of the carpool post.
        String owner = new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"" + from + " owner\",\"email\":\"o"
                + System.nanoTime() + "@example.com\"}", null)).getString("_id");
        // Each point is written longitude first, as GeoJSON orders them, and the end comes before
        // the start: start {19.1136, 72.8697} with end {19.1176, 72.9060} gives
        // [[72.906,19.1176],[72.8697,19.1136]].
        StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"" + from + "\",\"toName\":\"Office\",\"hasCar\":" + hasCar
                + ",\"startTime\":\"" + startTime + "\",\"chargePrice\":\"" + price + "\",\"isRegularCarpool\":true,\"visibility\":2,\"loc\":{\"type\":\"LineString\",\"coordinates\":[["
                + end[1] + "," + end[0] + "],[" + start[1] + "," + start[0] + "]]}}", owner);
    }

    /** Opens the search from the home screen's "Search carpools" bar and picks the two places (ids of stubs/server/places.json). */
    private SearchResultActivity search(String sourceId, String destinationId) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.searchCarpoolLl).performClick();
        // The home bar starts the search screen with a plain start, so its intent is taken from
        // the application's started queue.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchCarpoolActivity.class.getName(), opened.getComponent().getClassName());
        SearchCarpoolActivity screen = Robolectric.buildActivity(SearchCarpoolActivity.class, opened).setup().get();
        pick(screen, R.id.source_tv, sourceId);
        pick(screen, R.id.destination_tv, destinationId);
        // A one-element array lets the lambda below keep the intent it finds, since a lambda
        // cannot assign a local variable.
        Intent[] results = new Intent[1];
        // Each poll takes one started intent off the queue; intents for other screens are dropped,
        // and polling goes on until one opens SearchResultActivity.
        StandInServer.idleUntil(() -> (results[0] = shadowOf(app).getNextStartedActivity()) != null
                && results[0].getComponent().getClassName().equals(SearchResultActivity.class.getName()));
        SearchResultActivity found = Robolectric.buildActivity(SearchResultActivity.class, results[0]).setup().get();
        // The list's adapter is only set once the results have arrived, so a non-null adapter
        // marks the end of the load.
        StandInServer.idleUntil(() -> ((ListView) found.findViewById(R.id.lv)).getAdapter() != null);
        return found;
    }

    private static void pick(SearchCarpoolActivity screen, int field, String placeId) {
        screen.findViewById(field).performClick();
        // The place id also serves as the place's description here.
        answerPlaceSearch(screen, placeId, placeId);
    }

    /** Hands the place search that the screen opened last the choice of this place. */
    public static void answerPlaceSearch(Activity screen, String placeId, String description) {
        PlacePrediction place = new PlacePrediction();
        place.placeId = placeId;
        place.description = description;
        // receiveResult needs the intent that was started for a result; pick() answers each field
        // before tapping the next, so only one such start is pending at a time.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("place", place));
    }

    /** The source names of the rows below the slider, in order. */
    private static List<String> rows(ListView list) {
        List<String> sources = new ArrayList<>();
        // The loop starts at 1 because row 0 is the header with the accuracy slider: with two
        // matches the adapter counts three rows and rows() returns two names.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            // The adapter is asked for a fresh row with no view to reuse, so the read does not
            // depend on which rows the list has laid out.
            sources.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_source)).getText().toString());
        }
        return sources;
    }

    @Test
    public void theHomeSearchBarOpensTheResultsAndTheAccuracySliderKeepsTheCloseOnes() throws Exception {
        // Andheri East (p11) to Powai (p12); the second carpool starts and ends 3 km off
        carpool("On the route", new double[]{19.1136, 72.8697}, new double[]{19.1176, 72.9060}, true, "9:00");
        // Only the latitude differs from the first carpool: 19.1406 - 19.1136 = 0.027 degrees,
        // about 3 km at roughly 111 km per degree.
        carpool("Three km off", new double[]{19.1406, 72.8697}, new double[]{19.1446, 72.9060}, true, "9:00");

        SearchResultActivity results = search("p11", "p12");
        ListView list = results.findViewById(R.id.lv);
        assertEquals(2, rows(list).size());

        SeekBar slider = list.getAdapter().getView(0, null, list).findViewById(R.id.seekbar);
        // Setting the progress in code fires no tracking-touch callback, so the test calls
        // onStopTrackingTouch itself to apply the new accuracy.
        slider.setProgress(100);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // The list is read again on each poll until only one row is left, since the narrowed
        // results do not arrive at once.
        StandInServer.idleUntil(() -> rows(list).size() == 1);
        assertEquals("On the route", rows(list).get(0));
    }

    @Test
    public void theFilterKeepsDriversSortedByStartTimeAndResetGivesAllBack() throws Exception {
        // Connaught Place (p09) to Cyber City (p10)
        double[] start = {28.6315, 77.2167}, end = {28.4950, 77.0895};
        // The names say what each carpool is: two drivers listed late first, and one carpool
        // without a car.
        carpool("Late driver", start, end, true, "9:30");
        carpool("Early driver", start, end, true, "8:00");
        carpool("Passenger", start, end, false, "7:00");
        SearchResultActivity results = search("p09", "p10");
        ListView list = results.findViewById(R.id.lv);
        assertEquals(3, rows(list).size());
        // With three results the list takes the footer that offers a new carpool, and keeps its height
        assertTrue(list.getHeight() > 0 && results.findViewById(R.id.create_carpool_ll).isShown());

        FilterActivity filter = openFilter(results);
        assertTrue(filter.findViewById(R.id.driver_button).isShown());
        // Picks drivers only and sorting by start time, so the passenger carpool leaves and 8:00
        // comes before 9:30.
        filter.findViewById(R.id.driver_button).performClick();
        filter.findViewById(R.id.start_time_button).performClick();
        filter.findViewById(R.id.apply_button).performClick();
        assertEquals(java.util.Arrays.asList("Early driver", "Late driver"), rows(list));
        // Opened again, the filter shows the driver choice and applies it unchanged
        openFilter(results).findViewById(R.id.apply_button).performClick();
        assertEquals(java.util.Arrays.asList("Early driver", "Late driver"), rows(list));

        // Reset brings back all three carpools, the passenger one included.
        openFilter(results).findViewById(R.id.reset_button).performClick();
        assertEquals(3, rows(list).size());
    }

    @Test
    public void sortingByPriceListsTheCheapestFirstAndThoseWithoutAPriceLast() throws Exception {
        // Jayanagar (p07) to Marathahalli (p08)
        double[] start = {12.925, 77.5938}, end = {12.9591, 77.6974};
        // Each carpool is named after its price, so the expected order reads directly as prices.
        carpool("300", start, end, true, "9:00", "300");
        carpool("No price", start, end, true, "9:00", "");
        carpool("100", start, end, true, "9:00", "100");
        carpool("200", start, end, true, "9:00", "200");
        SearchResultActivity results = search("p07", "p08");
        ListView list = results.findViewById(R.id.lv);

        FilterActivity filter = openFilter(results);
        filter.findViewById(R.id.price_button).performClick();
        filter.findViewById(R.id.apply_button).performClick();
        // Priced carpools rise from the cheapest, and the one with an empty price comes last
        // rather than first.
        assertEquals(java.util.Arrays.asList("100", "200", "300", "No price"), rows(list));
    }

    private FilterActivity openFilter(SearchResultActivity results) {
        // clickMenuItem runs the options item handling as if the filter action were tapped; the
        // FilterActivity it starts is then built from the application's queue.
        shadowOf(results).clickMenuItem(R.id.action_filter);
        return Robolectric.buildActivity(FilterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aSearchThatCannotReachTheServerStopsLoading() throws Exception {
        // The server address is saved first and restored in finally, so later tests in the same
        // process reach the server again even when this one fails.
        String server = System.getProperty(ServerConfig.SERVER_PROPERTY);
        // The app is pointed at an address where its requests fail.
        System.setProperty(ServerConfig.SERVER_PROPERTY, "https://localhost:1");
        try {
            // The results screen is built straight from an intent carrying the source and
            // destination names, without the search screen.
            SearchResultActivity found = Robolectric.buildActivity(SearchResultActivity.class, new Intent(app, SearchResultActivity.class)
                    .putExtra("source", "Andheri East").putExtra("destination", "Powai")).setup().get();
            // The test passes once the failed request leaves the progress bar gone.
            StandInServer.idleUntil(() -> found.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        } finally {
            System.setProperty(ServerConfig.SERVER_PROPERTY, server);
        }
    }

    @Test
    public void manyResultsOfEqualScoresSortWithTheHighestFirst() {
        ArrayList<Ride> rides = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            Ride ride = new Ride();
            // Scores cycle 0, 1, 2, so the 64 rides hold long runs of equal keys.
            ride.score = i % 3;
            rides.add(ride);
        }

        // sortByScore is called on an activity made with new, outside Robolectric's lifecycle;
        // only the method is under test.
        new SearchResultActivity().sortByScore(rides);

        // Each neighbouring pair must not rise, which proves the whole list runs from the highest
        // score down.
        for (int i = 1; i < rides.size(); i++) {
            assertTrue(rides.get(i - 1).score >= rides.get(i).score);
        }
    }

    @Test
    public void aPlaceSearchWithAnAmpersandSearchesTheWholeText() throws Exception {
        PlacesSuggestionActivity places = Robolectric.buildActivity(PlacesSuggestionActivity.class).setup().get();
        ListView list = places.findViewById(R.id.lv);
        ((TextView) places.findViewById(R.id.search_bar)).setText("Road&x");
        // The adapter in place before the query is kept so the wait below can tell when the answer
        // replaces it.
        Object loading = list.getAdapter();

        StandInServer.idleUntil(() -> list.getAdapter() != loading);
        assertEquals(0, list.getAdapter().getCount()); // no place matches "Road&x"; "Road" alone finds MG Road
    }

    @Test
    public void aPlaceSearchAnswerGivesItsPredictionsFields() throws Exception {
        // The parser reads the first entry of predictions: its description, its reference as
        // placeId, and structured_formatting.main_text as mainText.
        PlacePrediction place = (PlacePrediction) new PlacePrediction().fromJson(new JSONObject("{\"predictions\":[{\"description\":"
                + "\"Koramangala, Bengaluru\",\"reference\":\"r1\",\"structured_formatting\":{\"main_text\":\"Koramangala\"}}]}"));
        assertEquals("Koramangala, Bengaluru", place.description);
        assertEquals("r1", place.placeId);
        assertEquals("Koramangala", place.mainText);
    }

    @Test
    public void anObserverTheResultsListLetsGoHearsNoMoreChanges() {
        // An empty list and a null third argument are enough, since only the observer bookkeeping
        // is tested.
        PoolSearchAdapter adapter = new PoolSearchAdapter(app, new ArrayList<>(), null);
        int[] changes = {0};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        };
        adapter.registerDataSetObserver(observer);
        // After unregistering, notifyDataSetChanged must not reach the observer, so the counter
        // has to stay at 0.
        adapter.unregisterDataSetObserver(observer);
        adapter.notifyDataSetChanged();
        assertEquals(0, changes[0]);
    }
}

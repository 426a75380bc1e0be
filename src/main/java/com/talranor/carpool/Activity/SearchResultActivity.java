/*
 * Shows the carpool rides that match a source and destination passed in the intent.
 * readSearchExtras builds a search URL from the extras' coordinates and names and sends it through
 * RequestService. The returned rides pass through displayCarpools and parseResults, which keep
 * only rides with a timestamp, a user object and a user email. The static lists carpools,
 * originalCarpools and displayedCarpools hold, in turn, the full result, the base for filtering
 * and the list now shown; setupAdapter sorts the shown list and binds it. Filter output arrives
 * through the SearchCallback methods, and setAccuracyLevel either restores the base list or starts
 * RadiusSearchTask to narrow it by distance.
 */
package com.talranor.carpool.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.filter.FilterActivity;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Fragment.search.SearchCallback;
import com.talranor.carpool.adapter.PoolSearchAdapter;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.match.SearchFilter;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.ui.ListFooterHider;
import com.talranor.carpool.utils.Singleton;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.RideListUtils;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseAppCompatActivity implements View.OnClickListener, SearchCallback {


    /**
     * Set to false in onStart and onResume and to true in onStop, so it is true while the screen
     * is stopped; being static, it is shared by every instance.
     */
    public static boolean inBackground = false;
    public static ListView resultListView;
    public static PoolSearchAdapter searchAdapter;
    /**
     * Holds all valid rides from the last server response and is rebuilt on each parseResults;
     * filtering never replaces it, so getAllRides and the page title always see the full result.
     */
    public static ArrayList<Ride> carpools;
    /**
     * Base list for narrowing: showDisplayedCarpools shows it again and RadiusSearchTask searches
     * within it; setResults replaces it with the filter screen's result.
     */
    public static ArrayList<Ride> originalCarpools;
    /**
     * List last handed to the adapter; setupAdapter sorts it in place and RadiusSearchTask
     * overwrites its contents with the matches.
     */
    public static ArrayList<Ride> displayedCarpools;
    static String source = "";
    static String destination = "";
    /**
     * Both flags come from the last SearchFilter given to setResults and pick the sort in
     * setupAdapter; if both are set, sortedNumerically wins.
     */
    boolean sortedNumerically;
    boolean sortByTime;
    LinearLayout superLayout;
    SearchFilter filterState;
    Toolbar toolbar;
    Context context;
    TextView noCarpoolText, sourceText, destinationText;
    LinearLayout noCarpoolLayout;
    Button createCarpoolButton;
    RelativeLayout myPoolsLayout;
    AppCompatActivity activity;
    ProgressBar progressBar;
    Double fromLat, fromLon, toLat, toLon;
    RadiusSearchTask radiusSearchTask;
    ListFooterHider popup;
    Singleton manager;
    boolean hasSearchExtras = false;
    /**
     * Set by showPopup and checked before every showPopupIfNeeded call, so the footer is attached
     * at most once per activity instance.
     */
    boolean popupShown = false;
    /**
     * Set by setAccuracyLevel and reset to 0 by setResults; setupAdapter passes it to the adapter and
     * startRadiusSearch derives the radius from it.
     */
    int accuracyLevel = 0;
    String pageUrl = "", pageTitle = "", pageKeywords = "";
    com.google.android.gms.common.api.GoogleApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        ViewUtils.setupActionBar(getSupportActionBar(), this, -1, R.string.actionbar_generic_title);
        manager = Singleton.getInstance();
        activity = this;
        filterState = new SearchFilter();
        // findViews must run before readSearchExtras, which writes into sourceText and
        // destinationText, and before the result callback touches the list and layouts.
        findViews();
        apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(activity).addApi(com.google.android.gms.appindexing.AppIndex.API).build();
        activity.invalidateOptionsMenu();
        // If the intent has no extras, args is null and readSearchExtras throws inside its own
        // try, so no request is sent and only the log records it.
        readSearchExtras(getIntent().getExtras());
        FilterActivity.setFilterSource(this);
        superLayout.setOnClickListener(this);

    }

    private void findViews() {

        resultListView = (ListView) findViewById(R.id.lv);
        noCarpoolText = (TextView) findViewById(R.id.no_carpool);
        noCarpoolLayout = (LinearLayout) findViewById(R.id.no_carpool_ll);
        superLayout = (LinearLayout) findViewById(R.id.super_ll);
        createCarpoolButton = (Button) findViewById(R.id.create_carpool);
        myPoolsLayout = (RelativeLayout) findViewById(R.id.my_pools_ll);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        sourceText = (TextView) findViewById(R.id.tv_source);
        destinationText = (TextView) findViewById(R.id.tv_destination);
    }

    boolean canShowPopup() {
        // The popup needs rows hidden below the visible area and at least three rides; for
        // example, with 5 rows and last visible position 3, 3 + 1 = 4 differs from 5, so it can
        // show.
        return resultListView.getLastVisiblePosition() + 1 != resultListView.getCount() && carpools.size() >= 3;
    }

    public void showPopupIfNeeded() {
        if (canShowPopup()) {
            showPopup();
        }
    }

    public void showPopup() {
        // Set before attaching so that later calls from showResults or parseResults skip a second
        // footer.
        popupShown = true;
        popup = new ListFooterHider(activity);
        View view = popup.inflateAndAttach(resultListView, R.layout.poppy_view_menu, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        LinearLayout searchCarpool = (LinearLayout) view.findViewById(R.id.search_carpool_ll);
        LinearLayout separation = (LinearLayout) view.findViewById(R.id.separation);
        LinearLayout createCarpool = (LinearLayout) view.findViewById(R.id.create_carpool_ll);
        // Only the create-carpool entry of the shared menu layout stays visible here.
        searchCarpool.setVisibility(View.GONE);
        separation.setVisibility(View.GONE);
        createCarpool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCreateCarpool();
            }
        });
    }

    public void readSearchExtras(Bundle args) {
        try {
            hasSearchExtras = true;
            fromLat = args.getDouble("fromLat");
            fromLon = args.getDouble("fromLon");
            toLat = args.getDouble("toLat");
            toLon = args.getDouble("toLon");
            source = args.getString("source");
            destination = args.getString("destination");
            // companyId is optional; when it is absent or empty, buildSearchUrl uses the general
            // search format.
            String companyId = args.getString("companyId");
            sourceText.setText(source);
            destinationText.setText(destination);

            String encodedSource = URLEncoder.encode(source);
            String encodedDest = URLEncoder.encode(destination);

            String url = new StringBuilder(ServerConfig.getApiBaseUrl()).append(buildSearchUrl(companyId, encodedSource, encodedDest))
                    .toString();
            RequestService<Ride> carpoolSearch = new RequestService<>(context, url, Ride.class);
            // Rides are shown only when errorObj is null; on an error the progress bar is hidden.
            carpoolSearch.sendRequestWithListCallback(true, new JSONObject(), new ListCallback() {

                @Override
                public void onList(JSONObject errorObj, ArrayList list) {
                    if (errorObj == null) {
                        displayCarpools(list);

                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            // Failures here are also reported to Crashlytics, while the other catch blocks in this
            // class only print the stack trace.
            Crashlytics.logException(e);
        }
    }

    private String buildSearchUrl(String companyId, String encodedSource, String encodedDest) {
        // Both format strings receive the destination coordinates before the source coordinates,
        // and then the encoded names; the company format takes companyId first, so the argument
        // order must match each resource string.
        return companyId != null && !companyId.isEmpty() ?
                String.format(activity.getResources().getString(R.string.search_company_carpools), companyId, toLat, toLon, fromLat, fromLon, encodedSource, encodedDest) :
                String.format(activity.getResources().getString(R.string.search_carpools), toLat, toLon, fromLat, fromLon, encodedSource, encodedDest);
    }

    /**
     * Each list entry is treated as a Ride, turned back into JSON and passed through parseResults,
     * so server results go through the same validity checks as a JSON string.
     */
    public void displayCarpools(ArrayList carpools) {
        JSONArray jArray = new JSONArray();
        // The loop iterates over a copy, so it does not read the caller's list while converting.
        ArrayList<Ride> carpoolsCopy = new ArrayList<Ride>(carpools);
        for (Ride b : carpoolsCopy) {
            jArray.put(b.toJson());
        }
        parseResults(jArray.toString());
    }


    private void parseResults(String carpoolListString) {
        if (carpoolListString != null) {
            Log.d("SearchResult", carpoolListString);
            try {

                JSONArray carpoolArray = new JSONArray(carpoolListString);
                carpools = new ArrayList<Ride>();
                displayedCarpools = new ArrayList<Ride>();
                originalCarpools = new ArrayList<Ride>();
                if (carpoolArray.length() > 0) {
                    addValidResults(carpoolArray);
                } else {
                    showNoCarpools();
                }
                // Hides the progress bar only when it is visible; any other state is kept as it
                // is.
                progressBar.setVisibility(progressBar.getVisibility() == View.VISIBLE ? View.GONE : progressBar.getVisibility());
                // Both lists get the same valid rides. setupAdapter then sorts displayedCarpools
                // in place, while originalCarpools keeps the server order.
                displayedCarpools.addAll(carpools);
                originalCarpools.addAll(carpools);
                setupAdapter(displayedCarpools);
                // This is the popup check that can succeed on a fresh parse: the earlier check
                // inside showResults runs while carpools is still empty, so its size >= 3 test
                // fails.
                if (!popupShown) {
                    showPopupIfNeeded();
                }
                if (displayedCarpools.size() > 0) {
                    indexPage();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void indexPage() {
        buildPageMetadata();
        startAppIndexing();
    }


    /**
     * Shows the result views first and then keeps entries that pass isValidCarpool and
     * addCarpoolIfValid; if every entry fails, an empty list is shown rather than the no-carpool
     * layout.
     */
    private boolean addValidResults(JSONArray carpoolArray) throws JSONException {
        showResults();
        for (int i = 0; i < carpoolArray.length(); i++) {
            JSONObject carpoolJSon = carpoolArray.getJSONObject(i);
            if (isValidCarpool(carpoolJSon)) {
                addCarpoolIfValid(carpoolJSon);
            }
        }
        return true;
    }

    private void addCarpoolIfValid(JSONObject carpoolJSon) {
        try {
            // A parse failure in Ride is caught below and only skips that entry; rides whose user
            // has no email are also dropped.
            Ride carpool = new Ride(carpoolJSon.toString(), false);
            if (carpool != null && UserUtils.hasUserEmail(carpool.user)) {
                carpools.add(carpool);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupAdapter(ArrayList<Ride> carpools) {
        // For example, with sortByTime set and sortNumerically unset, RideListUtils.sortByTime is
        // used; with neither flag set, rides are ordered by score.
        ArrayList<Ride> sortedPublicCarpools = sortedNumerically ? sortByRank(carpools) :
                sortByTime ? RideListUtils.sortByTime(carpools) : sortByScore(carpools);
        // A new adapter is built on every call, with this activity as its listener and the current
        // accuracyLevel as its progress.
        searchAdapter = new PoolSearchAdapter(context, sortedPublicCarpools, activity);
        searchAdapter.setListener(this);
        searchAdapter.setProgress(accuracyLevel);
        resultListView.setAdapter(searchAdapter);
    }

    /**
     * Hides the list and shows the empty-state layout, and both its button and its text open the
     * create-carpool flow.
     */
    private boolean showNoCarpools() {
        resultListView.setVisibility(View.GONE);
        myPoolsLayout.setVisibility(View.GONE);
        noCarpoolLayout.setVisibility(View.VISIBLE);
        createCarpoolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCreateCarpool();
            }
        });

        noCarpoolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCreateCarpool();
            }
        });

        return true;
    }

    /**
     * Reverses showNoCarpools; every list refresh calls this before it binds the adapter.
     */
    private void showResults() {
        resultListView.setVisibility(View.VISIBLE);
        myPoolsLayout.setVisibility(View.VISIBLE);
        noCarpoolLayout.setVisibility(View.GONE);
        if (!popupShown) {
            showPopupIfNeeded();
        }
    }

    /**
     * A ride counts as valid when it has a user object and a non-blank timestamp; for example, a
     * timestamp of "  " trims to length 0 and is rejected.
     */
    boolean isValidCarpool(JSONObject carpool) {
        boolean valid = false;
        try {
            String date = carpool.optString("timestamp");
            JSONObject user = carpool.optJSONObject("user");
            if (user != null && date != null && date.trim().length() != 0) {
                valid = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return valid;
    }

    private void openCreateCarpool() {
        try {
            Bundle extras = new Bundle();
            // The search context is forwarded only when a source name is known; otherwise the
            // create screen receives an empty bundle.
            if (source != null && source.length() > 0) {
                putSearchExtras(extras);
            }
            Navigator.openCreateCarpool(context, extras, R.string.search_result_to_create_carpool, R.string.search_result_to_login);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void putSearchExtras(Bundle extras) {
        extras.putBoolean("comingFromSearch", true);
        extras.putString("source", source);
        extras.putString("destination", destination);
        extras.putDouble("fromLat", fromLat);
        extras.putDouble("fromLon", fromLon);
        extras.putDouble("toLat", toLat);
        extras.putDouble("toLon", toLon);
    }

    /**
     * An empty list switches to the no-carpool layout; both the radius search and
     * showDisplayedCarpools report through here.
     */
    public void onFilteredResults(ArrayList<Ride> carpools) {
        if (carpools.size() == 0) {
            showNoCarpools();
        } else {
            showFilteredResults(carpools);
        }
    }

    void buildPageMetadata() {
        pageUrl = AppConfig.getWebsiteUrl();
        // For example, 12 rides from "A, B, C" to "D" give "12 carpools available from A, B to D".
        pageTitle = carpools.size() + " carpools available from " + shortenLocation(source) + " to " +
                shortenLocation(destination);
        pageKeywords = "Carpool, car pool, Rideshare available from " + source + " to " + destination;

    }

    /**
     * Reads pageTitle, pageKeywords and pageUrl, so buildPageMetadata must have run first;
     * indexPage keeps that order.
     */
    public com.google.android.gms.appindexing.Action buildAppIndexAction() {
        com.google.android.gms.appindexing.Thing title = new com.google.android.gms.appindexing.Thing.Builder()
                .setName(pageTitle)
                .setDescription(pageKeywords)
                .setUrl(Uri.parse(pageUrl)).build();
        return new com.google.android.gms.appindexing.Action.Builder("http://schema.org/ViewAction")
                .setObject(title)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    private void startAppIndexing() {
        // Runs only from indexPage after a non-empty parse; any exception from the indexing calls
        // is printed and ignored.
        try {
            apiClient.connect();
            com.google.android.gms.appindexing.AppIndex.AppIndexApi.start(apiClient, buildAppIndexAction());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void endIndexingSafely() {
        try {
            endIndexing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void endIndexing() {
        // Ends indexing only when the parse produced rides, the same condition under which
        // indexPage started it.
        if (!carpools.isEmpty()) {
            endIndexingAction();
        }
    }

    private boolean endIndexingAction() {
        com.google.android.gms.appindexing.AppIndex.AppIndexApi.end(apiClient, buildAppIndexAction());
        apiClient.disconnect();
        return true;
    }

    /**
     * Splits on commas and keeps up to the first two parts; "A, B, C" becomes "A, B" (the space
     * stays), "A, B" becomes "A", and a null location is caught and returned unchanged.
     */
    String shortenLocation(String location) {
        try {
            String[] parts = location.split(",");
            if (parts.length > 2) {
                return parts[0] + "," + parts[1];
            } else {
                return parts[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    @Override
    public void setAccuracyLevel(int level) {
        accuracyLevel = level;
        // Below 10 the base list is shown unchanged, for example at level 5; from 10 upward a
        // radius search starts.
        if (accuracyLevel < 10) {
            showDisplayedCarpools();
        } else {
            startRadiusSearch();
        }

        AppLogger.logResourceError(R.string.label_search_accuracy, context);

    }

    public boolean showDisplayedCarpools() {
        onFilteredResults(originalCarpools);
        return true;
    }

    public boolean startRadiusSearch() {
        // The search radius shrinks as the accuracy level grows.
        double radiusKm = 6 - accuracyLevel / 20;
        // The task receives originalCarpools itself, not a copy, and scans it from inside the
        // task.
        radiusSearchTask = new RadiusSearchTask(radiusKm * 1000, fromLat, fromLon, toLat, toLon, originalCarpools, this);
        radiusSearchTask.execute();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.trackResourceEvent(context, R.string.search_result_screen);
        inBackground = false;
        activity.invalidateOptionsMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
        inBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        inBackground = true;
        // If no search was parsed, carpools is null; the resulting exception is swallowed by
        // endIndexingSafely.
        endIndexingSafely();
    }

    @Override
    public SearchFilter getFilter() {
        return filterState;
    }

    @Override
    public void setResults(ArrayList<Ride> result, SearchFilter filterState) {
        // Kept so that getFilter returns this state the next time the filter screen asks for
        // it.
        this.filterState = filterState;
        sortedNumerically = filterState.sortNumerically;
        sortByTime = filterState.sortByTime;
        displayedCarpools = new ArrayList<Ride>();
        originalCarpools = new ArrayList<Ride>();
        originalCarpools.addAll(result);
        displayedCarpools.addAll(result);
        // A new filter result restarts the accuracy level, so the adapter's progress starts from
        // 0.
        accuracyLevel = 0;
        if (originalCarpools.size() > 0) {
            showFilteredResults(result);
        } else {
            showNoCarpools();
        }
    }

    /**
     * The result views are made visible before the adapter is bound; always returns true.
     */
    public boolean showFilteredResults(ArrayList<Ride> result) {
        showResults();
        setupAdapter(result);
        return true;
    }

    @Override
    public String getSourceName() {
        return source;
    }

    @Override
    public String getDestinationName() {
        return destination;
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_result, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    protected void handleBack() {
        // When a filter or radius search emptied the view but base results exist, back restores
        // them through setAccuracyLevel(0) instead of closing the screen.
        if (noCarpoolLayout.getVisibility() == View.VISIBLE && !originalCarpools.isEmpty()) {
            setAccuracyLevel(0);
        } else {


            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (radiusSearchTask != null) {
                // Clearing the back-reference makes the task's completion method skip
                // deliverResults once the activity is gone.
                radiusSearchTask.activity = null;
                radiusSearchTask.cancel(false);
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        switch (id) {
            case android.R.id.home:
                handleBack();
                break;

            case R.id.action_filter:
                openFilter();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void openFilter() {
        AppLogger.logResourceError(R.string.filter_icon, context);

        startFilterActivity();

    }

    public void startFilterActivity() {
        startActivity(new Intent(context, FilterActivity.class));
        overridePendingTransition(R.anim.bottom_slide_in, R.anim.slide_out_down);
    }

    @Override
    public ArrayList<Ride> getAllRides() {
        return carpools;
    }

    public static class RadiusSearchTask extends android.os.AsyncTask<Void, Void, Void> {

        /**
         * Distance limit for both ends of a ride, compared against ViewUtils.distanceBetween
         * values.
         */
        double radius = 0;
        ArrayList<Ride> matches = new ArrayList<Ride>();
        Double fromLat, fromLon, toLat, toLon;
        ArrayList<Ride> carpools = new ArrayList<Ride>();
        SearchResultActivity activity;

        public RadiusSearchTask(double radius, double fromLat, double fromLon, double toLat, double toLon, ArrayList<Ride> carpools, SearchResultActivity activity) {
            this.radius = radius;
            this.fromLat = fromLat;
            this.fromLon = fromLon;
            this.toLat = toLat;
            this.toLon = toLon;
            // Stores the caller's list reference; the loop below reads that shared list.
            this.carpools = carpools;
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                for (Ride carpool : carpools) {
                    // Stops scanning as soon as isCancelled() returns true and leaves matches holding only
                    // what was found so far.
                    if (isCancelled()) return null;
                    double fromDistance = ViewUtils.distanceBetween(fromLat, fromLon, carpool.endLat, carpool.endLng);
                    double toDistance = ViewUtils.distanceBetween(toLat, toLon, carpool.startLat, carpool.startLng);
                    // A ride matches only when both its start and its end are strictly within the
                    // radius of the searched points.
                    if (toDistance < radius && fromDistance < radius) {
                        matches.add(carpool);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs the parent method first and delivers results only while an activity is still
            // attached.
            if (activity != null) {
                deliverResults();
            }
        }

        private void deliverResults() {
            // Writes into the static displayedCarpools shared with the activity; if there are no
            // matches, onFilteredResults shows the no-carpool layout.
            displayedCarpools.clear();
            displayedCarpools.addAll(matches);
            activity.onFilteredResults(displayedCarpools);
        }
    }

    public ArrayList<Ride> sortByScore(ArrayList<Ride> carpools) {
        Collections.sort(carpools, new Comparator<Ride>() {
            public int compare(Ride lhs, Ride rhs) {
                // Higher scores come first.
                return Double.compare(rhs.score, lhs.score);
            }
        });
        return carpools;
    }

    public ArrayList<Ride> sortByRank(ArrayList<Ride> carpools) {
        Collections.sort(carpools, new Comparator<Ride>() {
            public int compare(Ride lhs, Ride rhs) {
                String leftRank = lhs.rank;
                String rightRank = rhs.rank;
                // An empty rank counts as 0, so ranks "3", "" and "1" sort as "", "1", "3"; a
                // non-numeric rank makes Integer.valueOf throw NumberFormatException out of the
                // sort.
                int left = leftRank.isEmpty() ? 0 : Integer.valueOf(lhs.rank);
                int right = rightRank.isEmpty() ? 0 : Integer.valueOf(rhs.rank);
                return left < right ? -1 : left == right ? 0 : 1;
            }
        });
        return carpools;
    }


}

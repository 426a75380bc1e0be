/*
 * Runs the main carpool screen. When the view is created it binds the views, resets the search
 * controls and fetches nearby rides and nearby users for the last known location. It also connects
 * to location services and loads carpools, either from the local cache or by starting a geo-IP
 * lookup. Choosing a source and a destination through place results stores both points; once both
 * are set, a search request replaces the carpool list, and the driver and passenger checkboxes
 * then filter it. The static lists carpools and geolocUsers hold the shown data and are replaced
 * or cleared by the fetch and search callbacks. Broadcasts named by the static action strings
 * reach a ForwardingReceiver registered on each resume and are sent through handleIntent to the
 * IntentAction mapped to that action.
 */
package com.talranor.carpool.Fragment.mainFragment.v3;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.pmrPlus.PmrInstantDetails;
import com.talranor.carpool.Activity.placesSuggestion.PlaceSuggestionLauncher;
import com.talranor.carpool.CustomViews.PermissionsView;
import com.talranor.carpool.CustomViews.TravelCallback;
import com.talranor.carpool.Fragment.BaseFragment;
import com.talranor.carpool.Fragment.mainFragment.v3.actions.CarpoolAddAction;
import com.talranor.carpool.Fragment.mainFragment.v3.actions.CarpoolChangedAction;
import com.talranor.carpool.Fragment.mainFragment.v3.actions.CarpoolDeletedAction;
import com.talranor.carpool.Fragment.mainFragment.v3.actions.IntentAction;
import com.talranor.carpool.Fragment.mainFragment.v3.actions.ResetAction;
import com.talranor.carpool.Fragment.mainFragment.v3.actions.ShowLoadingAction;
import com.talranor.carpool.Fragment.mainFragment.v3.actions.NearbyLocationAction;
import com.talranor.carpool.Fragment.mainFragment.v3.actions.SafeNearbyLocationAction;
import com.talranor.carpool.Fragment.mainFragment.v3.actions.HideViewAction;
import com.talranor.carpool.Fragment.mainFragment.v3.actions.NearbyGeolocUpdater;
import com.talranor.carpool.Fragment.mainFragment.v3.actions.UpdateListAction;
import com.talranor.carpool.Reciever.relay.delta.ForwardingReceiver;
import com.talranor.carpool.Services.FetchCarpoolsFromLocalStorage;
import com.talranor.carpool.Services.FetchLocationFromGeoip;
import com.talranor.carpool.adapter.CarpoolListAdapter;
import com.talranor.carpool.adapter.RealtimeRideAdapter;
import com.talranor.carpool.carpoolapi.CarpoolRequesterFactory;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.match.Trip;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.callbacks.ActionCallback;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.RideListUtils;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;
import com.talranor.carpool.utils.notification.ContentIntentProvider;
import com.talranor.carpool.utils.notification.NotificationHelper;
import com.talranor.carpool.utils.notification.image.NotificationImageLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must implement OnFragmentInteractionListener, or onAttach throws. The fragment
 * itself is the callback for the nearby adapter, the forwarding receiver, the notification helper
 * and the Google API client.
 */
public class MainFragment extends BaseFragment implements TravelCallback, MainFragmentListener, ForwardingReceiver.ReceiveListener, ContentIntentProvider, NotificationImageLoader.BitmapsReadyListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Kept between onCreateView calls because the instance is retained; the previous view is
     * detached from its old parent before a new one is inflated.
     */
    View rootView;

    /**
     * Static, so every instance shares it. fetchNearbyData, loadLocalCarpools and storeCarpools
     * assign a new list, but searchCarpools clears and refills this one in place, so a reference
     * taken earlier sees a search result but not a later reassignment.
     */
    public static ArrayList<Ride> carpools = new ArrayList<Ride>();
    /**
     * Replaced by fetchNearbyData, storeGeolocUsers and addDefaultGeoloc; showGeoloc may also
     * insert a blank Trip at index 0 before handing the list to the adapter.
     */
    public static ArrayList<Trip> geolocUsers = new ArrayList<Trip>();

    @BindView(R.id.create_carpool_btn) Button createCarpoolBtn;
    @BindView(R.id.go_back_btn) Button goBackBtn;
    @BindView(R.id.no_search_result_ll) LinearLayout noSearchResultLl;
    @BindView(R.id.no_result_source_tv) TextView noResultSourceTv;
    @BindView(R.id.no_result_destination_tv) TextView noResultDestinationTv;
    @BindView(R.id.nearby_ll) LinearLayout nearbyLl;
    @BindView(R.id.arrow_up_iv) ImageView mArrowUpIv;
    @BindView(R.id.clear_all_tv) TextView clearAllTv;
    @BindView(R.id.select_one_tv) TextView selectOneTv;
    @BindView(R.id.search_carpool_tv) TextView searchCarpoolTv;
    @BindView(R.id.carpool_listview) public RecyclerView carpoolRecyclerView;
    @BindView(R.id.geoloc_listview) public RecyclerView geolocRecyclerView;
    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.permissions_view) PermissionsView permissionsView;
    @BindView(R.id.aviLoader) AVLoadingIndicatorView aviLoader;
    @BindView(R.id.nearby_place_tv) TextView nearbyPlaceTv;
    @BindView(R.id.source_tv) TextView sourceTv;
    @BindView(R.id.destination_tv) TextView destinationTv;
    @BindView(R.id.driver_checkbox) CheckBox driverCheckBox;
    @BindView(R.id.passenger_checkbox) CheckBox passengerCheckbox;
    @BindView(R.id.app_bar) public AppBarLayout mAppBarLayout;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.searchCarpoolLl) LinearLayout searchCarpoolLl;
    @BindView(R.id.collapsing_toolbar) public CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.search_route_rl) RelativeLayout mSourceDestinationRl;

    /**
     * The hint strings do two jobs: resetLocations restores them, and isIncomplete compares
     * against them to tell whether a field was never chosen.
     */
    @BindString(R.string.source_hint) String defaultSourceText;
    @BindString(R.string.destination_hint) String defaultDestinationText;
    @BindString(R.string.search_all_carpools) String defaultSearchCarpoolText;


    /**
     * Each action is added to the receiver's filter in onResume; all of them except REPORT_ABUSE
     * also get an IntentAction in actionHandlers there.
     */
    public static String LOCATION_ENABLED = "com.talranor.carpool.Fragment.mainFragment.v3.MainFragment.LOCATION_ENABLED";
    public static String LOCATION_ENABLED_GPS = "com.talranor.carpool.Fragment.mainFragment.v3.MainFragment.LOCATION_ENABLED_GPS";
    public static String ADD_CARPOOL = "com.talranor.carpool.Fragment.mainFragment.v3.MainFragment.ADD_CARPOOL";
    public static String REMOVED_CARPOOL = "com.talranor.carpool.Fragment.mainFragment.v3.MainFragment.REMOVED_CARPOOL";
    public static String EDIT_CARPOOL = "com.talranor.carpool.Fragment.mainFragment.v3.MainFragment.EDIT_CARPOOL";
    public static String REPORT_ABUSE = "com.talranor.carpool.Fragment.mainFragment.v3.MainFragment.REPORT_ABUSE";
    public static String PERMISSION = "com.talranor.carpool.Fragment.mainFragment.v3.MainFragment.PERMISSION";
    public static String RIDENOW_ADDED = "com.talranor.carpool.Fragment.mainFragment.v3.MainFragment.RIDENOW_ADDED";
    public static String NETWORK_CONNECTED = "com.talranor.carpool.Fragment.mainFragment.v3.MainFragment.NETWORK_CONNECTED";
    public static String USER_LOGGED_OUT = "com.talranor.carpool.Fragment.mainFragment.v3.MainFragment.USER_LOGGED_OUT";
    public static String LOCAL_CARPOOLS_FETCHED = "com.talranor.carpool.Fragment.mainFragment.v3.MainFragment.LOCAL_CARPOOLS_FETCHED";



    /**
     * Both adapters are rebuilt on every bind rather than updated in place, so a reference kept
     * elsewhere points at the old adapter after a refresh.
     */
    public CarpoolListAdapter carpoolAdapter;
    public RealtimeRideAdapter geolocAdapter;

    private Unbinder unbinder;

    private OnFragmentInteractionListener listener;

    public GoogleApiClient apiClient;
    /**
     * Set true in onStop and onDetach, and false in onResume and onAttach.
     */
    boolean stopped = false;
    public boolean searching = false;
    /**
     * Holds the last place name from reverseGeocode or setNearbyPlace; it is empty until one of
     * them runs.
     */
    String currentAddress = "";

    AppCompatActivity activity;

    Fragment fragment;

    User currentUser;

    Context appContext;
    ForwardingReceiver receiver;
    /**
     * Filled in onResume; HashMap.put overwrites, so each resume replaces the same ten keys with
     * fresh handler instances.
     */
    HashMap<String, IntentAction> actionHandlers = new HashMap<String, IntentAction>();
    /**
     * Both points start null and go back to null on reset or on a place error; hasBothLocations
     * treats null as missing.
     */
    LatLng sourceLatLng, destinationLatLng;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewUtils.removeFromParent(rootView);
        rootView = inflater.inflate(R.layout.main_fragment_layout, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The receiver is registered on this application context in onResume, so it must be
        // unregistered on the same context in onResume and onDestroyView.
        appContext = getActivity().getApplicationContext();
        activity = (AppCompatActivity) getActivity();
        currentUser = SessionManager.getUser(appContext);
        // A missing session user is replaced by an empty User so later code can read currentUser
        // without null checks.
        currentUser = currentUser == null ? new User() : currentUser;

        // Show the compact toolbar once the app bar is nearly collapsed
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Worked example: a collapsing layout 600 px tall with a 150 px minimum height
                // gives a threshold of 300. An offset of -350 leaves 250, so the toolbar shows and
                // the search row fades in; an offset of -200 leaves 400, so both hide.
                if (mCollapsingToolbarLayout.getHeight() + verticalOffset < 2 * ViewCompat.getMinimumHeight(mCollapsingToolbarLayout)) {
                    mToolbar.setVisibility(View.VISIBLE);
                    searchCarpoolLl.animate().alpha(1).setDuration(400);
                } else {
                    mToolbar.setVisibility(View.GONE);
                    searchCarpoolLl.animate().alpha(0).setDuration(600);
                }
            }
        });

        clearAllTv.setVisibility(View.GONE);
        selectOneTv.setVisibility(View.GONE);
        noSearchResultLl.setVisibility(View.GONE);
        // Both checkboxes end up hidden and checked, so filterAndShow shows the full list until a
        // search makes them visible.
        resetCheckboxes();
        this.fragment = this;
        setupCarpoolRecycler();
        setupGeolocRecycler();
        // The first fetch runs before the API client exists, so it uses whatever location
        // ViewUtils already holds, or "0.0","0.0". loadLastLocation then asks right after connect
        // is called; onConnected repeats the same lookup once the connection is up, and any
        // exception here is caught.
        fetchNearbyData();
        buildApiClient();
        loadCarpools();
        loadLastLocation();
        permissionsView.showIfNeeded(getActivity());
        return rootView;
    }

    @OnClick(R.id.searchCarpoolLl) public void onSearchCarpoolLlClick() {
        Navigator.openSearchCarpool(appContext, "", R.string.toolbar_search_carpool_event);
        // The app bar is expanded again so the full search header shows when the user comes back.
        mAppBarLayout.setExpanded(true, true);
    }

    @OnClick(R.id.arrow_up_iv) public void onArrowIvClick() {
        AppLogger.logResourceError(R.string.toolbar_arrow_up_event, appContext);
        // Collapsing the app bar pushes the offset past the threshold above, which shows the
        // compact toolbar.
        mAppBarLayout.setExpanded(false, true);
    }

    @OnClick(R.id.source_tv) public void onSourceTvClick() {
        AppLogger.logResourceError(R.string.toolbar_starting_point_event, appContext);
        startPlacePicker(11, 13);
    }

    @OnClick(R.id.destination_tv) public void onDestinationTvClick() {
        AppLogger.logResourceError(R.string.toolbar_destination_event, appContext);
        startPlacePicker(12, 14);
    }

    @OnClick(R.id.fab) public void onFabClick() {
        AppLogger.logResourceError(R.string.carool_request_fab, appContext);
        // The texts may still be the hint strings, and either point may be null if no place was
        // chosen.
        Bundle extras = PmrInstantDetails.createArguments(sourceTv.getText().toString(), destinationTv.getText().toString(), sourceLatLng, destinationLatLng);
        Intent intent = Navigator.createPmrIntent(appContext, extras);
        appContext.startActivity(intent);
    }

    @OnClick(R.id.nearby_ll) public void onNearbyLlClick() {
        pickPlace(1);
    }

    @OnClick(R.id.clear_all_tv) public void onClearAllClick() {
        noSearchResultLl.setVisibility(View.GONE);
        AppLogger.logResourceError(R.string.toolbar_clear_all_event, appContext);
        // Nearby data is restored and carpools reloaded only when both points were set, because
        // only then did setSource or setDestination run searchCarpools, which hid the nearby
        // section and replaced the list. The check must run before resetLocations nulls the
        // points.
        if (hasBothLocations(sourceLatLng, destinationLatLng)) {
            showNearby();
            loadCarpools();
        }
        selectOneTv.setVisibility(View.GONE);
        resetLocations();
        resetCheckboxes();
        clearAllTv.setVisibility(View.GONE);
    }

    @OnClick(R.id.go_back_btn) public void onGoBackBtnClick() {
        noSearchResultLl.setVisibility(View.GONE);
        AppLogger.logResourceError(R.string.go_back_click_event, appContext);
        // Unlike clear all, this restores the nearby section and reloads without checking the
        // points, because the no-result panel only appears after a search.
        showNearby();
        loadCarpools();
        selectOneTv.setVisibility(View.GONE);
        resetLocations();
        resetCheckboxes();
        clearAllTv.setVisibility(View.GONE);
    }

    @OnClick(R.id.create_carpool_btn) public void onCreateCarpoolClick() {
        AppLogger.logResourceError(R.string.create_carpool_create_click, appContext);
        // The bundle is built before resetLocations nulls the points, so it carries the chosen
        // coordinates.
        Bundle extras = buildCarpoolBundle();
        // listener is null after onDetach, so a click then throws here before the screen resets.
        listener.onCreateCarpool(extras);
        showNearby();
        aviLoader.smoothToShow();
        loadCarpools();
        selectOneTv.setVisibility(View.GONE);
        resetLocations();
        resetCheckboxes();
        clearAllTv.setVisibility(View.GONE);
    }

    /**
     * A null point makes putDouble on its latitude throw; the exception is caught and the keys
     * already written stay. Example: source set, destination null gives comingFromSearch, source,
     * destination, fromLat and fromLon, but no toLat or toLon.
     */
    private Bundle buildCarpoolBundle() {
        Bundle extras = new Bundle();
        try {
            extras.putBoolean("comingFromSearch", true);
            extras.putString("source", sourceTv.getText().toString());
            extras.putString("destination", destinationTv.getText().toString());
            extras.putDouble("fromLat", sourceLatLng.latitude);
            extras.putDouble("fromLon", sourceLatLng.longitude);
            extras.putDouble("toLat", destinationLatLng.latitude);
            extras.putDouble("toLon", destinationLatLng.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extras;
    }

    /**
     * Clears the search label, both points and both texts; it does not hide clearAllTv, so callers
     * hide it themselves.
     */
    public void resetLocations() {
        searchCarpoolTv.setText(defaultSearchCarpoolText);
        sourceLatLng = null;
        destinationLatLng = null;
        sourceTv.setText(defaultSourceText);
        destinationTv.setText(defaultDestinationText);
    }

    /**
     * Both are checked so that once they become visible after a search, the starting filter shows
     * drivers and passengers.
     */
    public void resetCheckboxes() {
        driverCheckBox.setVisibility(View.GONE);
        passengerCheckbox.setVisibility(View.GONE);
        driverCheckBox.setChecked(true);
        passengerCheckbox.setChecked(true);
    }

    @OnClick(R.id.driver_checkbox) public void onDriverCheckboxClick() {
        AppLogger.logResourceError(R.string.toolbar_driver_event, appContext);
        validateCheckboxes();
    }

    @OnClick(R.id.passenger_checkbox) public void onPassengerCheckboxClick() {
        AppLogger.logResourceError(R.string.toolbar_passenger_event, appContext);
        validateCheckboxes();
    }

    /**
     * Acts only after both points are set. With both boxes unchecked it shows the prompt and
     * leaves the current list on screen, so filterAndShow is never called with no box checked.
     */
    public void validateCheckboxes() {
        if (hasBothLocations(sourceLatLng, destinationLatLng)) {
            if (!driverCheckBox.isChecked() && !passengerCheckbox.isChecked()) {
                selectOneTv.setVisibility(View.VISIBLE);
            } else {
                selectOneTv.setVisibility(View.GONE);
                filterAndShow();
            }
        }
    }

    /**
     * A failure to open the places screen is printed and not rethrown.
     */
    public void startPlacePicker(int requestSourceCode, int requestDestinationCode) {
        try {
            Navigator.openPlacesFromActivity(activity, requestDestinationCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With location enabled the place picker opens with the given code; otherwise the location
     * settings request runs with code 8.
     */
    private void pickPlace(int requestCode) {
        try {
            AppLogger.logResourceError(R.string.picker_place_click, appContext);
            if (ViewUtils.isLocationEnabled(appContext)) {
                Navigator.openPlacesPicker(activity, requestCode);
            } else {
                checkPermission(8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupCarpoolRecycler() {
        // Nested scrolling is off for both lists, and each has a fixed size.
        carpoolRecyclerView.setNestedScrollingEnabled(false);
        carpoolRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(appContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        carpoolRecyclerView.setLayoutManager(llm);
    }

    private void setupGeolocRecycler() {
        geolocRecyclerView.setNestedScrollingEnabled(false);
        geolocRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llmGeoloc = new LinearLayoutManager(appContext);
        // The nearby-users list scrolls horizontally, while the carpool list above scrolls
        // vertically.
        llmGeoloc.setOrientation(LinearLayoutManager.HORIZONTAL);
        geolocRecyclerView.setLayoutManager(llmGeoloc);
    }

    /**
     * Stores the newest fused location, refetches nearby data for it and rewrites the nearby
     * label. It returns true even when a step throws.
     */
    public boolean onLocationAvailable() {
        try {
            Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            ViewUtils.setLastLocation(location);
            fetchNearbyData();
            reverseGeocode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Both static lists get new empty instances before the requests go out, so an adapter still
     * holding an old list keeps showing it until a callback rebinds. Coordinates become strings by
     * concatenation, e.g. 48.85 becomes "48.85". On an exception the nearby strip falls back to
     * refreshGeoloc.
     */
    public void fetchNearbyData() {
        try {
            aviLoader.smoothToShow();
            geolocRecyclerView.setVisibility(View.GONE);
            carpoolRecyclerView.setVisibility(View.GONE);
            geolocUsers = new ArrayList<>();
            carpools = new ArrayList<>();
            if (ViewUtils.getLastLocation() != null) {
                fetchCarpools(ViewUtils.getLastLocation().getLatitude() + "", ViewUtils.getLastLocation().getLongitude() + "");
            } else {
                fetchCarpools("0.0", "0.0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            refreshGeoloc();
        }
    }

    /**
     * connect returns at once; the location lookup that needs the connection runs in onConnected.
     */
    public void buildApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this);
        apiClient = builder.addApi(LocationServices.API).build();
        apiClient.connect();
    }

    /**
     * A non-empty cache is shown directly; an empty cache, or any exception while reading it,
     * starts the geo-IP lookup instead.
     */
    private void loadCarpools() {
        try {
            if (FetchCarpoolsFromLocalStorage.carpools.size() > 0) {
                loadLocalCarpools();
            } else {
                startGeoipLookup();
            }
        } catch (Exception e) {
            e.printStackTrace();
            startGeoipLookup();
        }
    }

    /**
     * The cached rides are copied into a new list, so a later in-place clear of carpools by
     * searchCarpools leaves the cache untouched. It always returns true.
     */
    public boolean loadLocalCarpools() {
        aviLoader.smoothToShow();
        carpoolRecyclerView.setVisibility(View.GONE);
        carpools = new ArrayList<Ride>();
        carpools.addAll(FetchCarpoolsFromLocalStorage.carpools);
        bindCarpoolList(carpools);
        return true;
    }

    /**
     * The big-picture style uses the bitmap from NotificationImageLoader; the content intent comes
     * from getContentIntent on this fragment.
     */
    void showCarpoolersNotification(ArrayList<User> users, Bitmap bitmap) {
        NotificationHelper helper = new NotificationHelper(this, appContext, "Carpoolers Nearby", "3 users near you are looking for ride");
        helper.setStyle(NotificationHelper.createBigPictureStyle(bitmap, "Summary text"));
        helper.show(R.string.label_chat_from_faye);
    }

    public void loadLastLocation() {
        try {
            Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (location != null) {
                onLocationUpdated(location);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The carpool request and the nearby-users request go out independently with the same
     * coordinates; each callback binds its own list whenever it arrives, in either order.
     */
    public void fetchCarpools(String lat, String lon) {
        try {
            aviLoader.smoothToShow();
            geolocRecyclerView.setVisibility(View.GONE);
            carpoolRecyclerView.setVisibility(View.GONE);
            fetchNearbyCarpools(lat, lon);
            fetchGeolocUsers(lat, lon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label is updated from the text fields, so it does not matter that the point is assigned
     * after it. Any pick shows clear all, but a search starts only once both points are usable.
     */
    public void setSource(LatLng latLng, String name) {
        try {
            sourceTv.setText(name);
            updateSearchLabel();
            sourceLatLng = latLng;
            clearAllTv.setVisibility(View.VISIBLE);
            if (hasBothLocations(sourceLatLng, destinationLatLng)) {
                showCheckboxes();
                searchCarpools();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDestination(LatLng latLng, String name) {
        try {
            destinationTv.setText(name);
            updateSearchLabel();
            destinationLatLng = latLng;
            clearAllTv.setVisibility(View.VISIBLE);
            if (hasBothLocations(sourceLatLng, destinationLatLng)) {
                showCheckboxes();
                searchCarpools();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when either point is null, because the exception is caught, and when either
     * latitude is exactly 0. Example: a source at (0.0, 10.0) counts as missing even though it is
     * non-null.
     */
    private boolean hasBothLocations(LatLng sourceLatLng, LatLng destinationLatLng) {
        boolean hasBoth = false;
        try {
            if (sourceLatLng.latitude != 0 && destinationLatLng.latitude != 0) {
                hasBoth = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasBoth;
    }

    /**
     * The label becomes the source-to-destination text only when both fields hold real, non-hint
     * text; otherwise the previous label stays.
     */
    public void updateSearchLabel() {
        String source = sourceTv.getText().toString();
        String destination = destinationTv.getText().toString();
        if (!isIncomplete(source, destination)) {
            String query = String.format(appContext.getString(R.string.source_to_destination), source, destination);
            searchCarpoolTv.setText(query);
        }
    }

    /**
     * Starts as true, so a null text, which throws, is reported as incomplete.
     */
    public boolean isIncomplete(String source, String destination) {
        boolean isIncomplete = true;
        try {
            isIncomplete = source.isEmpty() || destination.isEmpty() || source.equals(defaultSourceText) || destination.equals(defaultDestinationText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isIncomplete;
    }

    public void showCheckboxes() {
        driverCheckBox.setVisibility(View.VISIBLE);
        passengerCheckbox.setVisibility(View.VISIBLE);
    }

    /**
     * isFrom decides which side PlaceSuggestionLauncher resolves; the listener routes the result
     * to setSource or setDestination. It returns true even when the extras are missing and the
     * call throws.
     */
    public boolean handlePlaceResult(Intent data, boolean isFrom) {
        try {
            Bundle placeData = data.getExtras();
            PlaceSuggestionLauncher.fetchPlaceDetails(appContext, placeData, isFrom, new PlaceSuggestionLauncher.PlaceSuggestionListener() {
                @Override
                public void onStartLocationResolved(LatLng latLng, String place) {
                    setSource(latLng, place);
                }

                @Override
                public void onEndLocationResolved(LatLng latLng, String place) {
                    setDestination(latLng, place);
                }

                @Override
                public void onError() {
                    // An error clears both sides, not just the one being picked. The texts become
                    // empty rather than the hints, which isIncomplete still treats as incomplete.
                    sourceTv.setText("");
                    sourceLatLng = null;
                    destinationTv.setText("");
                    destinationLatLng = null;
                    ViewUtils.notifyPlacesCleared(appContext);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void searchCarpools() {
        try {
            // Inputs stay disabled until onList runs, so a new pick or filter change cannot start
            // an overlapping search.
            setInputsEnabled(false);
            hideNearby();
            // buildSearchUrl throws if either point is null; the outer catch then leaves the
            // inputs disabled.
            String queryString = ServerConfig.getApiBaseUrl() + buildSearchUrl();
            showSearchLoading();
            noSearchResultLl.setVisibility(View.GONE);
            RequestService<Ride> requestService = new RequestService<Ride>(appContext, queryString, Ride.class);
            requestService.sendRequestWithListCallback(true, null, new ListCallback() {
                @Override
                public void onList(JSONObject errors, ArrayList list) {
                    setInputsEnabled(true);
                    if (errors != null) {
                        // On an error the loader stops, the list and the nearby section come back
                        // and a message shows.
                        showCarpools();
                        showNearby();
                        ViewUtils.showToast(appContext, appContext.getString(R.string.some_error_occurred));
                        return;
                    }
                    try {
                        // The static list is cleared and refilled in place, rides the user cannot
                        // take are removed, the remainder is saved in the background, and the
                        // checkbox filter picks what is shown.
                        if (list.size() > 0) {
                            showCarpools();
                            carpools.clear();
                            carpools.addAll(list);
                            filterCarpools(carpools);
                            saveCarpoolsAsync(carpools);
                            filterAndShow();
                        } else {
                            // With no results the list is emptied and the no-result panel echoes
                            // the searched texts, so onGoBackBtnClick can restore the nearby view.
                            carpools.clear();
                            noResultSourceTv.setText(sourceTv.getText());
                            noResultDestinationTv.setText(destinationTv.getText());
                            noSearchResultLl.setVisibility(View.VISIBLE);
                            aviLoader.smoothToHide();
                            carpoolRecyclerView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Covers every control that can start or change a search.
     */
    public void setInputsEnabled(boolean enabled) {
        sourceTv.setEnabled(enabled);
        destinationTv.setEnabled(enabled);
        driverCheckBox.setEnabled(enabled);
        passengerCheckbox.setEnabled(enabled);
        clearAllTv.setEnabled(enabled);
    }

    /**
     * When both boxes are unchecked no branch runs and the list on screen stays as it was.
     */
    public void filterAndShow() {
        if (isDriverChecked() && isPassengerChecked()) {
            showCarpoolList(carpools);
        } else if (isDriverChecked() && !isPassengerChecked()) {
            ArrayList<Ride> driverCarpools = filterDriverRides(carpools);
            showCarpoolList(driverCarpools);
        } else if (!isDriverChecked() && isPassengerChecked()) {
            ArrayList<Ride> passengerCarpools = filterPassengerRides(carpools);
            showCarpoolList(passengerCarpools);
        }

    }

    public boolean isPassengerChecked() {
        return passengerCheckbox.isChecked();
    }

    public boolean isDriverChecked() {
        return driverCheckBox.isChecked();
    }

    /**
     * Keeps only rides whose hasCar is TRUE. Example: rides with hasCar true, false and null keep
     * only the first here, only the second in filterPassengerRides, and the third only when both
     * boxes are checked.
     */
    public ArrayList<Ride> filterDriverRides(ArrayList<Ride> list) {
        ArrayList<Ride> filteredList = new ArrayList<>();
        try {
            filteredList.addAll(list);
            for (ListIterator<Ride> iter = filteredList.listIterator(); iter.hasNext(); ) {
                Ride ride = iter.next();
                if (!(ride.hasCar != null && ride.hasCar)) {
                    iter.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filteredList;
    }

    /**
     * Keeps only rides whose hasCar is FALSE; a null hasCar is dropped here as well.
     */
    public ArrayList<Ride> filterPassengerRides(ArrayList<Ride> list) {
        ArrayList<Ride> filteredList = new ArrayList<>();
        try {
            filteredList.addAll(list);
            for (ListIterator<Ride> iter = filteredList.listIterator(); iter.hasNext(); ) {
                Ride ride = iter.next();
                if (!(ride.hasCar != null && !ride.hasCar)) {
                    iter.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filteredList;
    }

    public void hideNearby() {
        nearbyLl.setVisibility(View.GONE);
        geolocRecyclerView.setVisibility(View.GONE);
    }

    public void showNearby() {
        nearbyLl.setVisibility(View.VISIBLE);
        geolocRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The format arguments go in this order: destination latitude and longitude, source latitude
     * and longitude, then the URL-encoded source and destination names. The one-argument
     * URLEncoder.encode uses the platform default charset.
     */
    public String buildSearchUrl() {
        String searchQueryFormat = activity.getResources().getString(R.string.search_carpools);
        return String.format(searchQueryFormat, destinationLatLng.latitude, destinationLatLng.longitude, sourceLatLng.latitude, sourceLatLng.longitude, URLEncoder.encode(sourceTv.getText().toString()), URLEncoder.encode(destinationTv.getText().toString()));
    }

    public void fetchNearbyCarpools(String lat, String lon) {
        // The radius is passed as the string "50". On errors the callback returns early, so the
        // loader shown by fetchCarpools stays visible.
        CarpoolRequesterFactory.createCarpoolRequester(appContext).getCarpools(false, lat, lon, "50", new ListCallback() {
            @Override
            public void onList(JSONObject errors, ArrayList list) {
                if (errors != null) {
                    return;
                }
                storeCarpools(list);

            }

            private boolean storeCarpools(ArrayList list) {
                try {
                    // A new list is assigned rather than the old one cleared, so
                    // loadLocalCarpools' copy of the cache and any earlier adapter list are left
                    // as they were.
                    carpools = new ArrayList<>();
                    carpools.addAll(list);
                    filterCarpools(carpools);
                    saveCarpoolsAsync(carpools);
                    showCarpoolList(carpools);

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    ViewUtils.showToast(appContext, appContext.getString(R.string.some_error_occurred));
                }

                return true;
            }
        });
    }

    public void showCarpools() {
        aviLoader.smoothToHide();
        noSearchResultLl.setVisibility(View.GONE);
        carpoolRecyclerView.setVisibility(View.VISIBLE);
    }

    private void showSearchLoading() {
        aviLoader.smoothToShow();
        noSearchResultLl.setVisibility(View.GONE);
        carpoolRecyclerView.setVisibility(View.GONE);
    }

    public void fetchGeolocUsers(String lat, String lon) {
        // The radius is passed as the string "1000"; on errors the strip stays hidden as
        // fetchCarpools left it.
        CarpoolRequesterFactory.createCarpoolRequester(appContext).getNearbyUsers(false, lat, lon, "1000", new ListCallback() {
            @Override
            public void onList(JSONObject errors, ArrayList result) {
                if (errors != null)
                    return;
                storeGeolocUsers(result);


            }

            private boolean storeGeolocUsers(ArrayList result) {
                try {
                    // The fetched users replace the list, the activity's passed trips are merged
                    // in, and then the strip is rebuilt.
                    geolocUsers = new ArrayList<>();
                    geolocUsers.addAll(result);
                    loadGeolocFromIntent();
                    refreshGeoloc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    public void loadGeolocFromIntent() {
        try {
            // The activity's "geolocList" extra is read again on every fetch; the cast is
            // unchecked, so a wrong type lands in the catch.
            ArrayList<Trip> passedGeolocList = (ArrayList<Trip>) getActivity().getIntent().getSerializableExtra("geolocList");
            if (!isNullOrEmpty(passedGeolocList)) {
                mergeGeoloc(passedGeolocList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Adds the passed rides that are not already in the fetched list
    private void mergeGeoloc(ArrayList<Trip> transientGeolocList) {
        // Matching is by rideId, and matches are removed from the passed list itself. Example:
        // fetched ids A, B and passed ids B, C leave the passed list as C and geolocUsers as A, B,
        // C.
        for (ListIterator<Trip> iter = transientGeolocList.listIterator(); iter.hasNext(); ) {
            Trip transientGeoloc = iter.next();
            for (Trip riding : geolocUsers) {
                if (transientGeoloc.rideId.equals(riding.rideId)) {
                    iter.remove();
                    break;
                }
            }
        }
        geolocUsers.addAll(transientGeolocList);
    }

    private boolean isNullOrEmpty(ArrayList<Trip> list) {
        return list == null || list.isEmpty();
    }

    public void refreshGeoloc() {
        // isAdded skips the refresh when a network callback arrives after the fragment has left
        // its activity.
        if (isAdded()) {
            try {
                showGeoloc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showCarpoolList(ArrayList<Ride> carpools) {
        if (isAdded()) {
            try {
                bindCarpoolList(carpools);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null list is replaced by an empty one, so the adapter always gets a list and the empty
     * state still hides the loader.
     */
    private void bindCarpoolList(ArrayList<Ride> carpools) {
        if (carpools == null) {
            carpools = new ArrayList<>();
        }
        setupCarpoolAdapter(carpools);
        showCarpools();
    }

    /**
     * A new adapter is set on each call; up to 20 off-screen item views are cached. It always
     * returns true.
     */
    private boolean setupCarpoolAdapter(ArrayList<Ride> carpools) {
        carpoolAdapter = new CarpoolListAdapter(appContext, carpools);
        carpoolRecyclerView.setAdapter(carpoolAdapter);
        carpoolRecyclerView.setItemViewCacheSize(20);
        carpoolRecyclerView.setDrawingCacheEnabled(true);
        carpoolRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        return true;
    }

    public void showGeoloc() {
        // A non-empty list may get a blank first entry; a null or empty one is replaced by a list
        // holding one blank Trip, so the strip is never empty.
        if (geolocUsers != null && !geolocUsers.isEmpty()) {
            addSelfItem(geolocUsers);
        } else {
            addDefaultGeoloc();
        }
        setupGeolocAdapter();
        geolocRecyclerView.setVisibility(View.VISIBLE);
    }

    private boolean setupGeolocAdapter() {
        // The fragment is passed in as the callback the adapter uses to report onSelected.
        geolocAdapter = new RealtimeRideAdapter(appContext, geolocUsers, activity, this);
        geolocRecyclerView.setAdapter(geolocAdapter);
        return false;
    }

    public boolean addDefaultGeoloc() {
        geolocUsers = new ArrayList<Trip>();
        Trip defaultUser = new Trip();
        geolocUsers.add(defaultUser);
        return false;
    }

    // Puts an empty entry in front of the list unless the stored flag is set
    public boolean addSelfItem(ArrayList<Trip> trips) {
        // The blank entry is added only while no ride has been posted. The check on the first
        // entry's user avoids a second blank when the list already starts with an entry whose user
        // is null.
        if (!PreferenceHelper.hasPostedRide(appContext)) {
            if (trips.get(0).user != null) {
                trips.add(0, new Trip());
            }
        }
        return true;
    }

    @Override
    public void onSelected(Trip trip) {
        AppLogger.logResourceError(R.string.nearby_users, appContext);
        // With location enabled the selected trip opens in the realtime listing; otherwise the
        // location settings request runs with code 9.
        if (ViewUtils.isLocationEnabled(appContext)) {
            Navigator.openRealtimeListing(appContext, trip);
        } else {
            checkPermission(9);
        }
    }

    /**
     * On every API level the result is requestLocationPermission with the same code and a return
     * of true.
     */
    private boolean checkPermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return permissionCheck(requestCode);
        }
        return requestPermission(requestCode);

    }

    /**
     * Context.checkSelfPermission exists only from API 23, which the annotation marks; its only
     * caller runs behind the M check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasLocationPermission() {
        return appContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // Both outcomes go on to the location request
    private boolean permissionCheck(int requestCode) {
        return hasLocationPermission() ? requestPermission(requestCode) : requestPermission(requestCode);
    }

    private boolean requestPermission(int requestCode) {
        requestLocationPermission(requestCode);
        return true;
    }

    public void setPermissionsVisibility(int visibility) {
        permissionsView.setVisibility(visibility);
    }

    /**
     * Shows the place label, then puts the screen in a loading state with both lists hidden; a
     * later fetch callback makes them visible again.
     */
    public void setNearbyPlace(String place) {
        try {
            currentAddress = place;
            updateNearbyLabel(currentAddress);
            nearbyPlaceTv.setVisibility(View.VISIBLE);
            showSearchLoading();
            geolocRecyclerView.setVisibility(View.GONE);

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Non-blank text is wrapped in the "near" format. Blank text with a known location lets
     * ViewUtils.showAddress fill the view, after which onStart wraps that text the same way. A
     * null place throws and is logged.
     */
    private void updateNearbyLabel(String place) {
        try {
            if (place.trim().length() > 0) {
                nearbyPlaceTv.setText(String.format(appContext.getResources().getString(R.string.near), place));
            } else {
                if (ViewUtils.getLastLocation() != null) {
                    ViewUtils.showAddress(appContext, ViewUtils.getLastLocation().getLatitude(), ViewUtils.getLastLocation().getLongitude(), nearbyPlaceTv, new ActionCallback() {
                        @Override
                        public void onStart() {
                            AppLogger.logResourceError(R.string.location_found, getContext());
                            nearbyPlaceTv.setText(String.format(appContext.getResources().getString(R.string.near), nearbyPlaceTv.getText()));
                        }

                        @Override
                        public void onStop() {
                            AppLogger.logResourceError(R.string.location_not_found, getContext());
                        }
                    });
                }
            }
        } catch (Exception ex) {
            AppLogger.logResourceAttribute(R.string.location_error, "Location Error", ex.getLocalizedMessage(), getContext());
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * The broadcast returns through the receiver registered in onResume to the LOCATION_ENABLED
     * handler.
     */
    public void onLocationUpdated(Location location) {
        ViewUtils.setLastLocation(location);
        appContext.sendBroadcast(new Intent(MainFragment.LOCATION_ENABLED));
    }

    /**
     * The loader stays up until a later broadcast or callback hides it.
     */
    public boolean startGeoipLookup() {
        aviLoader.smoothToShow();
        FetchLocationFromGeoip.start(appContext);
        return true;
    }

    /**
     * The task copies the list in its constructor, so clearing or replacing carpools afterwards
     * does not change what is saved.
     */
    public void saveCarpoolsAsync(ArrayList<Ride> carpools) {
        try {
            SaveCarpoolsTask saveCarpoolsTask = new SaveCarpoolsTask(carpools);
            saveCarpoolsTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The local currentUser shadows the field and is null when the field has no user name, so
     * RideListUtils.isAvailableFor receives null for a logged-out session. Rides are removed from
     * the passed list in place.
     */
    public void filterCarpools(ArrayList<Ride> carpools) {
        try {
            ListIterator<Ride> iter = carpools.listIterator();
            User currentUser = UserUtils.hasUserName(this.currentUser) ? this.currentUser : null;
            while (iter.hasNext()) {
                Ride ride = iter.next();
                if (!RideListUtils.isAvailableFor(ride, currentUser)) {
                    iter.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a last location this throws a NullPointerException, which is caught, so the label
     * keeps its previous text.
     */
    public void reverseGeocode() {
        try {
            Geocoder mGeocoder = new Geocoder(appContext, Locale.ENGLISH);
            currentAddress = ViewUtils.getAddress(mGeocoder, ViewUtils.getLastLocation().getLatitude(), ViewUtils.getLastLocation().getLongitude());
            updateNearbyLabel(currentAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (location != null) {
                onLocationUpdated(location);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The handler map is refilled before the receiver is registered, so the first delivered
     * broadcast finds its handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
        activity.invalidateOptionsMenu();
        actionHandlers.put(LOCATION_ENABLED, new SafeNearbyLocationAction());
        actionHandlers.put(LOCATION_ENABLED_GPS, new NearbyLocationAction());
        actionHandlers.put(ADD_CARPOOL, new CarpoolAddAction());
        actionHandlers.put(EDIT_CARPOOL, new CarpoolChangedAction());
        actionHandlers.put(REMOVED_CARPOOL, new CarpoolDeletedAction());
        actionHandlers.put(PERMISSION, new HideViewAction());
        actionHandlers.put(RIDENOW_ADDED, new NearbyGeolocUpdater(appContext, this));
        actionHandlers.put(NETWORK_CONNECTED, new ShowLoadingAction());
        actionHandlers.put(USER_LOGGED_OUT, new UpdateListAction());
        actionHandlers.put(LOCAL_CARPOOLS_FETCHED, new ResetAction());
        // A receiver left over from an earlier resume is unregistered first, so two receivers
        // never forward the same broadcast.
        if (receiver != null) appContext.unregisterReceiver(receiver);
        receiver = new ForwardingReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(LOCATION_ENABLED_GPS);
        filter.addAction(LOCATION_ENABLED);
        filter.addAction(ADD_CARPOOL);
        filter.addAction(EDIT_CARPOOL);
        filter.addAction(REMOVED_CARPOOL);
        filter.addAction(REPORT_ABUSE);
        filter.addAction(PERMISSION);
        filter.addAction(RIDENOW_ADDED);
        filter.addAction(NETWORK_CONNECTED);
        filter.addAction(USER_LOGGED_OUT);
        filter.addAction(LOCAL_CARPOOLS_FETCHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registered on every resume in place of the previous resume's receiver, so one
            // receiver stays registered until onDestroyView.
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
        permissionsView.showIfNeeded(getActivity());
    }

    /**
     * An action without an entry yields a null handler, and the resulting exception is caught and
     * printed.
     */
    @Override
    public void handleIntent(Context context, Intent intent) {
        try {
            IntentAction handler = actionHandlers.get(intent.getAction());
            handler.handle(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stopped = true;
        listener = null;
    }

    /**
     * With setRetainInstance(true), configuration changes keep this instance, which is why
     * onCreateView detaches the old rootView. The cast failure is rethrown with a message naming
     * the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setRetainInstance(true);
        stopped = false;
        try {
            listener = (OnFragmentInteractionListener) activity;
            listener.onFragmentAttached(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * The steps run in order inside one try, so if one throws, the rest are skipped. Nulling
     * receiver stops the next onResume from unregistering it a second time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            unbinder.unbind();
            ViewUtils.removeFromParent(rootView);
            appContext.unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The client is built first if needed, since the settings request is made through it; the
     * completion callback does nothing.
     */
    public void requestLocationPermission(int requestCode) {
        if (apiClient == null) {
            buildApiClient();
        }
        ViewUtils.requestLocationSettings(apiClient, activity, requestCode, new ViewUtils.PermissionCallback() {
            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public PendingIntent getContentIntent() {
        // Notifications built by showCarpoolersNotification get no content intent.
        return null;
    }

    /**
     * Called by NotificationImageLoader once the image is loaded; the notification is built at
     * that point.
     */
    @Override
    public void onBitmapsReady(Bitmap resource, ArrayList<User> users) {
        showCarpoolersNotification(users, resource);
    }

    /**
     * Implemented by the host activity: onFragmentAttached is called from onAttach, and
     * onCreateCarpool receives the bundle from buildCarpoolBundle.
     */
    public interface OnFragmentInteractionListener {
        public void onCreateCarpool(Bundle extras);

        public void onFragmentAttached(Fragment fragment);
    }

    /**
     * Converts rides to JSON off the main thread, then writes the array to preferences on the main
     * thread in onPostExecute.
     */
    public class SaveCarpoolsTask extends AsyncTask<Void, Void, Byte> {

        JSONArray carpoolsJson = new JSONArray();
        ArrayList<Ride> carpools = new ArrayList<>();

        public SaveCarpoolsTask(ArrayList<Ride> carpools) {
            this.carpools.clear();
            this.carpools.addAll(carpools);
        }

        @Override
        protected Byte doInBackground(Void... voids) {
            try {
                for (Ride ride : carpools) {
                    // Clears the riding flag on the shared Ride objects, since only the list was
                    // copied, so the rides on screen change too.
                    ride.setRiding(false);
                    carpoolsJson.put(ride.toJson());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Byte aByte) {
            super.onPostExecute(aByte);
            // An empty array is not written, so a failed conversion or an empty result leaves the
            // previously saved carpools in place.
            if (carpoolsJson.length() > 0) {
                PreferenceHelper.saveCarpools(appContext, carpoolsJson.toString());
            }
        }
    }

}

/*
 * Shows a dialog where the user picks a pickup and a drop-off place, says whether they have a car,
 * and posts an immediate ride request. Typing more than three characters in either input runs
 * searchPlaces, which fetches autocomplete predictions into the matching list. Picking a
 * prediction calls onPlaceSelected, which fills the input and requests place details;
 * geocodeCallback then stores the coordinates for the source or the destination. The source may
 * instead come from the device's last location when the view is created. OK checks the login,
 * requires both coordinate pairs, saves the trip to preferences, starts location posting and
 * reports a Trip to the host activity.
 */
package com.talranor.carpool.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talranor.carpool.Activity.PmrApplication;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.placesSuggestion.PlaceSelectionListener;
import com.talranor.carpool.Activity.placesSuggestion.PlacesSuggestionFetcher;
import com.talranor.carpool.Services.locationUpdate.PostLocationUpdates;
import com.talranor.carpool.adapter.PlaceSuggestionAdapter;
import com.talranor.carpool.avatar.ActionListener;
import com.talranor.carpool.avatar.AvatarFetcher;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.LabelValue;
import com.talranor.carpool.match.Place;
import com.talranor.carpool.match.PlacePrediction;
import com.talranor.carpool.match.Trip;
import com.talranor.carpool.network2.HttpWebService;
import com.talranor.carpool.network2.RequestManager;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.accountkit.loader.LoaderDialog;
import com.talranor.carpool.utils.callbacks.ActionCallback;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.LocationUtils;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RideNowDialogFragment extends DialogFragment implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, PlaceSelectionListener, ActionListener {

    //views
    SwitchCompat carSwitch;
    AutoCompleteTextView sourceInput;
    AutoCompleteTextView destinationInput;
    TextView carStatusText;
    TextView sourceText;
    RelativeLayout sourceLayout;
    RelativeLayout carToggleLayout;
    RelativeLayout buttonsLayout;
    ListView sourcePlacesList;
    ListView destinationPlacesList;
    Button cancelButton;
    ImageView sourceClearButton;
    ImageView destinationClearButton;
    Button okButton;
    //data
    Context context;
    AppCompatActivity activity;
    /**
     * Boxed flag that starts true; it changes only through setHasCar, and its value is copied into
     * preferences and into the Trip when posting.
     */
    Boolean hasCar = true;
    /**
     * Starts as the bundled circular placeholder and is replaced when AvatarFetcher delivers a
     * bitmap through onBitmapLoaded.
     */
    Bitmap avatar;
    /**
     * Set in onAttach from the host activity and told the outcome when the dialog is cancelled or
     * a ride is posted.
     */
    OnButtonClickListener listener;
    /**
     * Replaced, not appended to, on each search: first with a one-item placeholder list, then with
     * the fetched predictions.
     */
    ArrayList<PlacePrediction> places;
    /**
     * Holds the raw text before Uri.encode, so refreshKeyAndSearch can repeat the search, and
     * searchPlaces encodes it again exactly once.
     */
    String lastQuery = "";
    /**
     * Set by every searchPlaces call and read later by geocodeCallback, so place details go to the
     * field that was searched most recently, not to the isSrc of the selection.
     */
    boolean searchingSource = false;
    double sourceLat;
    double sourceLng;
    double destLat;
    double destLng;
    /**
     * Both LatLng fields stay null until coordinates are known; hasBothLocations and the source
     * layout's visibility use null to mean "not chosen yet", while the double fields keep their
     * last value.
     */
    LatLng sourceLatLng;
    LatLng destLatLng;

    public static RideNowDialogFragment newInstance() {
        return new RideNowDialogFragment();
    }

    public interface OnButtonClickListener {
        public void onRideNowResult(boolean posted, Trip ride);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The context is cast to AppCompatActivity first, so a host must be an
            // AppCompatActivity and also implement OnButtonClickListener; either failure is
            // rethrown as a ClassCastException.
            this.listener = (OnButtonClickListener) (AppCompatActivity) context;
        } catch (Exception e) {
            throw new ClassCastException(" must implement onButtonClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_fragment_ride_now, parent);
        this.context = getActivity();
        activity = (AppCompatActivity) getActivity();
        // A fresh empty list, so the adapters have something to show before any search has run.
        places = new ArrayList<PlacePrediction>();
        initViews(view);
        setListeners();
        try {
            avatar = BitmapFactory.decodeResource(getResources(), R.drawable.user_avatar_circular);
            // Reads the last location synchronously, so sourceLatLng is already set when the
            // visibility checks below run.
            fetchCurrentLocation();
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Any exception in this block skips the remaining window and visibility steps, but the
            // inflated view is still returned.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            // With a known current location, the source row is hidden and the address resolved
            // into sourceText is used as the source label instead.
            sourceLayout.setVisibility(sourceLatLng == null ? View.VISIBLE : View.GONE);
            // Without a location the list keeps its current visibility; with one it is hidden
            // together with the source row.
            sourcePlacesList.setVisibility(sourceLatLng == null ? sourcePlacesList.getVisibility() : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public void initViews(View view) {
        sourceText = (TextView) view.findViewById(R.id.source_tv);

        sourceLayout = (RelativeLayout) view.findViewById(R.id.source_ll);
        carToggleLayout = (RelativeLayout) view.findViewById(R.id.car_toggle_layout);
        buttonsLayout = (RelativeLayout) view.findViewById(R.id.buttons_ll);
        sourcePlacesList = (ListView) view.findViewById(R.id.places_lv1);

        destinationPlacesList = (ListView) view.findViewById(R.id.places_lv2);
        sourceInput = (AutoCompleteTextView) view.findViewById(R.id.source);
        destinationInput = (AutoCompleteTextView) view.findViewById(R.id.destination);
        carSwitch = (SwitchCompat) view.findViewById(R.id.car_switch);
        carStatusText = (TextView) view.findViewById(R.id.car_tv);
        okButton = (Button) view.findViewById(R.id.ok);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        sourceClearButton = (ImageView) view.findViewById(R.id.cross_iv1);
        destinationClearButton = (ImageView) view.findViewById(R.id.cross_iv2);
    }

    public void setListeners() {
        sourceClearButton.setOnClickListener(this);
        destinationClearButton.setOnClickListener(this);
        // The watcher below compares with a strict greater-than, so a search begins at four
        // characters: "Mai" collapses the lists, "Main" searches.
        sourceInput.setThreshold(3);
        sourceInput.addTextChangedListener(new TextWatcher() {
                                               @Override
                                               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                               }

                                               @Override
                                               public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                   if (s.length() > sourceInput.getThreshold()) {
                                                       searchPlaces(s.toString(), true);
                                                   } else {
                                                       // Three or fewer characters, including a cleared
                                                       // field, close the source suggestions and bring back
                                                       // the destination input, the car toggle and the
                                                       // buttons.
                                                       showDestinationInput();
                                                   }
                                               }

                                               @Override
                                               public void afterTextChanged(Editable s) {

                                               }
                                           }
        );
        // The destination input uses this fragment's own TextWatcher methods, which follow the
        // same four-character rule.
        destinationInput.addTextChangedListener(this);
        destinationInput.setThreshold(3);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        carSwitch.setOnCheckedChangeListener(this);
    }

    void fetchCurrentLocation() {
        try {
            Location location = ViewUtils.getLastLocation();
            useLocation(location);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void useLocation(Location location) {
        // A null location or one that ViewUtils rejects leaves every source field unchanged, so
        // the source must then be typed.
        if (location != null && ViewUtils.isValidLocation(location.getLatitude(), location.getLongitude()))
            setCurrentLocation(location);
    }

    private void setCurrentLocation(Location location) {
        sourceLat = location.getLatitude();
        sourceLng = location.getLongitude();
        sourceLatLng = new LatLng(sourceLat, sourceLng);
        // Resolves the coordinates to an address and shows it in sourceText; buildSourceRequest
        // later prefers that text as the source label.
        ViewUtils.showAddress(context, sourceLat, sourceLng, sourceText, new ActionCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            // Routes the back key to cancelDialog, whose true result consumes the key; any other
            // key is left to the default handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return cancelDialog();
                    } else
                        return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        if (s.length() > destinationInput.getThreshold()) {
            searchPlaces(s.toString(), false);
        } else {
            // Short destination text hides the destination list and clear button and restores the
            // car toggle and buttons.
            showSourceInput();
        }
    }

    /**
     * Hides the source suggestions, then calls showSourceInput so the shared form controls are
     * restored as well.
     */
    protected void showDestinationInput() {
        sourcePlacesList.setVisibility(View.GONE);
        sourceClearButton.setVisibility(View.GONE);
        destinationInput.setVisibility(View.VISIBLE);
        showSourceInput();
    }

    protected void showSourceInput() {
        sourceInput.setVisibility(View.VISIBLE);
        destinationClearButton.setVisibility(View.GONE);
        destinationPlacesList.setVisibility(View.GONE);
        carToggleLayout.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds an autocomplete URL that is biased to a 5000 metre radius around the last known or
     * default location, then fetches predictions asynchronously. For example, "main st" is sent as
     * input=main%20st.
     */
    public void searchPlaces(String query, boolean isSrc) {
        searchingSource = isSrc;
        lastQuery = query;
        query = Uri.encode(query);
        Location location = getLastKnownLocation();
        String api_key = PreferenceHelper.getPlacesApiKey(context);
        final String url = PreferenceHelper.placesBaseUrl + PreferenceHelper.autocompletePath +
                "input=" + query + "&sensor=false&key=" + api_key + "&location=" + location.getLatitude() + ","
                + location.getLongitude() + "&radius=5000";
        // Source searches hide the destination input and the form controls; destination searches
        // keep the source input and open the destination list.
        if (isSrc)
            showSearchMode();
        else
            showPlacesListMode();
        // Shows one highlighted placeholder entry right away, so the list is not empty while the
        // request is pending.
        showEmptyPlaces(isSrc);
        PlacesSuggestionFetcher.fetchPredictions(context, url, new PlacesSuggestionFetcher.PredictionListener() {
            @Override
            public void onPredictions(ArrayList<PlacePrediction> data) {
                // Overwrites the shared list, so whichever response arrives last decides what the
                // lists show.
                places = data;
                updatePlacesList(isSrc);
            }

            @Override
            public void onError() {
                // A failed prediction request refreshes the API key and runs the same search
                // again.
                refreshKeyAndSearch(isSrc);
            }
        });
    }

    protected boolean showPlacesListMode() {
        destinationPlacesList.setVisibility(View.VISIBLE);
        destinationClearButton.setVisibility(View.VISIBLE);
        carToggleLayout.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.GONE);
        return false;
    }

    protected boolean showSearchMode() {
        sourceInput.setVisibility(View.VISIBLE);
        sourcePlacesList.setVisibility(View.VISIBLE);
        sourceClearButton.setVisibility(View.VISIBLE);
        destinationPlacesList.setVisibility(View.GONE);
        destinationClearButton.setVisibility(View.GONE);
        destinationInput.setVisibility(View.GONE);
        carToggleLayout.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.GONE);
        return true;
    }

    /**
     * Falls back to LocationUtils' default location when ViewUtils has no last location.
     */
    public Location getLastKnownLocation() {
        Location location = ViewUtils.getLastLocation();
        return location != null ? location : LocationUtils.getDefaultLocation(context);
    }

    public void showEmptyPlaces(boolean isSrc) {
        PlacePrediction place = new PlacePrediction();
        place.highlighted = true;
        places = new ArrayList<PlacePrediction>();
        places.add(place);
        updatePlacesList(isSrc);
    }

    /**
     * Picks the source or destination ListView; each list gets a new adapter built on the current
     * places list.
     */
    protected void updatePlacesList(boolean isSrc) {
        if (isSrc)
            populateSourceList(isSrc);
        else
            populateDestinationList(isSrc);
    }

    private boolean populateDestinationList(boolean isSrc) {
        // Passes this fragment as the selection listener, so taps in the list come back through
        // onPlaceSelected with the same isSrc flag.
        PlaceSuggestionAdapter adapter = new PlaceSuggestionAdapter(context, places, this, isSrc);
        destinationPlacesList.setAdapter(adapter);
        return false;
    }

    private boolean populateSourceList(boolean isSrc) {
        PlaceSuggestionAdapter adapter = new PlaceSuggestionAdapter(context, places, this, isSrc);
        sourcePlacesList.setAdapter(adapter);
        return true;
    }

    public void refreshKeyAndSearch(final boolean isSrc) {
        // if the places request fails, fetch the config again and then repeat the search
        PreferenceHelper.refreshPlacesApiKey(context, new ActionCallback() {
            @Override
            public void onStart() {
                // Runs in onStart of the refresh callback and passes lastQuery, the unencoded
                // text, because searchPlaces encodes it itself.
                searchPlaces(lastQuery, isSrc);
            }

            @Override
            public void onStop() {
            }
        });
    }


    @Override
    public void onPlaceSelected(PlacePrediction selectedPlace, boolean isSrc) {
        if (isSrc)
            setSourcePlace(selectedPlace);
        else
            setDestinationPlace(selectedPlace);
        RequestManager.reset();
        // Uses the prediction's placeId as the reference parameter of the details request;
        // geocodeCallback handles the response.
        String url = new StringBuilder(PreferenceHelper.placesBaseUrl).append(PreferenceHelper.placeDetailsPath).
                append("&key=").append(PreferenceHelper.getPlacesApiKey(context)).append("&reference=")
                .append(selectedPlace.placeId).append("&sensor=true").toString();
        RequestManager.getInstance(context).get(true, geocodeCallback, context, url, new ArrayList<LabelValue>());
    }

    protected boolean setDestinationPlace(PlacePrediction place) {
        destinationInput.setText(place.description);
        showSourceInput();
        destinationClearButton.setVisibility(View.VISIBLE);
        return false;
    }

    protected boolean setSourcePlace(PlacePrediction place) {
        sourceInput.setText(place.description);
        showDestinationInput();
        sourceClearButton.setVisibility(View.VISIBLE);
        return true;
    }

    HttpWebService.Callback geocodeCallback = new HttpWebService.Callback() {

        @Override
        public void onNoResponse() {
            // No response leaves the coordinates unset, so OK will not post until a place is
            // picked again.
            ViewUtils.showDefaultError(context);
        }

        @Override
        public void onResponse(String result) {
            try {
                // Reads result.geometry.location from the details response; a missing key or
                // malformed JSON is only printed, and the previous coordinates stay as they were.
                JSONObject loc = new JSONObject(result).getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                if (!searchingSource)
                    parseDestinationLocation(loc);
                else
                    parseSourceLocation(loc);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    public boolean parseSourceLocation(JSONObject location) throws JSONException {
        // getDouble throws JSONException if lat or lng is missing, before any field is written.
        sourceLat = location.getDouble("lat");
        sourceLng = location.getDouble("lng");
        sourceLatLng = new LatLng(sourceLat, sourceLng);
        return true;
    }

    public boolean parseDestinationLocation(JSONObject location) throws JSONException {
        destLat = location.getDouble("lat");
        destLng = location.getDouble("lng");
        destLatLng = new LatLng(destLat, destLng);
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only the car switch is handled; a change from any other button is ignored.
        switch (button.getId()) {
            case R.id.car_switch:
                setHasCar(isChecked);
                break;
        }
    }

    public void setHasCar(boolean isChecked) {
        // Stores the choice, logs the label through AppLogger and then updates the status text.
        hasCar = isChecked;
        AppLogger.logResourceError(R.string.drive_now_has_car, context);
        updateCarLabel(isChecked);
    }

    void updateCarLabel(boolean isChecked) {
        // Checked shows the "have a car" text; unchecked shows the "don't have a car" text.
        String carStatus = isChecked ? getString(R.string.have_a_car) : getString(R.string.dont_have_car);
        carStatusText.setText(carStatus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                confirmRideNow(R.string.label_ride_now, context);
                break;

            case R.id.cancel:
                cancelDialog();
                break;

            case R.id.cross_iv1:
                // Clearing the text fires the input's watcher with length zero, which collapses
                // the matching suggestion list.
                sourceInput.setText("");
                break;

            case R.id.cross_iv2:
                destinationInput.setText("");
                break;
        }
    }

    /**
     * Dismisses the dialog first, then reports no post and no trip to the host; returns true so
     * the back key listener consumes the key.
     */
    protected boolean cancelDialog() {
        AppLogger.logResourceError(R.string.label_cancel_button, context);
        dismiss();
        listener.onRideNowResult(false, null);
        return true;
    }

    /**
     * Logs the label, then submits only if the session user has a user name; otherwise opens login
     * with a ride-now message, and the dialog stays open.
     */
    public void confirmRideNow(int label, Context context) {
        try {
            AppLogger.logResourceError(label, context);
            User user = SessionManager.getCurrentUser(context);
            if (UserUtils.hasUserName(user))
                submitRideNow();
            else
                Navigator.openLogin(context, true, R.string.ride_now_dialog_to_login);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean submitRideNow() {
        // Short-circuits, so with either place missing nothing is saved or posted and false is
        // returned without any message.
        return hasBothLocations() && postRideNow();
    }

    boolean hasBothLocations() {
        return (sourceLatLng != null && destLatLng != null);
    }

    /**
     * Saves the destination, source, pending flag and car choice before posting, so preferences
     * hold the ride even if posting never completes. Returns true once the posting has started,
     * including when an exception was caught.
     */
    boolean postRideNow() {
        try {
            Place destination = buildDestinationRequest();
            Place source = buildSourceRequest();
            PreferenceHelper.saveDestination(context, destination);
            PreferenceHelper.saveSource(context, source);
            PreferenceHelper.setRideNowPending(context, true);
            PreferenceHelper.saveHasCar(context, hasCar);
            final ProgressDialog loader = new LoaderDialog(context);
            loader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loader.show();
            // Posting starts from the source coordinates; the callback sends the notification,
            // reports the trip and closes both dialogs.
            PostLocationUpdates.startPosting(sourceLat, sourceLng, context, new PostLocationUpdates.PostCallback() {
                @Override
                public void onComplete() {
                    try {
                        User user = SessionManager.getCurrentUser(context);
                        String format = context.getResources().getString(R.string.ridenow_notification);
                        // The string resource is a format pattern that takes the current user's
                        // id, for example producing a path for user 42.
                        String path = String.format(format, user.getId());
                        String url = ServerConfig.getApiBaseUrl() + path;
                        RequestManager.reset();
                        // Posts a delay of zero with noopCallback, so the response is ignored and
                        // the host is told about the trip without waiting for it.
                        RequestManager.getInstance(context).post(false, noopCallback, context, url, buildDelayJson(0));
                        resetSoftInputMode();
                        listener.onRideNowResult(true, buildRideData());
                        // The loader is closed before this dialog, and only once the host has
                        // received the Trip.
                        ViewUtils.dismissDialog(loader);
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private Place buildSourceRequest() {
        Place source = new Place();
        // Prefers the address resolved from the current location; when it is empty, the typed
        // source text is used as the label.
        source.label = sourceText.getText().toString().isEmpty() ? sourceInput.getText().toString() : sourceText.getText().toString();
        source.lat = sourceLat;
        source.lng = sourceLng;
        return source;
    }

    /**
     * The label is the destination input text, which holds the chosen prediction's description or
     * whatever the user typed afterwards.
     */
    private Place buildDestinationRequest() {
        Place place = new Place();
        place.label = destinationInput.getText().toString();
        place.lat = destLat;
        place.lng = destLng;
        return place;
    }

    HttpWebService.Callback noopCallback = new HttpWebService.Callback() {

        @Override
        public void onNoResponse() {
        }

        @Override
        public void onResponse(String result) {
        }
    };


    protected void resetSoftInputMode() {
        try {
            // Keeps the soft keyboard hidden while the dialog is closing; a missing dialog or
            // window is only printed.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the delay in a one-field object, so 0 gives {"delay":0}; a put failure is printed and
     * an empty object is returned.
     */
    JSONObject buildDelayJson(int delay) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("delay", delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Builds the trip from the current form state and session user. The timestamp is whole
     * seconds, so 12345678 ms becomes 12345.
     */
    public Trip buildRideData() {
        Trip trip = new Trip();
        try {
            trip.type = "Point";
            trip.shared = false;
            trip.toName = destinationInput.getText().toString();
            trip.status = "isDriving";
            trip.hasCar = hasCar;
            User user = SessionManager.getCurrentUser(context);
            trip.user = user;
            trip.locLat = sourceLat;
            trip.locLng = sourceLng;
            trip.timestamp = (System.currentTimeMillis() / 1000);
            trip.toLocLat = destLat;
            trip.toLocLng = destLng;
            DisplayImageOptions options = PmrApplication.createDefaultOptions(context);
            AvatarFetcher avatarFetcher = new AvatarFetcher(context);
            // The avatar request is asynchronous and returns through onBitmapLoaded into the
            // avatar field, not into the Trip, which has already been returned by then.
            avatarFetcher.fetch(options, this, user.getImage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trip;
    }

    @Override
    public void onBitmapLoadedWithUser(Bitmap bitmap, User user) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Replaces the placeholder avatar decoded in onCreateView with the fetched bitmap.
        this.avatar = bitmap;
    }

}

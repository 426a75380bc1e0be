/*
 * Search screen that turns typed text into place autocomplete suggestions and returns the chosen
 * one to its caller. Typing past the threshold builds a request URL from the query, the current or
 * default location and the stored API key, and PlacesSuggestionFetcher delivers the predictions
 * into the list. On error the key is refreshed and the last query is retried. A selected
 * prediction goes back under the "place" extra with RESULT_OK.
 */
package com.talranor.carpool.Activity.placesSuggestion;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.parent.BaseActivity;
import com.talranor.carpool.adapter.PlaceSuggestionAdapter;
import com.talranor.carpool.match.PlacePrediction;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.callbacks.ActionCallback;
import com.talranor.carpool.utils.helpers.LocationUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class PlacesSuggestionActivity extends BaseActivity implements TextWatcher, PlaceSelectionListener {
    Context appContext;
    Context activityContext;
    ArrayList<PlacePrediction> placeSuggestions;
    /**
     * Views switched by showOnly, so exactly one of the note and the list is visible at a time.
     */
    ArrayList<View> suggestionViews;
    @BindView(R.id.search_bar)
    AutoCompleteTextView searchBarTv;
    @BindView(R.id.lv)
    ListView listView;
    @BindView(R.id.tv)
    TextView searchBarTvNote;
    @BindView(R.id.clear_iv)
    ImageView clearAllIv;
    /**
     * Value is 0 before onCreate, 1 after a fresh create, and 2 after a recreate from saved state
     * or once the first onStart has run.
     */
    int launchState = 0;
    /**
     * Raw text of the latest search, kept before spaces are encoded, so refreshKeyAndRetry can
     * run it again.
     */
    String lastQuery = "";
    public PlacesSuggestionActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the layout set in BaseActivity.onCreate; ButterKnife must bind after this so
        // the ids resolve in the new layout.
        setContentView(R.layout.places_suggestions);
        ButterKnife.bind(this);
        placeSuggestions = new ArrayList<>();
        launchState = 1;
        // A fresh launch gets the fade transition here; a recreated instance skips it and is
        // marked 2 so onStart applies the fade instead.
        if (savedInstanceState == null)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        else
            launchState = 2;
        appContext = getApplicationContext();
        activityContext = this;
        searchBarTv.setFocusable(true);
        searchBarTv.addTextChangedListener(this);
        searchBarTv.setThreshold(3);
        suggestionViews = new ArrayList<>();
        suggestionViews.add(searchBarTvNote);
        suggestionViews.add(listView);
        showOnly(searchBarTvNote);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fade runs on every start except the first one after a fresh create, which already
        // got it in onCreate and only moves the state to 2.
        if (launchState > 1) overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if (launchState == 1) {
            launchState++;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            clearAllIv.setVisibility(View.VISIBLE);
        } else {
            clearAllIv.setVisibility(View.GONE);

        }
        // With a threshold of 3, a search runs only from the fourth character on: "abc" shows the
        // note and "abcd" sends a query. Shorter text, including cleared text, hides the list
        // again.
        if (s.length() > searchBarTv.getThreshold()) searchPlaces(s.toString());
        else showOnly(searchBarTvNote);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @OnClick(R.id.clear_iv)
    public void onClearIvClick() {
        // Setting empty text fires onTextChanged, which hides this icon and shows the note.
        searchBarTv.setText("");
    }

    /**
     * Falls back to the default from LocationUtils when ViewUtils has no last location;
     * searchPlaces reads latitude and longitude from the result directly.
     */
    public Location getCurrentLocation() {
        Location location = ViewUtils.getLastLocation();
        if (location == null)
            location = LocationUtils.getDefaultLocation(appContext);
        return location;
    }

    void showOnly(View viewToShow) {
        for (View v :
                suggestionViews) {
            if (viewToShow == v) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void searchPlaces(String query) {
        lastQuery = query;
        // The query is URL-encoded, so "main st" is sent as "main+st" and "a&b" as "a%26b".
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Location location = getCurrentLocation();
        final String finalUrl = PreferenceHelper.placesBaseUrl + PreferenceHelper.autocompletePath +
                "input=" + query +
                "&sensor=false&key=" + PreferenceHelper.getPlacesApiKey(appContext) +
                "&location=" + location.getLatitude() + "," + location.getLongitude() +
                "&radius=5000";
        // The list shows a single placeholder entry until predictions arrive and replace the
        // adapter.
        showOnly(listView);
        showLoadingItem();
        PlacesSuggestionFetcher.fetchPredictions(appContext, finalUrl, new PlacesSuggestionFetcher.PredictionListener() {
            @Override
            public void onPredictions(ArrayList<PlacePrediction> predictions) {
                placeSuggestions = predictions;
                listView.setAdapter(new PlaceSuggestionAdapter(activityContext, placeSuggestions, PlacesSuggestionActivity.this, false));
            }

            @Override
            public void onError() {
                refreshKeyAndRetry();
            }
        });
    }

    public void showLoadingItem() {
        // A default PlacePrediction flagged highlighted is the loading entry; placeSuggestions is
        // replaced, not appended to.
        PlacePrediction placePrediction = new PlacePrediction();
        placePrediction.highlighted = true;
        placeSuggestions = new ArrayList<>();
        placeSuggestions.add(placePrediction);
        listView.setAdapter(new PlaceSuggestionAdapter(activityContext, placeSuggestions, this, false));
    }

    public void refreshKeyAndRetry() {
        // Runs on fetch errors: it refreshes the stored places API key, and when the callback's
        // onStart fires it reruns lastQuery with the new key.
        PreferenceHelper.refreshPlacesApiKey(appContext, new ActionCallback() {
            @Override
            public void onStart() {
                searchPlaces(lastQuery);
            }

            @Override
            public void onStop() {
            }
        });
    }

    @Override
    public void onPlaceSelected(PlacePrediction placePrediction, boolean isFromHistory) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("place", placePrediction);
        // The result reuses the launching intent and adds the prediction under "place", the key
        // PlaceSuggestionLauncher.fetchPlaceDetails reads.
        Intent intent = getIntent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        PlacesSuggestionActivity.this.finish();
    }

}

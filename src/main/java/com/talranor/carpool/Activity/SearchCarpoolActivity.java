package com.talranor.carpool.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Activity.placesSuggestion.PlaceSuggestionLauncher;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

/**
 * Asks for a route, a source and a destination picked on the place suggestion screen, and shows
 * the carpools along it (SearchResultActivity), within a company when the extra "companyId" names
 * one.
 */
public class SearchCarpoolActivity extends BaseAppCompatActivity implements View.OnClickListener,
        PlaceSuggestionLauncher.PlaceSuggestionListener {
    static final int SOURCE_REQUEST = 13;
    static final int DESTINATION_REQUEST = 14;

    TextView sourceText, destinationText;
    Button searchButton;
    LatLng sourceLatLng, destinationLatLng;
    String source = "", destination = "";
    String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_carpool);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.search_carpool_title);

        companyId = getIntent().getStringExtra("companyId");
        sourceText = (TextView) findViewById(R.id.source_tv);
        destinationText = (TextView) findViewById(R.id.destination_tv);
        searchButton = (Button) findViewById(R.id.search_carpool_tv);
        sourceText.setOnClickListener(this);
        destinationText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        updateSearchButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.source_tv:
                Navigator.openPlacesFromActivity(this, SOURCE_REQUEST);
                break;
            case R.id.destination_tv:
                Navigator.openPlacesFromActivity(this, DESTINATION_REQUEST);
                break;
            case R.id.search_carpool_tv:
                openResults();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null
                && (requestCode == SOURCE_REQUEST || requestCode == DESTINATION_REQUEST)) {
            PlaceSuggestionLauncher.fetchPlaceDetails(this, data.getExtras(), requestCode == SOURCE_REQUEST, this);
        }
    }

    @Override
    public void onStartLocationResolved(LatLng latLng, String description) {
        sourceLatLng = latLng;
        source = description;
        sourceText.setText(description);
        updateSearchButton();
    }

    @Override
    public void onEndLocationResolved(LatLng latLng, String description) {
        destinationLatLng = latLng;
        destination = description;
        destinationText.setText(description);
        updateSearchButton();
    }

    @Override
    public void onError() {
        ViewUtils.showMessage(this, getString(R.string.place_not_found));
    }

    void updateSearchButton() {
        searchButton.setEnabled(sourceLatLng != null && destinationLatLng != null);
    }

    void openResults() {
        if (sourceLatLng == null || destinationLatLng == null) {
            return;
        }
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("fromLat", sourceLatLng.latitude);
        intent.putExtra("fromLon", sourceLatLng.longitude);
        intent.putExtra("toLat", destinationLatLng.latitude);
        intent.putExtra("toLon", destinationLatLng.longitude);
        intent.putExtra("source", source);
        intent.putExtra("destination", destination);
        intent.putExtra("companyId", companyId);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

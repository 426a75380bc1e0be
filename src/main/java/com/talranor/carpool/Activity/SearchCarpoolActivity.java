package com.talranor.carpool.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Activity.placesSuggestion.PlaceSuggestionLauncher;
import com.talranor.carpool.Activity.placesSuggestion.PlacesSuggestionActivity;
import com.talranor.carpool.utils.helpers.ViewUtils;

/**
 * Asks for the two ends of a route and then shows the carpools along it (SearchResultActivity),
 * within a company when the extra "companyId" names one.
 */
public class SearchCarpoolActivity extends BaseAppCompatActivity implements View.OnClickListener {

    static final int SOURCE_REQUEST = 13;
    static final int DESTINATION_REQUEST = 14;

    TextView sourceTv, destinationTv;
    LatLng sourceLatLng, destinationLatLng;
    String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_carpool);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewUtils.setupActionBar(getSupportActionBar(), this, -1, R.string.search_all_carpools);
        companyId = getIntent().getStringExtra("companyId");
        sourceTv = (TextView) findViewById(R.id.source_tv);
        destinationTv = (TextView) findViewById(R.id.destination_tv);
        sourceTv.setOnClickListener(this);
        destinationTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int requestCode = v.getId() == R.id.source_tv ? SOURCE_REQUEST : DESTINATION_REQUEST;
        startActivityForResult(new Intent(this, PlacesSuggestionActivity.class), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        PlaceSuggestionLauncher.fetchPlaceDetails(this, data.getExtras(), requestCode == SOURCE_REQUEST,
                new PlaceSuggestionLauncher.PlaceSuggestionListener() {
                    @Override
                    public void onStartLocationResolved(LatLng latLng, String description) {
                        sourceLatLng = latLng;
                        sourceTv.setText(description);
                        searchIfComplete();
                    }

                    @Override
                    public void onEndLocationResolved(LatLng latLng, String description) {
                        destinationLatLng = latLng;
                        destinationTv.setText(description);
                        searchIfComplete();
                    }

                    @Override
                    public void onError() {
                        ViewUtils.notifyPlacesCleared(SearchCarpoolActivity.this);
                    }
                });
    }

    void searchIfComplete() {
        if (sourceLatLng == null || destinationLatLng == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putDouble("fromLat", sourceLatLng.latitude);
        extras.putDouble("fromLon", sourceLatLng.longitude);
        extras.putDouble("toLat", destinationLatLng.latitude);
        extras.putDouble("toLon", destinationLatLng.longitude);
        extras.putString("source", sourceTv.getText().toString());
        extras.putString("destination", destinationTv.getText().toString());
        extras.putString("companyId", companyId == null ? "" : companyId);
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtras(extras);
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

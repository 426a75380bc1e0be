package com.talranor.carpool.Activity;

import com.talranor.carpool.utils.helpers.ViewUtils;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Fragment.RideNowDialogFragment;
import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.adapter.RealtimeAdapter;
import com.talranor.carpool.match.Trip;
import com.talranor.carpool.utils.BroadcastHelper;

import java.util.ArrayList;

/**
 * The people travelling nearby now, the one picked on the home screen (extra "geoloc") first.
 * Picking the "ride now" entry, which has no user, first asks where the user is going now.
 */
public class RealtimeListingActivity extends BaseAppCompatActivity implements RideNowDialogFragment.OnButtonClickListener {

    ListView listView;
    View emptyView;
    ArrayList<Trip> trips = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_listing);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewUtils.setupActionBar(getSupportActionBar(), this, -1, R.string.travelling_now);
        listView = (ListView) findViewById(R.id.lv);
        emptyView = findViewById(R.id.no_user_ll);

        Trip selected = (Trip) getIntent().getSerializableExtra("geoloc");
        if (selected != null && selected.user != null) {
            trips.add(selected);
        } else if (savedInstanceState == null) {
            RideNowDialogFragment.newInstance().show(getSupportFragmentManager(), "rideNow");
        }
        showTrips();
    }

    void showTrips() {
        for (Trip trip : MainFragment.geolocUsers) {
            if (trip.user != null && !isListed(trip)) {
                trips.add(trip);
            }
        }
        listView.setAdapter(new RealtimeAdapter(this, this, trips));
        emptyView.setVisibility(trips.isEmpty() ? View.VISIBLE : View.GONE);
    }

    boolean isListed(Trip trip) {
        for (Trip listed : trips) {
            if (listed.user.getId().equals(trip.user.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRideNowResult(boolean posted, Trip ride) {
        if (posted && ride != null) {
            BroadcastHelper.sendRideNowBroadcast(this, ride);
        } else if (trips.isEmpty()) {
            finish();
        }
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

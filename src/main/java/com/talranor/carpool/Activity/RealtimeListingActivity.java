package com.talranor.carpool.Activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Fragment.RideNowDialogFragment;
import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.adapter.RealtimeAdapter;
import com.talranor.carpool.match.Trip;
import com.talranor.carpool.utils.BroadcastHelper;

import java.util.ArrayList;

/**
 * Who is travelling nearby right now: the people of the home screen's strip, with distance and
 * ways to reach them, starting at the one picked there (extra "geoloc"). The strip's "Ride now"
 * entry (a trip without a user) opens the ride now dialog instead; a posted ride joins the list.
 */
public class RealtimeListingActivity extends BaseAppCompatActivity implements RideNowDialogFragment.OnButtonClickListener {
    static final String RIDE_NOW_TAG = "ride_now";

    ListView listView;
    LinearLayout noListLayout;
    RealtimeAdapter adapter;
    ArrayList<Trip> trips = new ArrayList<Trip>();
    Trip selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_listing);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.travelling_now);
        listView = (ListView) findViewById(R.id.lv);
        noListLayout = (LinearLayout) findViewById(R.id.no_list_ll);

        selected = (Trip) getIntent().getSerializableExtra("geoloc");
        trips.addAll(MainFragment.geolocUsers);
        if (selected != null && selected.user != null && indexOf(selected) < 0) {
            trips.add(0, selected);
        }
        adapter = new RealtimeAdapter(this, this, trips);
        listView.setAdapter(adapter);
        showList();
        if (selected != null && selected.user == null) {
            if (savedInstanceState == null) {
                RideNowDialogFragment.newInstance().show(getSupportFragmentManager(), RIDE_NOW_TAG);
            }
        } else if (selected != null) {
            listView.setSelection(Math.max(0, indexOf(selected)));
        }
    }

    int indexOf(Trip trip) {
        for (int i = 0; i < trips.size(); i++) {
            Trip each = trips.get(i);
            if (each.user != null && each.rideId.equals(trip.rideId)
                    && each.user.getId().equals(trip.user.getId())) {
                return i;
            }
        }
        return -1;
    }

    void showList() {
        boolean anyone = false;
        for (Trip trip : trips) {
            anyone |= trip.user != null;
        }
        listView.setVisibility(anyone ? View.VISIBLE : View.GONE);
        noListLayout.setVisibility(anyone ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRideNowResult(boolean posted, Trip ride) {
        if (posted && ride != null) {
            BroadcastHelper.sendRideNowBroadcast(this, ride);
            trips.add(0, ride);
            adapter.notifyDataSetChanged();
            showList();
            listView.setSelection(0);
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

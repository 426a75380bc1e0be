package com.talranor.carpool.Activity.filter.action;

import android.content.Context;
import android.widget.Toast;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.filter.FilterActivity;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.Fragment.search.SearchCallback;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.match.SearchFilter;

import java.util.ArrayList;

public class ApplyFilterAction implements FilterAction {

    Context context;
    boolean driverFilter;
    boolean passengerFilter;
    boolean smokingAllowed;
    boolean petsAllowed;
    boolean musicAllowed;
    String origin, destination, date;

    public ApplyFilterAction(Context context, boolean driverFilter, boolean passengerFilter, boolean smokingAllowed, boolean petsAllowed,
                             boolean musicAllowed, String origin, String destination, String date) {
        this.context = context;
        this.driverFilter = driverFilter;
        this.passengerFilter = passengerFilter;
        this.smokingAllowed = smokingAllowed;
        this.petsAllowed = petsAllowed;
        this.musicAllowed = musicAllowed;
        this.origin = origin;
        this.destination = destination;
        this.date = date;
    }

    @Override
    public void apply(FilterActivity filterActivity, SearchFilter previousFilter, SearchCallback searchResult) {
        AppLogger.logResourceError(R.string.filter_apply_button, context);

        ArrayList<Ride> filteredStops = new ArrayList<>();
        filteredStops = filterActivity.filterCarpools();

        // Set the search result
        previousFilter.setFilters(driverFilter, passengerFilter, smokingAllowed, petsAllowed, musicAllowed, origin, destination, date);
        searchResult.setResults(filteredStops, previousFilter);

        Toast.makeText(context, R.string.filter_applied, Toast.LENGTH_SHORT).show();
        filterActivity.closeFilter();
    }
}

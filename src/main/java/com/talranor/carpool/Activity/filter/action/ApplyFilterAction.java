/*
 * Holds the choices made on the filter screen and, when applied, asks the activity for the rides
 * that pass its own filtering, writes the choices into the caller's SearchFilter and hands both to
 * the search callback. The callback gets the same SearchFilter object it was passed, now updated,
 * so the caller keeps the new settings. A short toast is shown and the activity is closed last.
 */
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
    boolean verifiedOnly;
    boolean sameCompanyOnly;
    boolean regularOnly;
    boolean sortByPrice;
    boolean sortByStartTime;
    /**
     * These strings are passed unchanged to SearchFilter.setFilters; a reset writes an empty date,
     * the driver tag and the default car type instead.
     */
    String specificDate, driverPassengerMode, carType;

    public ApplyFilterAction(Context context, boolean verifiedOnly, boolean sameCompanyOnly, boolean regularOnly, boolean sortByPrice,
                             boolean sortByStartTime, String specificDate, String driverPassengerMode, String carType) {
        this.context = context;
        this.verifiedOnly = verifiedOnly;
        this.sameCompanyOnly = sameCompanyOnly;
        this.regularOnly = regularOnly;
        this.sortByPrice = sortByPrice;
        this.sortByStartTime = sortByStartTime;
        this.specificDate = specificDate;
        this.driverPassengerMode = driverPassengerMode;
        this.carType = carType;
    }

    @Override
    public void apply(FilterActivity filterActivity, SearchFilter previousFilter, SearchCallback searchResult) {
        AppLogger.logResourceError(R.string.filter_apply_button, context);

        // The ride list comes from the activity's own filtering, not from these fields, which only
        // update the stored filter.
        ArrayList<Ride> filteredStops = filterActivity.filterCarpools();

        // Set the search result
        previousFilter.setFilters(verifiedOnly, sameCompanyOnly, regularOnly, sortByPrice, sortByStartTime, specificDate, driverPassengerMode, carType);
        // setFilters runs first so the callback receives a filter already holding these choices.
        searchResult.setResults(filteredStops, previousFilter);

        Toast.makeText(context, R.string.filter_applied, Toast.LENGTH_SHORT).show();
        filterActivity.closeFilter();
    }
}

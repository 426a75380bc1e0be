/*
 * Restores the default filter and shows every ride again: the shared SearchFilter is overwritten
 * with fixed values, and the callback gets its own full list from getAllRides without asking the
 * activity to filter. No toast is shown before the activity closes.
 */
package com.talranor.carpool.Activity.filter.action;

import android.content.Context;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.filter.FilterActivity;
import com.talranor.carpool.Fragment.search.SearchCallback;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.SearchFilter;
import com.talranor.carpool.utils.CustomViews.DriverPassengerView;
import com.talranor.carpool.utils.constants.CarTypeConstants;

public class ResetFilterAction implements FilterAction {
    Context context;

    public ResetFilterAction(Context context) {
        this.context = context;
    }

    @Override
    public void apply(FilterActivity filterActivity, SearchFilter previousFilter, SearchCallback searchResult) {
        AppLogger.logResourceError(R.string.filter_reset_button, context);
        // Defaults: the third flag (regularOnly) is true, the other flags are false, the date is
        // empty, the mode is driver and the car type is the default.
        previousFilter.setFilters(false, false, true, false, false, "", DriverPassengerView.DRIVER_TAG, CarTypeConstants.DEFAULT);
        searchResult.setResults(searchResult.getAllRides(), previousFilter);

        filterActivity.closeFilter();
    }
}

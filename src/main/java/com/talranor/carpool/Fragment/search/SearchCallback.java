package com.talranor.carpool.Fragment.search;

import com.talranor.carpool.match.Ride;
import com.talranor.carpool.match.SearchFilter;

import java.util.ArrayList;

/**
 * A screen of search results that the filter screen and the result list work on.
 */
public interface SearchCallback {

    /** The accuracy level picked on the result list's slider. */
    void setAccuracyLevel(int level);

    /** The filter now applied. */
    SearchFilter getFilter();

    /** Shows these rides as the result of this filter. */
    void setResults(ArrayList<Ride> rides, SearchFilter filter);

    String getSourceName();

    String getDestinationName();

    /** All rides found, before any filter. */
    ArrayList<Ride> getAllRides();
}

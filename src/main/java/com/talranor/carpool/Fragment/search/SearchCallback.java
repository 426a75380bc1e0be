package com.talranor.carpool.Fragment.search;

import com.talranor.carpool.match.Ride;
import com.talranor.carpool.match.SearchFilter;

import java.util.ArrayList;

/**
 * A search result screen as the filter screen and the result list see it: the route searched, the
 * rides found, and the way back for filtered results and the accuracy slider.
 */
public interface SearchCallback {
    void setResultCode(int accuracyLevel);

    SearchFilter getRouteInfo();

    void setResults(ArrayList<Ride> result, SearchFilter filterState);

    String getSourceName();

    String getDestinationName();

    ArrayList<Ride> getStops();
}

package com.talranor.carpool.Activity.filter.action;

import com.talranor.carpool.Activity.filter.FilterActivity;
import com.talranor.carpool.Fragment.search.SearchCallback;
import com.talranor.carpool.match.SearchFilter;

/**
 * Action run from the filter screen that updates the search filter and results, then closes the filter.
 */
public interface FilterAction {
    void apply(FilterActivity activity, SearchFilter previousFilter, SearchCallback searchResult);
}

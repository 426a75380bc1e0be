/*
 * Callback invoked with the Trip the user selects.
 */
package com.talranor.carpool.CustomViews;

import com.talranor.carpool.match.Trip;

public interface TravelCallback {
    void onSelected(Trip item);
}

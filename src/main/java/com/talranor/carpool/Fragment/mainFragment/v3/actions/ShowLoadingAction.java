/*
 * Triggers reverse geocoding of the current location and a fetch of nearby data, without reading
 * the intent.
 */
package com.talranor.carpool.Fragment.mainFragment.v3.actions;

import android.content.Intent;

import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;

public class ShowLoadingAction implements IntentAction {

    @Override
    public void handle(MainFragment fragment, Intent intent) {
        fragment.reverseGeocode();
        fragment.fetchNearbyData();
    }
}

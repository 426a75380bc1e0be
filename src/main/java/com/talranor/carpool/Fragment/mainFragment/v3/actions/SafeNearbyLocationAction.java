/*
 * Does the same nearby lookup as NearbyLocationAction: it reverse-geocodes the last known location
 * and fetches carpools for its latitude and longitude. The difference is that every exception is
 * caught and printed instead of propagating.
 */
package com.talranor.carpool.Fragment.mainFragment.v3.actions;

import android.content.Intent;

import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.utils.helpers.ViewUtils;

public class SafeNearbyLocationAction  implements IntentAction {

    @Override
    public void handle(MainFragment fragment, Intent intent) {
        // If a failure happens after searching is set, for example when the last location is
        // unavailable, searching stays true and later intents are ignored.
        try {
            if (!fragment.searching) {
                fragment.searching = true;
                fragment.reverseGeocode();
                fragment.fetchCarpools("" + ViewUtils.getLastLocation().getLatitude(), "" + ViewUtils.getLastLocation().getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Replaces the fragment's copy of a ride with the version received in an intent, found by
 * RideListUtils.indexOfRide. It then refreshes the list view and saves the list in the background.
 */
package com.talranor.carpool.Fragment.mainFragment.v3.actions;

import android.content.Intent;

import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.storage.DebugLog;
import com.talranor.carpool.utils.helpers.RideListUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;

public class CarpoolChangedAction implements IntentAction {

    /**
     * Used as the log tag when the replacement fails.
     */
    public static String ACTION = "CarpoolChanged";

    @Override
    public void handle(MainFragment fragment, Intent intent) {
        Ride ride = (Ride) intent.getExtras().getSerializable("carpool");

        replaceCarpool(fragment, ride, RideListUtils.indexOfRide(fragment.carpools, ride));
    }

    /**
     * If index is outside the list, set throws before the refresh and the save. The error is
     * logged with the index, and the list is left unchanged.
     */
    public void replaceCarpool(MainFragment fragment, Ride ride, int index) {
        try {
            fragment.carpools.set(index, ride);
            ViewUtils.refreshList(fragment.carpoolAdapter, fragment.carpoolRecyclerView);

            fragment.saveCarpoolsAsync(fragment.carpools);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            DebugLog.logError(ACTION, "IndexOutOfBoundsException : " + index);
        }
    }
}

/*
 * Removes a ride named in an intent from the fragment's carpool list by looking up its position,
 * then refreshes the list view and saves the list in the background.
 */
package com.talranor.carpool.Fragment.mainFragment.v3.actions;

import android.content.Intent;

import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.storage.DebugLog;
import com.talranor.carpool.utils.helpers.RideListUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;

public class CarpoolDeletedAction implements IntentAction {

    /**
     * Used as the log tag when the removal fails.
     */
    public static String ACTION = "CarpoolDeleted";

    @Override
    public void handle(MainFragment fragment, Intent intent) {
        Ride ride = (Ride) intent.getExtras().getSerializable("carpool");

        removeCarpool(fragment, RideListUtils.indexOfRide(fragment.carpools, ride));
    }

    /**
     * Removal is by position, because the parameter is an int. An index outside the list throws
     * before the refresh and the save; it is logged with the index, and nothing is removed.
     */
    public void removeCarpool(MainFragment fragment, int index) {
        try {
            fragment.carpools.remove(index);
            ViewUtils.refreshList(fragment.carpoolAdapter, fragment.carpoolRecyclerView);

            fragment.saveCarpoolsAsync(fragment.carpools);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            DebugLog.logError(ACTION, "IndexOutOfBoundsException : " + index);
        }
    }
}

/*
 * Inserts a ride received in an intent at the head of the fragment's carpool list, refreshes the
 * list view and saves the list in the background. It skips the insert when the current first ride
 * has the same ID.
 */
package com.talranor.carpool.Fragment.mainFragment.v3.actions;

import android.content.Intent;

import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.utils.helpers.ViewUtils;

public class CarpoolAddAction implements IntentAction {

    @Override
    public void handle(MainFragment fragment, Intent intent) {
        // Any exception, such as missing extras or a wrong extra type, is printed, and the list is
        // left as it was.
        try {
            Ride ride = (Ride) intent.getExtras().getSerializable("carpool");

            // Only the first entry is compared. With the list [A, B], an incoming A is ignored,
            // while an incoming B is inserted, giving [B, A, B].
            if(fragment.carpools.isEmpty() || !isSameCarpool(ride, fragment.carpools.get(0))) {
                fragment.carpools.add(0, ride);
                ViewUtils.refreshList(fragment.carpoolAdapter, fragment.carpoolRecyclerView);

                fragment.saveCarpoolsAsync(fragment.carpools);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares ride IDs ignoring case. A null first ride or null ID throws and is caught, giving
     * false; a null second ID makes equalsIgnoreCase return false.
     */
    boolean isSameCarpool(Ride first, Ride second) {
        try {
            if (first.rideId.equalsIgnoreCase(second.rideId)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}

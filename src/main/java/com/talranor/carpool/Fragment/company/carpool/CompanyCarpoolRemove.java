/*
 * Deletes a carpool named in a broadcast from the shared list, at the index RideListUtils reports.
 * The fragment then picks the empty or filled layout from what remains.
 */
package com.talranor.carpool.Fragment.company.carpool;

import android.content.Intent;

import com.talranor.carpool.match.Ride;
import com.talranor.carpool.storage.DebugLog;
import com.talranor.carpool.utils.helpers.RideListUtils;

public class CompanyCarpoolRemove implements CompanyCarpoolAction {
    public static String logTag = "CompanyCarpoolDelete";

    @Override
    public void handle(CompanyCarpools fragment, Intent intent) {
        Ride carpool = (Ride) intent.getExtras().getSerializable("carpool");
        if (!fragment.companyId.isEmpty()) {
            removeCarpool(fragment, carpool);
        }
    }

    public boolean removeCarpool(CompanyCarpools fragment, Ride carpool) {
        // Declared outside the try so the catch block can log the index that failed.
        int index = 0;
        try {
            index = RideListUtils.indexOfRide(CompanyCarpools.carpools, carpool);

            CompanyCarpools.carpools.remove(index);

            // Calls refreshView rather than showCarpoolList, so removing the last carpool switches
            // to the empty layout.
            fragment.refreshView();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            DebugLog.logError(logTag, "IndexOutOfBoundsException : " + index);
        }
        return true;
    }
}

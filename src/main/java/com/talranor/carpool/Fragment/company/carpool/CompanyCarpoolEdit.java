/*
 * Replaces a carpool in the shared list with the edited copy from a broadcast, at the position
 * RideListUtils finds, and then rebuilds the list view.
 */
package com.talranor.carpool.Fragment.company.carpool;

import android.content.Intent;

import com.talranor.carpool.match.Ride;
import com.talranor.carpool.storage.DebugLog;
import com.talranor.carpool.utils.helpers.RideListUtils;

public class CompanyCarpoolEdit implements CompanyCarpoolAction {
    public static String logTag = "CompanyCarpoolEdit";
    @Override
    public void handle(CompanyCarpools fragment, Intent intent) {
        Ride carpool = (Ride) intent.getExtras().getSerializable("carpool");
        int index = RideListUtils.indexOfRide(CompanyCarpools.carpools, carpool);
        // No change is made unless the fragment has a non-empty company id.
        if (!fragment.companyId.isEmpty()) {
            replaceCarpool(fragment, carpool, index);
        }
    }

    public boolean replaceCarpool(CompanyCarpools fragment, Ride carpool, int index) {
        try {
            CompanyCarpools.carpools.set(index, carpool);
            fragment.showCarpoolList();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            DebugLog.logError(logTag, "IndexOutOfBoundsException : " + index);
        }
        return true;
    }
}

/*
 * Inserts a carpool received in a broadcast at the top of the fragment's shared static list, then
 * shows the filled layout. When the list already has entries, the new carpool is skipped if it
 * matches the current first entry by ride id. Insertion goes through prependCarpool, which also
 * rebuilds the adapter.
 */
package com.talranor.carpool.Fragment.company.carpool;

import android.content.Intent;

import com.talranor.carpool.match.Ride;
import com.talranor.carpool.storage.DebugLog;

public class CompanyCarpoolAdd implements CompanyCarpoolAction {
    public static String logTag = "CompanyCarpoolAdded";

    @Override
    public void handle(CompanyCarpools fragment, Intent intent) {
        Ride carpool = (Ride) intent.getExtras().getSerializable("carpool");
        // Carpools are only added when the fragment's companyId is non-empty; the field starts as
        // an empty string.
        if (!fragment.companyId.isEmpty()) {
            addCarpool(fragment, carpool);
        }
    }

    public boolean addCarpool(CompanyCarpools fragment, Ride carpool) {
        try {
            // An empty list has nothing to compare against, so the carpool is prepended directly.
            if (!CompanyCarpools.carpools.isEmpty()) {
                addIfNotDuplicate(fragment, carpool);
            } else {
                prependCarpool(fragment, carpool);
            }
            fragment.showFilledList();

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            DebugLog.logError(logTag, "IndexOutOfBoundsException : " + 0);
        }
        return true;
    }

    public boolean addIfNotDuplicate (CompanyCarpools fragment, Ride carpool) {
        Ride firstCarpool = CompanyCarpools.carpools.isEmpty() ? new Ride() : CompanyCarpools.carpools.get(0);
        // Short-circuits, so prependCarpool runs only when the ids differ. Only the first entry is
        // compared, not the whole list.
        return !isSameCarpool(carpool, firstCarpool) && prependCarpool(fragment, carpool);
    }

    public boolean prependCarpool(CompanyCarpools fragment, Ride carpool) {
        CompanyCarpools.carpools.add(0, carpool);
        fragment.showCarpoolList();
        return true;
    }

    boolean isSameCarpool(Ride first, Ride second) {
        boolean isSame = false;
        try {
            // This is a case-insensitive id match. Any exception, such as one from a null id,
            // leaves the result false, so the carpool counts as new.
            isSame = first.rideId.equalsIgnoreCase(second.rideId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSame;
    }
}

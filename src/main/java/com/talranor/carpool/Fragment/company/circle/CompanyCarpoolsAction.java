/*
 * When this broadcast arrives and the fragment holds no carpools, restarts the saved-coordinate
 * lookup.
 */
package com.talranor.carpool.Fragment.company.circle;

import android.content.Intent;

public class CompanyCarpoolsAction implements CircleAction {
    @Override public void handle(CompanyCircle circle, Intent intent) {
        if(circle.carpools.isEmpty()){
            circle.fetchCoordinates();
        }
    }
}

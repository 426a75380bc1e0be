/*
 * On a location broadcast, starts one carpool search from the last known location, but only if no
 * search was requested before and the fragment holds no carpools.
 */
package com.talranor.carpool.Fragment.company.circle;

import android.content.Intent;
import android.location.Location;

import com.talranor.carpool.utils.helpers.ViewUtils;

public class LocationAction implements CircleAction {
    @Override public void handle(CompanyCircle circle, Intent intent) {
        if(!circle.locationRequested){
            if(circle.carpools.isEmpty()){
                // Set before loading, so later location broadcasts are ignored.
                circle.locationRequested = true;
                Location location = ViewUtils.getLastLocation();
                circle.loadCarpools(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
            }
        }
    }
}

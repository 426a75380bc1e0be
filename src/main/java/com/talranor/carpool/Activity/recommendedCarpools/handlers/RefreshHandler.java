/*
 * Refreshes the recommended list by passing RecommendedCarpoolService's current static list to
 * showCarpools, ignoring the intent. A null or empty list shows the empty view.
 */
package com.talranor.carpool.Activity.recommendedCarpools.handlers;

import android.content.Intent;

import com.talranor.carpool.Activity.recommendedCarpools.RecommendedCarpoolActivity;
import com.talranor.carpool.Services.carpoolRecommendation.RecommendedCarpoolService;

public class RefreshHandler implements CarpoolHandler {
    @Override
    public void handle(RecommendedCarpoolActivity activity, Intent intent) {
        try{
            activity.showCarpools(RecommendedCarpoolService.recommendedCarpools);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Work that RecommendedCarpoolActivity's receiver runs for one broadcast action, given the
 * activity and the intent.
 */
package com.talranor.carpool.Activity.recommendedCarpools.handlers;

import android.content.Intent;

import com.talranor.carpool.Activity.recommendedCarpools.RecommendedCarpoolActivity;

public interface CarpoolHandler {
    void handle(RecommendedCarpoolActivity activity, Intent intent);
}

/*
 * Runs one carpool search for a given ride and publishes the matches through a shared static list.
 * startRecommendation starts the service with the caller's extras. onHandleIntent reads the Ride
 * stored under "recommendedCarpool" and searches on it. It drops rides from that ride's owner,
 * appends the rest to recommendedCarpools and broadcasts
 * RecommendedCarpoolActivity.REFRESH_ACTION.
 */
package com.talranor.carpool.Services.carpoolRecommendation;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talranor.carpool.Activity.recommendedCarpools.RecommendedCarpoolActivity;
import com.talranor.carpool.carpoolapi.CarpoolRequester;
import com.talranor.carpool.carpoolapi.CarpoolRequesterFactory;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ListCallback;

import java.util.ArrayList;
import java.util.ListIterator;

import org.json.JSONObject;

public class RecommendedCarpoolService extends IntentService {
    Context appContext = this;
    CarpoolRequester carpoolRepository;
    /**
     * Static, so it outlives each service instance. Each run replaces it with a new empty list
     * before searching, and results are appended only when they arrive.
     */
    public static ArrayList<Ride> recommendedCarpools = new ArrayList<>();
    Ride selectedCarpool;

    public RecommendedCarpoolService() {
        super("RecommendedCarpoolService");
    }

    public static void startRecommendation(Context appContext, Bundle extras) {
        // Uses the application context for both the intent and the start call.
        Intent intent = new Intent(appContext.getApplicationContext(), RecommendedCarpoolService.class);
        intent.putExtras(extras);
        appContext.getApplicationContext().startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Built before appContext is reassigned, so the requester receives the service itself.
            carpoolRepository = CarpoolRequesterFactory.createCarpoolRequester(appContext);
            appContext = this.getApplicationContext();
            recommendedCarpools = new ArrayList<>();
            // With no extras, getExtras() is null and this call throws; the catch prints it and no
            // search runs.
            selectedCarpool = (Ride) intent.getExtras().getSerializable("recommendedCarpool");
            carpoolRepository.searchCarpools(false, selectedCarpool, new ListCallback() {
                @Override
                public void onList(JSONObject error, ArrayList list) {
                    if (error != null)
                        return;

                    if (!list.isEmpty())
                        removeSelected(list);
                }

                private void removeSelected(ArrayList<Ride> list) {
                    ListIterator<Ride> iterator = list.listIterator();
                    while (iterator.hasNext()) {
                        Ride ride = iterator.next();
                        // Drops every ride whose owner ID matches the selected ride's owner, then
                        // broadcasts so listeners can refresh; nothing is sent on an error or an
                        // empty result.
                        if (ride.user.getId().equals(selectedCarpool.user.getId()))
                            iterator.remove();
                    }
                    recommendedCarpools.addAll(list);
                    appContext.sendBroadcast(new Intent(RecommendedCarpoolActivity.REFRESH_ACTION));
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

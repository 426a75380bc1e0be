package com.talranor.carpool.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.match.Ride;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass that loads the carpools kept in local storage
 * on a separate handler thread.
 */
public class FetchCarpoolsFromLocalStorage extends IntentService {

    private static final String ACTION_LOAD_CARPOOLS = "com.talranor.carpool.Services.FetchCarpoolsFromLocalStorage.action.LOAD_CARPOOLS";
    public static ArrayList<Ride> carpools;

    /**
     * Starts this service to load the stored carpools. If the service is already
     * performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startFetch(Context context) {
        Intent intent = new Intent(context, FetchCarpoolsFromLocalStorage.class);
        intent.setAction(ACTION_LOAD_CARPOOLS);
        context.startService(intent);
    }

    public FetchCarpoolsFromLocalStorage() {
        super("FetchCarpoolsFromLocalStorage");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD_CARPOOLS.equals(action)) {
               loadCarpools();
            }
        }
    }

    /**
     * Parses the stored carpools and notifies the main screen when done.
     */
    private void loadCarpools() {

        try {
            carpools = new ArrayList<Ride>();
            String carpoolStorage = PreferenceHelper.getStoredCarpools(this);
            JSONArray list = new JSONArray(carpoolStorage);
            int length = list.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject carpool = list.getJSONObject(i);
                    Ride poolRide = new Ride(carpool.toString(), false);
                    carpools.add(poolRide);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent(MainFragment.LOCAL_CARPOOLS_FETCHED));
    }
}

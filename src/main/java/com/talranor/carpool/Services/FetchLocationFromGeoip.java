/*
 * Gets an approximate location from an IP-geolocation service as a fallback when the device has no
 * location yet. A preference flag decides whether to ask at all. The response is parsed in
 * geoipCallback and checked for non-zero coordinates. Only if no device location is set, the
 * result is stored through ViewUtils after a 3-second delay and announced to the main screen by
 * broadcast.
 */
package com.talranor.carpool.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;

import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.network2.HttpWebService;
import com.talranor.carpool.network2.RequestManager;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.helpers.ViewUtils;

import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class FetchLocationFromGeoip extends IntentService {

    public static void start(Context context) {
        Intent intent = new Intent(context, FetchLocationFromGeoip.class);
        context.startService(intent);
    }

    public FetchLocationFromGeoip() {
        super("FetchLocationFromGeoip");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            try {
                fetchLocation(AppConfig.geoIpUrl);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void fetchLocation(String geoUrl) {
        // When the flag says no, nothing is requested and no broadcast is sent.
        boolean shouldFetch = PreferenceHelper.shouldFetchGeoLocation(this);

        if(shouldFetch) {
            RequestManager rManager = RequestManager.getInstance(this);
            rManager.getFiltered(false, geoipCallback, getApplicationContext(), geoUrl, null);
        }
    }

    HttpWebService.Callback geoipCallback = new HttpWebService.Callback() {
        @Override
        public void onResponse(String responseString) {
            try {
                JSONObject response = new JSONObject(responseString);
                // getDouble throws if either field is missing or not numeric, and the catch then
                // drops the response.
                double latitude = response.getDouble("latitude");
                double longitude = response.getDouble("longitude");
                boolean validLocation = isValidLocation(latitude,longitude);
                if (validLocation) {
                    final Location location = new Location(AppConfig.appName);
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    // Checked once, before the delay; the delayed task sets the location without
                    // checking again.
                    boolean deviceLocationMissing = ViewUtils.getDeviceLocation() == null;
                    if (deviceLocationMissing) {
                        publishLocation(location);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onNoResponse() {
        }
    };


    private void publishLocation(final Location geoLocation) {
        //3 seconds delay to use the location if device location is not set.
        int delay = 3000;
        // new Handler() binds to the calling thread's Looper, so the delayed task runs on that
        // thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ViewUtils.setDeviceLocation(geoLocation);
                // The broadcast follows the store, so the main screen finds the location already
                // set.
                sendBroadcast(new Intent(MainFragment.LOCATION_ENABLED));
            }
        }, delay);
    }

    public boolean isValidLocation(double lat, double lng) {
        // Either coordinate at exactly 0.0 rejects the pair, so (0.0, 12.5) is treated as invalid.
        return lat != 0.0 && lng != 0.0;
    }
}

/*
 * Stand-in for Google Play services' App Indexing (play-services-appindexing), which reports the
 * app's pages to Google Search. No search index is reachable here: start and end of each Action are
 * written to the Android log under "AppIndex".
 */
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public void start(GoogleApiClient client, Action action) {
            Log.i("AppIndex", "start " + action);
        }

        @Override
        public void end(GoogleApiClient client, Action action) {
            Log.i("AppIndex", "end " + action);
        }
    };

    private AppIndex() {
    }
}

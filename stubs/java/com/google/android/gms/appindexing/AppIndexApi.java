/*
 * Stand-in for Google Play services' AppIndexApi (play-services-appindexing): records that the user
 * started and ended an Action in the app (see AppIndex, which logs them).
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {
    void start(GoogleApiClient client, Action action);

    void end(GoogleApiClient client, Action action);
}

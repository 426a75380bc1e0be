/*
 * Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid): a plain service; onTokenRefresh
 * would run when the token changes, which the stand-in token never does.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

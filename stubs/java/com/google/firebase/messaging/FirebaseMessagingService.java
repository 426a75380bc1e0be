/*
 * Stand-in for Firebase's FirebaseMessagingService (firebase-messaging): a plain service. The push
 * transport is the host's part: it builds a RemoteMessage from the pushed payload and hands it to
 * onMessageReceived of the app's subclass.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

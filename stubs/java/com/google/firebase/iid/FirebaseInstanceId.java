/*
 * Stand-in for Firebase Instance ID (firebase-iid), whose token addresses this install for push
 * messages. No Firebase backend is reachable here: the first getToken() makes a random token and
 * every later call in this process returns the same one.
 */
package com.google.firebase.iid;

import android.util.Base64;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final SecureRandom random = new SecureRandom();
    private String id;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getId() {
        if (id == null) {
            id = randomText(8);
        }
        return id;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = getId() + ":" + randomText(105);
        }
        return token;
    }

    private String randomText(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}

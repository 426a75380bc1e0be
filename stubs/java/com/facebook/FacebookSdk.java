/*
 * Stand-in for the Facebook SDK's FacebookSdk (sign-in services cannot be had here): keeps the
 * application context it is initialised with, and names the account that signs in through the
 * stand-in login, from the system properties carpool.facebook.id, carpool.facebook.name and
 * carpool.facebook.email.
 */
package com.facebook;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookSdk {
    public static final String ID_PROPERTY = "carpool.facebook.id";
    public static final String NAME_PROPERTY = "carpool.facebook.name";
    public static final String EMAIL_PROPERTY = "carpool.facebook.email";

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    /** The account the stand-in login signs in as, with the fields Graph "me" answers. */
    static JSONObject account() {
        JSONObject account = new JSONObject();
        try {
            account.put("id", System.getProperty(ID_PROPERTY, "100000000000001"));
            account.put("name", System.getProperty(NAME_PROPERTY, "Facebook User"));
            account.put("email", System.getProperty(EMAIL_PROPERTY, "facebook.user@example.com"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return account;
    }
}

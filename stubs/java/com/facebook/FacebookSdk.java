/*
 * Stand-in for the Facebook SDK's FacebookSdk (sign-in services cannot be had here): keeps the
 * application context it is initialised with, and names the account that signs in through the
 * stand-in login, from the system properties carpool.facebook.id, carpool.facebook.name and
 * carpool.facebook.email, and the friends of accounts: the signed-in account's from
 * carpool.facebook.friends, another account's from carpool.facebook.friends.<its id>, each a
 * comma-separated list of "id name" entries (other test accounts).
 */
package com.facebook;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookSdk {
    public static final String ID_PROPERTY = "carpool.facebook.id";
    public static final String NAME_PROPERTY = "carpool.facebook.name";
    public static final String EMAIL_PROPERTY = "carpool.facebook.email";
    public static final String FRIENDS_PROPERTY = "carpool.facebook.friends";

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

    /** The friends of an account (null: the signed-in one), as Graph lists them: id and name each. */
    static JSONArray friends(String accountId) throws JSONException {
        String list = System.getProperty(accountId == null ? FRIENDS_PROPERTY : FRIENDS_PROPERTY + "." + accountId, "");
        JSONArray friends = new JSONArray();
        for (String entry : list.split(",")) {
            String[] idAndName = entry.trim().split(" ", 2);
            if (!idAndName[0].isEmpty()) {
                friends.put(new JSONObject().put("id", idAndName[0]).put("name", idAndName.length > 1 ? idAndName[1] : ""));
            }
        }
        return friends;
    }
}

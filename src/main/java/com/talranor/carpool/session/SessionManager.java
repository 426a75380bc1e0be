/*
 * Keeps one User in private SharedPreferences: the user is serialized to bytes by
 * PreferenceHelper, encoded as a string and stored under the key PREF_NAME, which is also the
 * preference file name. Every read accessor goes through loadFromPrefs, which decodes and
 * deserializes again on each call. Callers therefore get a separate User instance each time, and
 * changes to it persist only after saveUser or saveToPrefs.
 */
package com.talranor.carpool.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;

public class SessionManager {

    public static void saveToPrefs(Context context, User user){
        byte bytes[] = PreferenceHelper.serialize(user);
        SharedPreferences sharedPreferences =  context.getSharedPreferences(PreferenceHelper.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e =  sharedPreferences.edit();
        e.putString(PreferenceHelper.PREF_NAME, PreferenceHelper.encodeToString(bytes));
        // commit writes synchronously and reports whether it worked; if it returns false, the same
        // edit is passed to apply as a second, asynchronous attempt.
        if(!e.commit()){
            e.apply();
        }
    }

    public static User loadFromPrefs(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PreferenceHelper.PREF_NAME, Context.MODE_PRIVATE);
        String json = preferences.getString(PreferenceHelper.PREF_NAME, null);
        // A missing entry yields an empty User rather than null, so callers need no null check.
        if(json!= null){
            return deserialize(json);
        }else{
            return new User();
        }


    }

    /** The signed-in user, or an empty user when nobody is signed in. */
    public static User getUser(Context context) {
        return loadFromPrefs(context);
    }

    public static User getInstance(Context context) {
        return loadFromPrefs(context);
    }

    public static User getCurrentUser(Context context) {
        return loadFromPrefs(context);
    }

    public static void saveUser(Context context, User user) {
        saveToPrefs(context, user);
    }

    public static User deserialize(String jsonString) {
        User user = new User();
        try {
            user = (User) PreferenceHelper.deserialize(PreferenceHelper.decodeString(jsonString));
            // A null result and any decoding or cast failure both fall back to an empty User.
            if(user == null){
                user = new User();
            }
        } catch (Exception e) {
            e.printStackTrace();
            user = new User();
        }
        return user;
    }

    public static User getLoggedInUser(Context context) {
        return loadFromPrefs(context);
    }
}

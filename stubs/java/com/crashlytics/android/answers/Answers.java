/*
 * Stand-in for Answers (Crashlytics' event analytics; not served here). Events are written to the
 * Android log under the tag "Answers" instead of being sent.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }

    public void logLogin(LoginEvent event) {
        Log.i("Answers", event.toString());
    }

    public void logInvite(InviteEvent event) {
        Log.i("Answers", event.toString());
    }
}

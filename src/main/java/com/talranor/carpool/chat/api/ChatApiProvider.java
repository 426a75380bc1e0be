package com.talranor.carpool.chat.api;

import android.content.Context;

/**
 * Hands out the app's ChatApi (one for the application it is asked from).
 */
public class ChatApiProvider {

    private static ChatApi instance;

    public static synchronized ChatApi getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ChatApi(appContext);
        }
        return instance;
    }
}

package com.talranor.carpool.chat.api;

import android.content.Context;

/**
 * Hands out the app's ChatApi.
 */
public class ChatApiProvider {

    private static ChatApi instance;

    public static synchronized ChatApi getInstance(Context context) {
        if (instance == null) {
            instance = new ChatApi(context.getApplicationContext());
        }
        return instance;
    }
}

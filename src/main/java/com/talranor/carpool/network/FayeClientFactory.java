/*
 * Creates the Faye-backed RemoteApi; each call builds a new FayeClient with the given context.
 */
package com.talranor.carpool.network;

import android.content.Context;

import com.talranor.carpool.faye.FayeClient;

public class FayeClientFactory {
    public static RemoteApi createClient(Context context){
        return new FayeClient(context);
    }
}

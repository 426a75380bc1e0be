/*
 * Marks messages read when the bundle's isNetworkConnected flag is true, or when the flag is
 * absent, because it defaults to true.
 */
package com.talranor.carpool.Activity.v2.chat;

import android.content.Context;
import android.os.Bundle;

public class NetworkConnectedHandler implements ChatDetailHandler {
    @Override
    public void handle(ChatDetailActivity activity, Context context, Bundle bundle) {
        if (bundle.getBoolean("isNetworkConnected", true))
            activity.markMessagesRead();
    }
}

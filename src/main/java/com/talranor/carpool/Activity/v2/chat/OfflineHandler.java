/*
 * Broadcasts a chat-list refresh and then calls sendReadReceipt with false on the activity. The
 * bundle is ignored.
 */
package com.talranor.carpool.Activity.v2.chat;

import android.content.Context;
import android.os.Bundle;

import com.talranor.carpool.utils.BroadcastHelper;

public class OfflineHandler implements ChatDetailHandler {
    @Override
    public void handle(ChatDetailActivity activity, Context context, Bundle bundle) {
        BroadcastHelper.sendChatListBroadcast(context);
        activity.sendReadReceipt(false);
    }
}

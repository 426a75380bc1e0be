/*
 * Handles the notification's mark-as-read action. It looks up the sender cached under the intent's
 * conversation_id and marks that sender's received messages read in the chat database. It cancels
 * the sender's notification right away and resets the unread count once the update answers.
 */
package com.talranor.carpool.handlers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.avatar.AvatarFetcher;
import com.talranor.carpool.chat.api.ChatApi;
import com.talranor.carpool.chat.api.ChatApiProvider;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.helpers.ViewUtils;

import org.json.JSONObject;

/**
 * "Mark as read" on a chat notification: the conversation's messages count as read and the
 * notification goes.
 */
public class MessageReadHandler implements ActionHandler {

    Intent intent;
    Context context;

    public MessageReadHandler(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void handle() {
        // A missing extra reads as 0; with no cached user for the id nothing happens and the
        // notification stays.
        final User sender = AvatarFetcher.getCachedUser(intent.getIntExtra("conversation_id", 0));
        if (sender == null) {
            return;
        }
        final String myUserId = SessionManager.getUser(context).getId();
        final ChatApi chatApi = ChatApiProvider.getInstance(context);
        // markChatRead runs in the callback whatever the error, so the unread count is reset even
        // when the database update failed.
        chatApi.markMessagesRead(sender.getId(), myUserId, new ResponseCallback() {
            @Override
            public void onResult(JSONObject error, Object result) {
                chatApi.markChatRead(myUserId, sender.getId());
            }
        });
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelled immediately, without waiting for the database to answer.
        manager.cancel(ViewUtils.getNotificationId(sender.getId()));
    }
}

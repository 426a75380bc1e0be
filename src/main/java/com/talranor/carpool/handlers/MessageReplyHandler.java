/*
 * Handles the notification's reply action. It reads the remote-input text under EXTRA_VOICE_REPLY.
 * When there is both a cached sender and a non-blank reply, it sends the text through the shared
 * ChatApi and then cancels the sender's notification.
 */
package com.talranor.carpool.handlers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;

import com.talranor.carpool.avatar.AvatarFetcher;
import com.talranor.carpool.chat.api.ChatApiProvider;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.helpers.ViewUtils;

/**
 * "Reply" on a chat notification (car or watch): the spoken or typed answer goes to the sender.
 */
public class MessageReplyHandler implements ActionHandler {

    /**
     * The reply text is looked up under this key, so the notification's RemoteInput must be built
     * with the same key.
     */
    public static final String EXTRA_VOICE_REPLY = "my_extra_voice_reply";

    Intent intent;
    Context context;

    public MessageReplyHandler(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void handle() {
        User sender = AvatarFetcher.getCachedUser(intent.getIntExtra("conversation_id", 0));
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        CharSequence reply = results == null ? null : results.getCharSequence(EXTRA_VOICE_REPLY);
        // A missing result bundle, an unknown sender or a whitespace-only reply all return without
        // sending or cancelling.
        if (sender == null || reply == null || reply.toString().trim().isEmpty()) {
            return;
        }
        // The untrimmed text is sent; the image and name fill the conversation row and become ""
        // when null.
        ChatApiProvider.getInstance(context).sendMessage(reply.toString(), sender.getId(), sender.getImage(), sender.getName());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(ViewUtils.getNotificationId(sender.getId()));
    }
}

/*
 * Handles a message that arrives while its chat is not open. It raises the stored unread count of
 * the sender's conversation and saves the conversation summary through ChatApi.createChat. Once
 * the store answers, it broadcasts the updates, and it shows a high-priority notification. It also
 * serves as the notification's ContentIntentProvider: getContentIntent builds its intent from the
 * sender stored by deliver, so deliver has to run first.
 */
package com.talranor.carpool.chat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.v2.chat.ChatDetailActivity;
import com.talranor.carpool.Reciever.DismissChatNotificationReceiver;
import com.talranor.carpool.chat.api.ChatApi;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.chat.ChatMessage;
import com.talranor.carpool.session.chat.ChatUser;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.BroadcastHelper;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.notification.ContentIntentProvider;
import com.talranor.carpool.utils.notification.NotificationHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Delivers a message whose chat is not open on the screen: one more unread message in the
 * conversation, the conversation list updated, and a notification that opens the chat (and offers
 * reply and mark-read actions).
 */
public class ChatMessageReceiver implements ChatDeliveryHandler, ContentIntentProvider {

    Context context;
    /**
     * Set on every deliver and read by getContentIntent, so the instance holds the latest
     * message's sender.
     */
    User sender;

    public ChatMessageReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void deliver(ChatMessage messageModel, User user, ChatApi store) {
        try {
            this.sender = user;
            String recordKey = PreferenceHelper.getChatKey(user.getId());
            // Counted under the sender's chat key; a stored 2 becomes 3, which is saved and also
            // placed in the ChatUser.
            int unread = PreferenceHelper.getUnreadCount(recordKey, context) + 1;
            PreferenceHelper.setUnreadCount(context, recordKey, unread);
            final ChatUser chatUser = new ChatUser(messageModel.fromId,
                    messageModel.text,
                    messageModel.timestamp, unread,
                    user.getImage(),
                    user.getName(), messageModel.toId);

            // The broadcasts wait for the store's answer and are sent whether or not it reports an
            // error.
            store.createChat(new JSONArray(), chatUser, new ResponseCallback() {
                @Override
                public void onResult(JSONObject jsonObject, Object model) {
                    BroadcastHelper.sendChatUserUpdateBroadcast(chatUser, context);
                    BroadcastHelper.sendChatListBroadcast(context);
                }
            });
            // The notification does not wait for the store callback.
            notifyUser(messageModel, user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void notifyUser(ChatMessage messageModel, User user) {
        NotificationHelper notificationHelper = new NotificationHelper(this, context, user.getName(), messageModel.text);
        notificationHelper.setCarpooler(user);
        notificationHelper.setConversationName(user.getName());
        notificationHelper.setHighPriority();
        Intent dismiss = new Intent(context, DismissChatNotificationReceiver.class);
        // Swiping the notification away broadcasts to DismissChatNotificationReceiver.
        notificationHelper.setDeleteIntent(PendingIntent.getBroadcast(context, ViewUtils.getRequestCode(), dismiss, PendingIntent.FLAG_UPDATE_CURRENT));
        // The id comes from the sender's id and matches the request code of getContentIntent's
        // PendingIntent.
        notificationHelper.showNotification(ViewUtils.getNotificationId(user.getId()), R.string.label_chat_notification);
    }

    @Override
    public PendingIntent getContentIntent() {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chatUserId", sender.getId());
        bundle.putString("chatUserImage", sender.getImage());
        bundle.putString("chatUserName", sender.getName());
        intent.putExtras(bundle);
        // Needed to start an activity from a notification, outside any activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, so the latest
        // sender's details win.
        return PendingIntent.getActivity(context, ViewUtils.getNotificationId(sender.getId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

/*
 * Appends an incoming chat message to ChatDetailActivity unless it repeats the latest shown
 * message, then forwards any chat user in the bundle as a broadcast. handle reads "chat" from the
 * bundle and compares its chatId with the last entry of activity.messages. showChat adds the
 * message, and loadChatUser sends the user update.
 */
package com.talranor.carpool.Activity.v2.chat;

import android.content.Context;
import android.os.Bundle;

import com.talranor.carpool.session.chat.ChatMessage;
import com.talranor.carpool.session.chat.ChatUser;
import com.talranor.carpool.utils.BroadcastHelper;

public class ChatLoader implements ChatDetailHandler {
    Context context;
    Bundle bundle;
    ChatMessage chat;

    @Override
    public void handle(ChatDetailActivity activity, Context context, final Bundle bundle) {
        try {
            this.context = context;
            this.bundle = bundle;
            chat = (ChatMessage) bundle.getSerializable("chat");
            // With no messages, size() - 1 is -1 and get(-1) throws IndexOutOfBoundsException. The
            // catch below handles that case by still showing the chat.
            if (!isSameChat(chat, activity.messages.get(activity.messages.size() - 1)))
                showChat(activity, chat, bundle);
        } catch (IndexOutOfBoundsException e) {
            // No messages yet
            showChat(activity, chat, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showChat(ChatDetailActivity activity, ChatMessage chat, Bundle bundle) {
        activity.addMessage(chat);
        if (bundle.getSerializable("chatUser") != null)
            loadChatUser(bundle);
    }

    protected void loadChatUser(Bundle bundle) {
        // loadChatUser reads context from the field that handle sets, so it depends on handle
        // having run first.
        BroadcastHelper.sendChatUserUpdateBroadcast((ChatUser) bundle.getSerializable("chatUser"), context);
    }

    boolean isSameChat(ChatMessage chatMessage, ChatMessage chatMessage1) {
        // Only chatId is compared. A null chatId on the first message throws, and handle's generic
        // catch prints the exception.
        return chatMessage.chatId.equals(chatMessage1.chatId);
    }
}

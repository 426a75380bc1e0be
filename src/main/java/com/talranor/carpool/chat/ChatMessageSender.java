/*
 * Delivers a message whose chat is already open. It resets the stored unread count for the
 * conversation and saves a chat summary for the sender through the store. It then broadcasts a
 * chat update once the store responds. Any exception is printed and the delivery dropped.
 */
package com.talranor.carpool.chat;

import android.content.Context;

import com.talranor.carpool.chat.api.ChatApi;
import com.talranor.carpool.session.chat.ChatMessage;
import com.talranor.carpool.session.chat.ChatUser;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.BroadcastHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class ChatMessageSender.
 */
public class ChatMessageSender implements ChatDeliveryHandler{

	Context context;
	// Unread count stored with each message; always 0 here, as the chat is open.
	int unreadCount = 0;
	
	/**
	 * Instantiates a new chat message sender.
	 *
	 * @param context the context
	 */
	public ChatMessageSender(Context context) {
		this.context = context;
	}
	
	/**
	 * Deliver.
	 *
     * @param messageModel the message
     * @param user the user
	 */
	@Override
	public void deliver(ChatMessage messageModel, User user, ChatApi store) {
		try {
			// The user passed in is the message's sender, so the record key identifies the
			// conversation with that rider.
			String otherRider = user.getId();
			String recordKey = PreferenceHelper.getChatKey(otherRider);
            this.saveRecord(this.context, recordKey, this.unreadCount);
            // The summary takes the text and timestamp of this message, so the conversation list
            // shows it as the latest entry.
            ChatUser chatUser = new ChatUser(messageModel.fromId,
                    messageModel.text,
                    messageModel.timestamp, unreadCount,
                    user.getImage(),
                    user.getName(), messageModel.toId);

            // An empty queue is passed, so createChat works only from the summary built here.
            JSONArray queue = new JSONArray();

            store.createChat(queue, chatUser, new ResponseCallback() {
                @Override
                public void onResult(JSONObject jsonObject, Object model) {
                    // Sent on every store callback regardless of its arguments, so listeners
                    // refresh after each delivery.
                    BroadcastHelper.sendChatUpdateBroadcast(context);
                }
            });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    protected void saveRecord(Context context, String chatKey, int unreadCount) {
        PreferenceHelper.setUnreadCount(context, chatKey, unreadCount);
    }

	
}

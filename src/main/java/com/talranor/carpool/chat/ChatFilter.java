/*
 * Filters incoming chat push payloads, from Faye or GCM, and forwards each new message meant for
 * the signed-in user. handle reads the recipient and lets a source-specific method set senderId
 * and source. It then checks the block list, the recipient and the type, builds a received
 * ChatMessage and dispatches it. The instance fields carry one payload's state between these
 * steps, so they must run in this order.
 */
package com.talranor.carpool.chat;

import android.content.Context;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.actions.ActionHandler;
import com.talranor.carpool.chat.AvatarFetcher;
import com.talranor.carpool.session.chat.ChatMessage;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.DateTimeUtil;
import com.talranor.carpool.utils.helpers.ListChecker;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFilter implements ActionHandler{

	/**
	 * Shared by every ChatFilter in the process. This class only adds to it, so each chat id is
	 * forwarded at most once for as long as the set lives.
	 */
	public static HashSet<String> processedIds = new HashSet<String>();

	Context context;
	User currentUser;
	JSONObject payload;
    ChatMessage message;
	String recipientId;
	String senderId;
    String source;
	HashMap<Boolean,ChatEventHandler> handlers;
	
	public ChatFilter(Context context) {
		this.context = context;
		// Read once at construction and reused for every payload this instance handles.
		this.currentUser = SessionManager.loadFromPrefs(context);
		// true: message id seen for the first time; false: duplicate
		this.handlers = new HashMap<Boolean,ChatEventHandler>();
		this.handlers.put(true, new ChatMessageDispatcher(context));
        this.handlers.put(false, new NoOpChatEventHandler());
	}
	
    @Override
	public void handle(JSONObject payload) {
		try {
			this.payload = payload;
			// getString throws JSONException when the key is absent; the catch below then drops
			// the payload without dispatching.
			this.recipientId = payload.getString("to_user_id");
            boolean fromFaye = AvatarFetcher.isFaye(payload);
            if(fromFaye){
                this.handleFayeMessage(payload);
            }else{
                this.handleGcmMessage(payload);
            }
			boolean isForCurrentUser = this.isForCurrentUser(this.currentUser, payload, this.senderId, this.recipientId);
			if(isForCurrentUser){
				this.createMessage(payload, this.source);
				this.dispatch(this.message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    protected boolean handleGcmMessage(JSONObject payload) throws JSONException{
        this.source = "gcm";
        this.senderId = payload.getString("user_id");
        AppLogger.logResourceWarning(R.string.label_chat_from_gcm, context);
        return false;
    }

    protected boolean handleFayeMessage(JSONObject payload) throws JSONException {
        this.source = "faye";
        this.senderId = payload.getString("from_user_id");
        AppLogger.logResourceWarning(R.string.label_chat_from_faye, context);
        return true;
    }

    /**
     * All three must hold: the sender is not blocked, the recipient equals the loaded user's id,
     * and the type is exactly "chat". A missing type never equals "chat", so that payload is
     * skipped.
     */
    boolean isForCurrentUser(User currentUser, JSONObject payload, String senderId, String recipientId){
        return !ListChecker.isBlocked(senderId, context)
                && recipientId.equals(currentUser.getId())
                && payload.optString("type").equals("chat");
    }

    /**
     * Stamps the message with the local receive time in seconds rather than any time from the
     * payload, and marks it pending and received with priority 0.
     */
    void createMessage(JSONObject payload, String source){
        this.message = new ChatMessage(payload, source);
        message.pending = true;
        message.status = ChatMessage.STATUS_RECEIVED;
        message.priority = 0;
        message.timestamp = Double.valueOf(DateTimeUtil.currentTimeSeconds());
    }


	public void dispatch(ChatMessage message) {
		try {
			// Example: the first message with chatId "a" adds it and gets true, so
			// ChatMessageDispatcher runs. A second "a" gets false and the no-op handler runs.
			boolean handle = this.markProcessed(message.chatId);
			ChatEventHandler handler = this.handlers.get(handle);
			handler.handleMessage(message,this.payload);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Per HashSet.add, returns true only when the id was not already present. A null id is
	 * accepted once like any other value.
	 */
	public static boolean markProcessed(String messageId){
		return processedIds.add(messageId);
	}


}

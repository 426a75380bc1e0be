/*
 * Stores each first-seen chat message, finds the sender's profile and hands the message to a
 * delivery handler chosen by whether a chat with that sender is open. The sender's User is looked
 * up in three tiers, each reached only when the previous one misses: the static in-memory cache,
 * then the local chat store, then the server profile endpoint. Each tier that finds a user caches
 * it. It then picks ChatMessageSender when the chat is open and ChatMessageReceiver otherwise.
 */
package com.talranor.carpool.chat;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.chat.AvatarFetcher;
import com.talranor.carpool.chat.api.ChatApi;
import com.talranor.carpool.chat.api.ChatApiProvider;
import com.talranor.carpool.session.chat.ChatMessage;
import com.talranor.carpool.session.chat.ChatUser;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.constants.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * The Class ChatMessageDispatcher.
 */
public class ChatMessageDispatcher implements ChatEventHandler{

	Context context;
	ChatApi store;
	/**
	 * Shared by all dispatcher instances. It is filled by loadStoredUser and fetchUserProfile,
	 * read by dispatchWithUser, and never evicted in this class.
	 */
	static HashMap<String, User> userCache = new HashMap<String, User>();
    static HashMap<String, String> timestampCache = new HashMap<String, String>();
    /**
     * A second deduplication set, separate from ChatFilter's, shared across dispatcher instances.
     */
    static HashSet<String> deliveredIds = new HashSet<String>();


    // Maps senders to deliver the message based on origin.
    HashMap<Boolean, ChatDeliveryHandler> senders;

	/**
	 * Instantiates a new message dispatcher.
	 *
	 * @param context the context
	 */
	public ChatMessageDispatcher(Context context) {
		this.context = context;
		this.senders = new HashMap<Boolean, ChatDeliveryHandler>();
		// Key true means a chat with the sender is open, so no unread count accrues.
		this.senders.put(true, new ChatMessageSender(context));
		this.senders.put(false, new ChatMessageReceiver(context));
		this.store = ChatApiProvider.getInstance(context);
	}

    /**
     * Handle message.
     *
     * @param message the message
     */
    @Override
    public void handleMessage(ChatMessage message, JSONObject jsonMessage) {
        try {
            // add returns false for an id already delivered, so a repeat is ignored even when it
            // reaches this handler without passing ChatFilter.
            boolean shouldHandle = deliveredIds.add(message.chatId);
            if (shouldHandle)
                this.storeAndNotify(message, jsonMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void storeAndNotify(ChatMessage message, JSONObject jsonMessage) {
        this.dispatchWithUser(message);
        // The timestamp is saved once storeMessage returns and does not depend on the outcome of
        // its callback or of the user lookup.
        String timestamp = this.resolveTimestamp(jsonMessage);
        //Store the timestamp
        PreferenceHelper.storeTimestamp(this.context, timestamp);
    }

    private String resolveTimestamp(JSONObject payload) {
        boolean fromFaye = AvatarFetcher.isFaye(payload);
        // Faye payloads carry sent_timestamp and GCM payloads carry timestamp. optString avoids an
        // exception when the key is absent.
        return fromFaye ? this.readSentTimestamp(payload) : this.readTimestamp(payload);
    }

    private String readTimestamp(JSONObject payload) {
        return payload.optString("timestamp");
    }

    private String readSentTimestamp(JSONObject payload) {
        return payload.optString("sent_timestamp");
    }

    /**
     * Save the chat message in persistent storage.
     *
     *
     * @param message the message
     */
    protected void dispatchWithUser(final ChatMessage message) {
        store.storeMessage(message, new ResponseCallback() {

            @Override
            public void onResult(JSONObject jsonObject, Object model) {
                // The result arguments are not inspected; the sender lookup runs whenever the
                // store calls back.
                String userId = message.fromId;
                boolean hasUser = userCache.containsKey(userId);
                if (!hasUser) {
                    loadStoredUser(message);
                } else {
                    // A cache hit skips both the local store query and the network request.
                    User user = userCache.get(userId);
                    boolean chatOpen = AvatarFetcher.isChatOpenWith(userId);
                    // Dispatch to the handler chosen by the user's id.
                    senders.get(chatOpen).deliver(message, user, store);
                }
            }

        });
    }


    void loadStoredUser(final ChatMessage message) {
        // Both recipient and sender ids are passed, and only the first returned ChatUser is used.
        store.queryUsers(message.toId, message.fromId, new ListCallback() {
            @Override
            public void onList(JSONObject jsonObject, java.util.ArrayList list) {
                try {
                    int count = list.size();
                    if (count > 0) {
                        ChatUser chatUser = (ChatUser) list.get(0);
                        User user = new User();
                        // The cache key here is the stored serverId, while dispatchWithUser looks
                        // users up by message.fromId.
                        String userId = chatUser.serverId;
                        user.setImage(chatUser.imageUrl);
                        user.setName(chatUser.userName);
                        user.setId(userId);
                        userCache.put(userId, user);
                        boolean chatOpen = AvatarFetcher.isChatOpenWith(userId);
                        senders.get(chatOpen).deliver(message, user, store);
                    } else {
                        // No stored user, so fall back to the server profile request.
                        fetchUserProfile(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }
        });
    }

    /**
     * Fetch user profile.
     *
     * @param message the message
     */
    protected void fetchUserProfile(final ChatMessage message) {
		final String userId = message.fromId;
		// The resource string is a format pattern whose placeholder receives the sender id. The
		// result is appended to the API base URL.
		String urlUserPhoto = ServerConfig.getApiBaseUrl()
				+ String.format(context.getResources().getString(R.string.fetch_user_profile), userId);

		RequestService<User> userTask = new RequestService<User>(context,
				urlUserPhoto, User.class);

		userTask.getFiltered(false, new ResponseCallback() {
            @Override
            public void onResult(JSONObject jsonObject, Object model) {
                try {
                    // A null jsonObject is taken as success and model is cast to User. Any other
                    // value only logs a warning, and the message is not delivered.
                    boolean success = jsonObject == null;
                    if (success) {
                        User user = (User) model;
                        onUserLoaded(user);
                    } else {
                        reportFailure();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    // Exceptions here are both printed and reported to Crashlytics, as in
                    // loadStoredUser.
                    Crashlytics.logException(e);
                }
            }

            public boolean reportFailure(){
                AppLogger.logResourceWarning(R.string.label_chat_user_model_fail, context);
                return false;
            }

            public boolean onUserLoaded(User user){
                // Cached under message.fromId, so the next message from this sender hits the cache
                // in dispatchWithUser.
                userCache.put(userId, user);
                AppLogger.logResourceWarning(R.string.label_chat_user_model_success, context);
                boolean chatOpen = AvatarFetcher.isChatOpenWith(userId);
                //Dispatch to the handler
                senders.get(chatOpen).deliver(message, user, store);
                return true;
            }
        });
    }


}

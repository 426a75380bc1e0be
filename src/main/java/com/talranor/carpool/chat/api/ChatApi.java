package com.talranor.carpool.chat.api;

import android.content.Context;

import com.talranor.carpool.network.ApiProvider;
import com.talranor.carpool.network.ApiRequests;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.session.chat.ChatMessage;
import com.talranor.carpool.session.chat.ChatUser;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.BroadcastHelper;
import com.talranor.carpool.utils.DateTimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat: messages and conversations kept in the local chat database, messages and read receipts
 * sent to the other user on the live channel (events "chatReceived" and "updateReadTimestamp").
 * Requests go through network.ApiRequests: the primary store holds messages, the secondary store
 * conversations; the named queries are database/QueryBuilder's.
 */
public class ChatApi {

    public static final String ACTION_CHAT_RECEIVED = "chatReceived";
    public static final String ACTION_READ_TIMESTAMP = "updateReadTimestamp";

    Context context;
    ApiRequests api;

    public ChatApi(Context context) {
        this.context = context;
        this.api = ApiProvider.getApiClient(context);
    }

    /** Writes a message from the signed-in user to another user: keeps it, shows it and sends it. */
    public void sendMessage(String text, String toUserId, String toUserImage, String toUserName) {
        User me = SessionManager.getUser(context);
        final ChatMessage message = ChatMessage.outgoing(me.getId(), me.getName(), toUserId, text,
                Double.valueOf(DateTimeUtil.currentTimeSeconds()));
        final ChatUser chatUser = new ChatUser(toUserId, text, message.timestamp, 0,
                orEmpty(toUserImage), orEmpty(toUserName), me.getId());
        storeMessage(message, new ResponseCallback() {
            @Override
            public void onResult(JSONObject error, Object result) {
                createChat(new JSONArray(), chatUser, new ResponseCallback() {
                    @Override
                    public void onResult(JSONObject error, Object result) {
                        BroadcastHelper.sendAddChatBroadcast(message, chatUser, context);
                        sendMessage(message, new ResponseCallback() {
                            @Override
                            public void onResult(JSONObject error, Object result) {
                                BroadcastHelper.sendReadTimestampBroadcast(context, message.timestamp);
                            }
                        });
                    }
                });
            }
        });
    }

    /** Sends a kept message on the live channel; once the server has it, it counts as sent. */
    public void sendMessage(final ChatMessage message, final ResponseCallback callback) {
        api.sendFayeRequest(false, event(ACTION_CHAT_RECEIVED, message.toPayload()), new ResponseCallback() {
            @Override
            public void onResult(JSONObject error, Object result) {
                if (error != null) {
                    callback.onResult(error, result);
                    return;
                }
                message.status = ChatMessage.STATUS_SENT;
                api.sendArray(values(message.chatId), "message", false, field("chat_status", message.status), callback);
            }
        });
    }

    /**
     * Sends a message from one user to another: a read receipt (TYPE_READ_RECEIPT, read up to
     * sentAt) goes straight to the other user; any other message is kept and sent.
     */
    public void sendMessage(final ChatMessage message, String fromUserId, String toUserId, final ResponseCallback callback) {
        message.fromId = fromUserId;
        message.toId = toUserId;
        if (message.messageType == ChatMessage.TYPE_READ_RECEIPT) {
            JSONObject receipt = new JSONObject();
            try {
                receipt.put("from_user_id", fromUserId);
                receipt.put("to_user_id", toUserId);
                receipt.put("read_timestamp", message.sentAt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            api.sendFayeRequest(false, event(ACTION_READ_TIMESTAMP, receipt), callback);
        } else {
            storeMessage(message, new ResponseCallback() {
                @Override
                public void onResult(JSONObject error, Object result) {
                    sendMessage(message, callback);
                }
            });
        }
    }

    /** A read receipt from another user: the signed-in user's messages to them up to then count as read. */
    public void applyReadReceipt(String myUserId, String readerId, Double readTimestamp, ResponseCallback callback) {
        JSONObject read = new JSONObject();
        try {
            read.put("chat_status", ChatMessage.STATUS_READ);
            read.put("read_timestamp", readTimestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.sendArray(values(myUserId, readerId, String.valueOf(readTimestamp)), "read_receipt", false, read, callback);
    }

    /** The user's messages written while the chat was not connected. */
    public void fetchPendingMessages(String userId, ListCallback callback) {
        api.sendArrayWithCallback(values(userId), "pending", false, callback);
    }

    /** Stamps the user's sent messages that have no delivery time yet with this one. */
    public void updateReadTimestamp(Double timestamp, String userId, ResponseCallback callback) {
        api.sendArray(values(userId), "delivered", false, field("delivered_timestamp", timestamp), callback);
    }

    /** The messages another user sent to the signed-in user count as read. */
    public void markMessagesRead(String otherUserId, String myUserId, ResponseCallback callback) {
        JSONObject read = new JSONObject();
        try {
            read.put("chat_status", ChatMessage.STATUS_READ);
            read.put("read_timestamp", Double.valueOf(DateTimeUtil.currentTimeSeconds()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.sendArray(values(myUserId, otherUserId), "read", false, read, callback);
    }

    /** The conversation with another user has no unread messages left. */
    public void markChatRead(String myUserId, String otherUserId) {
        PreferenceHelper.setUnreadCount(context, PreferenceHelper.getChatKey(otherUserId), 0);
        BroadcastHelper.sendChatListBroadcast(context);
    }

    /** The conversation between two users, oldest first. */
    public void fetchMessages(String myUserId, String otherUserId, ListCallback callback) {
        api.sendArrayWithCallback(values(myUserId, otherUserId), "messages", false, callback);
    }

    /** Keeps a message in the chat database. */
    public void storeMessage(ChatMessage message, ResponseCallback callback) {
        api.sendRequest(false, message.toJson(), callback);
    }

    /** Keeps a conversation: with criteria values it updates the matching one, without it inserts or replaces. */
    public void createChat(JSONArray criteria, ChatUser chatUser, ResponseCallback callback) {
        JSONObject row = chatUser.toJsonWithLocalId();
        api.sendSecondaryArray(criteria, "user", false, row, callback);
    }

    /** Updates the conversation chatId with the values chatUser has. */
    public void saveChatUser(ChatUser chatUser, String chatId, ResponseCallback callback) {
        api.sendSecondaryArray(values(chatId), "user", false, chatUser.toJson(), callback);
    }

    /** The signed-in user's conversation with another user (at most one). */
    public void queryUsers(String myUserId, String otherUserId, ListCallback callback) {
        api.sendSecondaryArrayWithCallback(values(myUserId, otherUserId), "chat_user", false, callback);
    }

    /** The signed-in user's conversations, the latest first. */
    public void fetchChatUsers(String myUserId, ListCallback callback) {
        api.sendSecondaryArrayWithCallback(values(myUserId), "chat_users", false, callback);
    }

    static JSONObject event(String action, JSONObject result) {
        JSONObject event = new JSONObject();
        try {
            event.put("action", action);
            event.put("result", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    static JSONObject field(String key, Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    static JSONArray values(String... values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        return array;
    }

    static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}

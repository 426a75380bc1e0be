/*
 * Holds one chat message and converts it between its forms. It maps to a database row
 * (toContentValues, fromCursor) and to the JSON the chat store reads and writes (toJson,
 * fromJson). It also maps to the channel payload: toPayload writes it, and the JSONObject
 * constructor reads incoming channel or push data. The factories build the locally made kinds:
 * outgoing messages start pending with a random UUID id, and the support welcome starts already
 * read. fromOther decides which side is the buddy and which is the user, and is stored as the
 * incoming flag that the chat queries filter on.
 */
package com.talranor.carpool.session.chat;

import android.content.ContentValues;
import android.database.Cursor;

import com.talranor.carpool.Activity.PmrApplication;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.v2.chat.ChatDetailActivity;
import com.talranor.carpool.database.ChatDatabase;
import com.talranor.carpool.match.DbRecord;
import com.talranor.carpool.match.JsonModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One chat message: a row of the table "chats" (database/ChatDatabase), the payload that travels on
 * the chat channel, and a row of the chat screen (a date header when dateLabel is set).
 * Timestamps are epoch seconds.
 */
public class ChatMessage implements JsonModel, DbRecord, Serializable
{
    /** A read receipt: its sender has read the conversation up to sentAt. Not stored, not shown. */
    public static final int TYPE_READ_RECEIPT = 2;

    /**
     * Values stored in chat_status; the chat queries move an outgoing message from pending (4) to
     * sent (1) and then read (2), and an incoming one from received (3) to read (2).
     */
    public static final int STATUS_SENT = 1;
    public static final int STATUS_READ = 2;
    public static final int STATUS_RECEIVED = 3;
    public static final int STATUS_PENDING = 4;

    public String chatId = null;
    public String fromId = null;
    public String toId = null;
    public String fromName = "";
    public String text = "";
    public boolean fromOther = false;
    /**
     * 0 means no status was set; messages built from channel payloads keep it.
     */
    public int status = 0;
    public Double timestamp = 0.0;
    /**
     * Read and delivered times stay 0.0 until updated; the "delivered" update matches only sent
     * rows whose delivered time is still 0.
     */
    public Double readTimestamp = 0.0;
    public Double deliveredTimestamp = 0.0;

    /**
     * In memory only: toJson, toPayload and fromCursor neither write nor read these; ChatApi uses
     * messageType and sentAt to send read receipts.
     */
    public String dateLabel = null;
    public Double scheduledTime = null;
    public int messageType = 0;
    public long sentAt = 0;

    /**
     * Also not persisted; source holds whatever the receiving constructor was given, such as
     * "faye" or "gcm".
     */
    public String source = "";
    public boolean pending = false;
    public int priority = 0;

    /**
     * Empty message for fromJson or fromCursor to fill.
     */
    public ChatMessage()
    {
    }

    /** A date header of the chat screen. */
    public ChatMessage(String dateLabel)
    {
        this.dateLabel = dateLabel;
    }

    /** A message received on the chat channel ("faye") or by push ("gcm"). */
    public ChatMessage(JSONObject payload, String source)
    {
        this.source = source;
        chatId = payload.optString("_id");
        // Prefers from_user_id and falls back to user_id, so a push payload {"user_id": "7"} gives
        // fromId "7"; if both are absent optString yields "".
        fromId = payload.has("from_user_id") ? payload.optString("from_user_id") : payload.optString("user_id");
        toId = payload.optString("to_user_id");
        fromName = payload.optString("from_user_name");
        text = payload.optString("message");
        // Prefers sent_timestamp, the key toPayload writes; if both keys are missing the timestamp
        // becomes 0.0.
        timestamp = payload.has("sent_timestamp") ? payload.optDouble("sent_timestamp", 0) : payload.optDouble("timestamp", 0);
        // Always incoming; status stays 0 until set by the caller.
        fromOther = true;
    }

    /** The first message of a conversation with support: its welcome to the user. */
    public static ChatMessage create(Double timestamp, String userId)
    {
        ChatMessage message = new ChatMessage();
        // The id is the row key (COL_LOCAL_ID through "_id") and is also the payload's "_id".
        message.chatId = UUID.randomUUID().toString();
        message.fromId = ChatDetailActivity.getChatUserId();
        message.fromName = ChatDetailActivity.getChatUserName();
        message.toId = userId;
        message.text = PmrApplication.getAppContext().getString(R.string.live_chat_welcome);
        message.fromOther = true;
        // Created incoming and already read, so the "read" update, which matches only received
        // rows, never touches it.
        message.status = STATUS_READ;
        message.timestamp = timestamp;
        return message;
    }

    /** A message the user writes to another user. */
    public static ChatMessage outgoing(String fromId, String fromName, String toId, String text, Double timestamp)
    {
        ChatMessage message = new ChatMessage();
        message.chatId = UUID.randomUUID().toString();
        message.fromId = fromId;
        // A null name is stored as "".
        message.fromName = fromName == null ? "" : fromName;
        message.toId = toId;
        message.text = text;
        message.fromOther = false;
        // Pending until ChatApi's send succeeds and sets it to sent; pending outgoing rows are
        // what the "pending" query returns.
        message.status = STATUS_PENDING;
        message.timestamp = timestamp;
        return message;
    }

    public String getBuddyId()
    {
        // Incoming from A to B gives buddy A and me B; outgoing from B to A gives the same pair,
        // so one my_id/buddy_id query covers both directions.
        return fromOther ? fromId : toId;
    }

    public String getMyId()
    {
        return fromOther ? toId : fromId;
    }

    /** What travels on the chat channel (the "result" of a "chatReceived" event). */
    public JSONObject toPayload()
    {
        // Only the payload carries "type": "chat", and it sends the time as sent_timestamp instead
        // of timestamp.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("_id", chatId);
            jobj.put("type", "chat");
            jobj.put("from_user_id", fromId);
            jobj.put("to_user_id", toId);
            jobj.put("from_user_name", fromName);
            jobj.put("message", text);
            jobj.put("sent_timestamp", timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj;
    }

    @Override
    public JSONObject toJson()
    {
        // Writes the derived buddy_id and my_id and the incoming flag as 1 or 0, which the chat
        // store's queries filter on.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("_id", chatId);
            jobj.put("from_user_id", fromId);
            jobj.put("to_user_id", toId);
            jobj.put("from_user_name", fromName);
            jobj.put("message", text);
            jobj.put("incoming", fromOther ? 1 : 0);
            jobj.put("buddy_id", getBuddyId());
            jobj.put("my_id", getMyId());
            jobj.put("chat_status", status);
            jobj.put("read_timestamp", readTimestamp);
            jobj.put("delivered_timestamp", deliveredTimestamp);
            jobj.put("timestamp", timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj;
    }

    @Override
    public JsonModel fromJson(JSONObject json)
    {
        // Missing keys become "" or 0; buddy_id and my_id are not read back because the getters
        // derive them.
        chatId = json.optString("_id");
        fromId = json.optString("from_user_id");
        toId = json.optString("to_user_id");
        fromName = json.optString("from_user_name");
        text = json.optString("message");
        fromOther = json.optInt("incoming") == 1;
        status = json.optInt("chat_status");
        readTimestamp = json.optDouble("read_timestamp", 0);
        deliveredTimestamp = json.optDouble("delivered_timestamp", 0);
        timestamp = json.optDouble("timestamp", 0);
        return this;
    }

    // Database column -> JSON key
    static HashMap<String,String> columnMap = new HashMap<>();
    static {
        // Database column to JSON key, used by toContentValues.
        columnMap.put(ChatDatabase.COL_LOCAL_ID, "_id");
        columnMap.put(ChatDatabase.COL_FROM_USER_ID, "from_user_id");
        columnMap.put(ChatDatabase.COL_TO_USER_ID, "to_user_id");
        columnMap.put(ChatDatabase.COL_FROM_USER_NAME, "from_user_name");
        columnMap.put(ChatDatabase.COL_MESSAGE, "message");
        columnMap.put(ChatDatabase.COL_INCOMING, "incoming");
        columnMap.put(ChatDatabase.COL_BUDDY_ID, "buddy_id");
        columnMap.put(ChatDatabase.COL_MY_ID, "my_id");
        columnMap.put(ChatDatabase.COL_CHAT_STATUS, "chat_status");
        columnMap.put(ChatDatabase.COL_READ_TIMESTAMP, "read_timestamp");
        columnMap.put(ChatDatabase.COL_DELIVERED_TIMESTAMP, "delivered_timestamp");
        columnMap.put(ChatDatabase.COL_TIMESTAMP, "timestamp");
    }

    @Override
    public ContentValues toContentValues(JSONObject json)
    {
        final ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : columnMap.entrySet()) {
            // Only keys present in the JSON become columns, so an update such as {"chat_status":
            // 1} changes that one column, and the value is stored as the string "1".
            if (json.has(entry.getValue())) {
                values.put(entry.getKey(), json.optString(entry.getValue()));
            }
        }
        return values;
    }

    @Override
    public String getTableName()
    {
        // Table that QueryBuilder puts into its SELECT.
        return ChatDatabase.TABLE_CHATS;
    }

    @Override
    public void fromCursor(Cursor c)
    {
        // getColumnIndexOrThrow throws when a column is missing from the cursor; the store's
        // queries select every column.
        chatId = c.getString(c.getColumnIndexOrThrow(ChatDatabase.COL_LOCAL_ID));
        fromId = c.getString(c.getColumnIndexOrThrow(ChatDatabase.COL_FROM_USER_ID));
        toId = c.getString(c.getColumnIndexOrThrow(ChatDatabase.COL_TO_USER_ID));
        fromName = c.getString(c.getColumnIndexOrThrow(ChatDatabase.COL_FROM_USER_NAME));
        text = c.getString(c.getColumnIndexOrThrow(ChatDatabase.COL_MESSAGE));
        fromOther = c.getInt(c.getColumnIndexOrThrow(ChatDatabase.COL_INCOMING)) == 1;
        status = c.getInt(c.getColumnIndexOrThrow(ChatDatabase.COL_CHAT_STATUS));
        readTimestamp = c.getDouble(c.getColumnIndexOrThrow(ChatDatabase.COL_READ_TIMESTAMP));
        deliveredTimestamp = c.getDouble(c.getColumnIndexOrThrow(ChatDatabase.COL_DELIVERED_TIMESTAMP));
        timestamp = c.getDouble(c.getColumnIndexOrThrow(ChatDatabase.COL_TIMESTAMP));
    }
}

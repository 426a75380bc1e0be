/*
 * Models one chat-list entry for the signed-in user: the other user's id, name and image, the
 * latest message with its timestamp, and an unread count. It converts between JSON objects,
 * ContentValues built from JSON through columnMap, and Cursor rows. toContentValues fills the
 * local id column only when its JSON came from toJsonWithLocalId, because toJson omits
 * chat_list_local_id. The no-argument constructor leaves every field null, including localId.
 */
package com.talranor.carpool.session.chat;

import android.content.ContentValues;
import android.database.Cursor;

import com.talranor.carpool.database.ChatDatabase;
import com.talranor.carpool.match.DbRecord;
import com.talranor.carpool.match.JsonModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatUser implements JsonModel, DbRecord, Serializable
{
    public String localId = null;
    public String serverId = null;
    public String userName = null;
    public String imageUrl = null;
    public String lastMessage = null;
    public Double lastMessageTimestamp = null;
    public Integer unreadCount = null;
    public String loginUserId = null;

    public ChatUser()
    {
    }

    public ChatUser(String serverId, String lastMessage, Double lastMessageTimestamp, int unreadCount, String imageUrl, String userName, String loginUserId)
    {
        this.serverId = serverId;
        this.lastMessage = lastMessage;
        this.lastMessageTimestamp = lastMessageTimestamp;
        // The int argument is boxed into the Integer field.
        this.unreadCount = unreadCount;
        this.imageUrl = imageUrl;
        this.userName = userName;
        this.loginUserId = loginUserId;
        // The server id and the login user id are joined with no separator, e.g. "42" and "7" give
        // "427"; a null part becomes the text "null".
        localId = this.serverId + loginUserId;
    }


    /**
     * put may throw JSONException, for instance on a NaN timestamp; the exception is logged, the
     * keys after it are skipped, and the partial object is returned.
     */
    @Override
    public JSONObject toJson()
    {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("_id",serverId);
            jobj.put("user_name",userName);
            jobj.put("image_url",imageUrl);
            jobj.put("last_message",lastMessage);
            jobj.put("last_message_timestamp", lastMessageTimestamp);
            jobj.put("unread_count",unreadCount);
            jobj.put("login_user_id",loginUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj;
    }

    public JSONObject toJsonWithLocalId()
    {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("chat_list_local_id",localId);
            jobj.put("_id",serverId);
            jobj.put("user_name",userName);
            jobj.put("image_url",imageUrl);
            jobj.put("last_message",lastMessage);
            jobj.put("last_message_timestamp", lastMessageTimestamp);
            jobj.put("unread_count",unreadCount);
            jobj.put("login_user_id",loginUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj;
    }

    @Override
    public JsonModel fromJson(JSONObject json)
    {
        try {
            // Missing keys become "" for strings, NaN for the timestamp and 0 for the count;
            // localId is not set here.
            serverId = json.optString("_id");
            userName = json.optString("user_name");
            imageUrl = json.optString("image_url");
            lastMessage = json.optString("last_message");
            lastMessageTimestamp = json.optDouble("last_message_timestamp");
            unreadCount = json.optInt("unread_count");
            loginUserId = json.optString("login_user_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }



    // Database column -> JSON key
    static HashMap<String,String> columnMap = new HashMap<>();
    static {
        // toContentValues iterates this map, so a column not listed here is never written.
        columnMap.put(ChatDatabase.COL_CHAT_LIST_LOCAL_ID,"chat_list_local_id");
        columnMap.put(ChatDatabase.COL_USER_ID,"_id");
        columnMap.put(ChatDatabase.COL_USERNAME,"user_name");
        columnMap.put(ChatDatabase.COL_IMAGE,"image_url");
        columnMap.put(ChatDatabase.COL_LAST_MESSAGE,"last_message");
        columnMap.put(ChatDatabase.COL_LAST_MESSAGE_TIMESTAMP,"last_message_timestamp");
        columnMap.put(ChatDatabase.COL_UNREAD_COUNT,"unread_count");
        columnMap.put(ChatDatabase.COL_LOGIN_USER_ID,"login_user_id");
    }

    @Override
    public ContentValues toContentValues(JSONObject json)
    {
        final ContentValues values = new ContentValues();
        for(Map.Entry<String, String> entry : columnMap.entrySet()) {
            // Only keys present in the JSON become columns. put drops keys whose value is null, so
            // null fields are left out. Every value is stored as text via optString, e.g. 3
            // becomes "3".
            if (json.has(entry.getValue())) {
                values.put(entry.getKey(), json.optString(entry.getValue()));
            }
        }
        return values;
    }

    @Override
    public String getTableName()
    {
        return ChatDatabase.TABLE_USERS;
    }

    @Override
    public void fromCursor(Cursor c)
    {
        // Values are read by position, so the query must return columns in exactly this order.
        // Note that login user id comes before timestamp and count here, unlike the JSON order.
        localId = c.getString(0);
        serverId = c.getString(1);
        userName = c.getString(2);
        imageUrl = c.getString(3);
        lastMessage = c.getString(4);
        loginUserId = c.getString(5);
        lastMessageTimestamp = c.getDouble(6);
        unreadCount = c.getInt(7);
    }
}

package com.talranor.carpool.database;

import com.talranor.carpool.match.DbRecord;
import com.talranor.carpool.match.TripInfo;
import com.talranor.carpool.session.chat.ChatMessage;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a request of the chat store ({"type": name, "jsonArray": [values]}) into SQL for RecordStore:
 * a query (label, run with rawQuery) or the selection of an update (description); the values are
 * the parameters of either (tags). A request without values has no criteria: its record is inserted
 * or replaced.
 */
public class QueryBuilder<T extends DbRecord> {

    // type -> WHERE clause and order of a query
    static HashMap<String, String> queries = new HashMap<>();
    // type -> WHERE clause of an update
    static HashMap<String, String> updates = new HashMap<>();

    static {
        queries.put("messages", ChatDatabase.COL_MY_ID + " = ? AND " + ChatDatabase.COL_BUDDY_ID + " = ? ORDER BY " + ChatDatabase.COL_TIMESTAMP);
        queries.put("pending", ChatDatabase.COL_MY_ID + " = ? AND " + ChatDatabase.COL_INCOMING + " = 0 AND "
                + ChatDatabase.COL_CHAT_STATUS + " = " + ChatMessage.STATUS_PENDING + " ORDER BY " + ChatDatabase.COL_TIMESTAMP);
        queries.put("chat_user", ChatDatabase.COL_LOGIN_USER_ID + " = ? AND " + ChatDatabase.COL_USER_ID + " = ?");
        queries.put("chat_users", ChatDatabase.COL_LOGIN_USER_ID + " = ? ORDER BY " + ChatDatabase.COL_LAST_MESSAGE_TIMESTAMP + " DESC");

        updates.put("message", ChatDatabase.COL_LOCAL_ID + " = ?");
        updates.put("user", ChatDatabase.COL_CHAT_LIST_LOCAL_ID + " = ?");
        updates.put("read", ChatDatabase.COL_MY_ID + " = ? AND " + ChatDatabase.COL_BUDDY_ID + " = ? AND "
                + ChatDatabase.COL_INCOMING + " = 1 AND " + ChatDatabase.COL_CHAT_STATUS + " = " + ChatMessage.STATUS_RECEIVED);
        updates.put("read_receipt", ChatDatabase.COL_MY_ID + " = ? AND " + ChatDatabase.COL_BUDDY_ID + " = ? AND "
                + ChatDatabase.COL_INCOMING + " = 0 AND " + ChatDatabase.COL_CHAT_STATUS + " = " + ChatMessage.STATUS_SENT + " AND "
                + ChatDatabase.COL_TIMESTAMP + " <= ?");
        updates.put("delivered", ChatDatabase.COL_MY_ID + " = ? AND " + ChatDatabase.COL_INCOMING + " = 0 AND "
                + ChatDatabase.COL_CHAT_STATUS + " = " + ChatMessage.STATUS_SENT + " AND " + ChatDatabase.COL_DELIVERED_TIMESTAMP + " = 0");
    }

    public TripInfo buildQuery(T record, JSONObject request) {
        TripInfo query = new TripInfo();
        if (request == null) {
            return query;
        }
        String type = request.optString("type");
        JSONArray values = request.optJSONArray("jsonArray");
        query.tags = new String[values == null ? 0 : values.length()];
        for (int i = 0; i < query.tags.length; i++) {
            query.tags[i] = values.optString(i);
        }
        if (query.tags.length == 0) {
            return query;
        }
        if (queries.containsKey(type)) {
            query.label = "SELECT * FROM " + record.getTableName() + " WHERE " + queries.get(type);
        } else if (updates.containsKey(type)) {
            query.description = updates.get(type);
        }
        return query;
    }
}

package com.talranor.carpool.actions;

import android.content.Context;

import com.talranor.carpool.chat.api.ChatApiProvider;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.BroadcastHelper;

import org.json.JSONObject;

/**
 * A read receipt ("updateReadTimestamp"): the other user has read the conversation up to
 * read_timestamp. The signed-in user's messages to them up to then count as read, and an open chat
 * shows it.
 */
public class UpdateReadTimestampHandler implements ActionHandler {

    Context context;

    public UpdateReadTimestampHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(JSONObject result) {
        User currentUser = SessionManager.getUser(context);
        final String readerId = result.optString("from_user_id");
        final Double readTimestamp = result.optDouble("read_timestamp", 0);
        if (!result.optString("to_user_id").equals(currentUser.getId())) {
            return;
        }
        ChatApiProvider.getInstance(context).applyReadReceipt(currentUser.getId(), readerId, readTimestamp, new ResponseCallback() {
            @Override
            public void onResult(JSONObject error, Object model) {
                BroadcastHelper.sendReadTimestampBroadcast(context, readTimestamp);
            }
        });
    }
}

/*
 * Unblocks userId for the current session user. unblock saves the change on the stored user,
 * notifies precondition, sends the server request and broadcasts USER_UNBLOCKED with the id.
 * context, userId and precondition must be set before unblock is called, because every step reads
 * them and nothing in this class assigns them.
 */
package com.talranor.carpool.Activity.v2.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.utils.constants.ServerConfig;

import org.json.JSONObject;

public class ChatUnblocker {

    Context context;
    String userId;
    ChatPrecondition precondition;

    public void unblock() {
        saveUnblockedUser();
        // This runs after the local save and before the request, so the UI can update without
        // waiting for the server. The return value is not used.
        precondition.onUnblocked();
        sendUnblockRequest();
        broadcastUnblocked();
        AppLogger.logResourceError(R.string.label_chat_unblocked, context);
    }

    private void saveUnblockedUser() {
        final User user = SessionManager.getCurrentUser(context);
        user.unblock(userId);
        SessionManager.saveUser(context, user);
    }

    private void sendUnblockRequest() {
        // The resource string is a format pattern that takes the user id.
        String endPoint = String.format(context.getResources().getString(R.string.user_unblock), userId);
        String url = new StringBuilder(ServerConfig.getApiBaseUrl()).append(endPoint).toString();
        new RequestService<User>(context, url, User.class).sendRequest(
            true, new JSONObject(),
            new ResponseCallback() {
                // The response is not read, so the local unblocked state stays in place whatever
                // the server returns.
                @Override
                public void onResult(JSONObject output, Object object) {
                }
            });
    }

    private void broadcastUnblocked() {
        // Receivers of this action get the unblocked user's id under the "id" key.
        Intent intent = new Intent("com.talranor.carpool.Fragment.poolDetail.USER_UNBLOCKED");
        Bundle bundle = new Bundle();
        bundle.putString("id", userId);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}

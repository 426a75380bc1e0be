/*
 * Flushes the current user's pending chat messages. It fetches them from the chat API and sends
 * each one, and after every send it updates the user's read timestamp and broadcasts it. The work
 * continues in callbacks after onHandleIntent returns, sharing the currentAccount and chatManager
 * fields set at its start.
 */
package com.talranor.carpool.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.profile.User;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.BroadcastHelper;
import com.talranor.carpool.utils.DateTimeUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChatIntentService extends IntentService {

    Context context = this;
    User currentAccount;

    public ChatIntentService() {
        super("ChatIntentService");
    }

    com.talranor.carpool.chat.api.ChatApi chatManager;

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // If no session user is stored and this returns null, getId below throws and the catch
            // ends the run with nothing fetched.
            currentAccount = SessionManager.getUser(context);
            chatManager = com.talranor.carpool.chat.api.ChatApiProvider.getInstance(getApplicationContext());
            chatManager.fetchPendingMessages(currentAccount.getId(), new ListCallback() {
                @Override
                public void onList(JSONObject error, ArrayList result) {
                    // A null or empty result, including one returned with an error, sends nothing.
                    if (result != null && result.size() > 0) {
                        sendMessages(result);
                    }
                }

                private void sendMessages(ArrayList<com.talranor.carpool.session.chat.ChatMessage> result) {
                    for (final com.talranor.carpool.session.chat.ChatMessage message : result) {
                        chatManager.sendMessage(message, new ResponseCallback() {
                            @Override
                            public void onResult(JSONObject error, Object result) {
                                // Runs whether or not the send failed, so three pending messages
                                // give three timestamp updates and three broadcasts.
                                notifySession();
                            }
                        });
                    }
                }

                void notifySession() {
                    Double current = Double.valueOf(DateTimeUtil.currentTimeSeconds());
                    chatManager.updateReadTimestamp(current, currentAccount.getId(), new ResponseCallback() {
                        @Override
                        public void onResult(JSONObject error, Object result) {
                            // The broadcast carries the fixed value 1.0 and goes out even when the
                            // update reports an error.
                            BroadcastHelper.sendReadTimestampBroadcast(context, 1.0);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

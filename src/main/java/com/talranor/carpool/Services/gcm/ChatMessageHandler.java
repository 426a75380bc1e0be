/*
 * Passes a pushed chat message to ChatFilter, but only when the session user stored in preferences
 * has a user name; otherwise the push is dropped.
 */
package com.talranor.carpool.Services.gcm;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Services.Callback;
import com.talranor.carpool.chat.ChatFilter;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.helpers.UserUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageHandler extends GcmNotificationBase implements Callback {

    private static final String TAG = ChatMessageHandler.class.getSimpleName();

    public ChatMessageHandler(Context context, Map<String, String> payload, GcmIntentService service) {
        super(context, payload, service);
    }

    @Override
    public void handle() {
        try{
            // Any exception, including a parse failure thrown up from handleChatPayload, is caught
            // here and sent to Crashlytics.
            final User user = SessionManager.loadFromPrefs(context);
            if (UserUtils.hasUserName(user)) {
                handleChatPayload();
            }
        }catch(Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    protected void handleChatPayload() throws JSONException {
        // The "payload" entry is a JSON string. A malformed one throws JSONException to handle.
        final JSONObject jsonObject = new JSONObject(payload.get("payload"));
        new ChatFilter(context).handle(jsonObject);
        Log.e(TAG, "new message GCM");
    }
}

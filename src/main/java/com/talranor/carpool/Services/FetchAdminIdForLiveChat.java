/*
 * Fetches the live-chat admin account ID from the server and saves it in preferences. It then
 * announces the ID with one broadcast each to the FAQ screen, the chat list and the email screen.
 * The request runs through RequestManager, and the result arrives in adminIdCallback, which reads
 * the shared context field set in onHandleIntent.
 */
package com.talranor.carpool.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.Activity.FAQActivity;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.chat.ChatListFragment;
import com.talranor.carpool.Fragment.company.EmailFragment;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.network2.HttpWebService;
import com.talranor.carpool.network2.RequestManager;
import com.talranor.carpool.utils.constants.AppConfig;

import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class FetchAdminIdForLiveChat extends IntentService {

    /**
     * Assigned in onHandleIntent; fetchAdminId then uses it to build the URL, and the callback
     * uses it to save the ID.
     */
    Context context;

    public static void start(Context context) {
        Intent intent = new Intent(context, FetchAdminIdForLiveChat.class);
        context.startService(intent);
    }

    public FetchAdminIdForLiveChat() {
        super("FetchAdminIdForLiveChat");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        context = this;
        if (intent != null) {
           fetchAdminId();
        }
    }

    private void fetchAdminId() {
        String urlString = AppConfig.getBaseUrl() + context.getString(R.string.admin_account);
        RequestManager rManager = new RequestManager(context);
        rManager.getFiltered(false, adminIdCallback, context, urlString,null);
    }

    HttpWebService.Callback adminIdCallback  = new HttpWebService.Callback() {
        @Override
        public void onResponse(String responseString) {
            try {
                JSONObject admin = new JSONObject(responseString);
                // optString does not throw on a missing key, so the save and all three broadcasts
                // still happen.
                String adminId = admin.optString("admin");
                PreferenceHelper.saveAdminId(context, adminId);
                // The ID is saved first, so it is already in preferences when any of these
                // broadcasts arrives.
                FetchAdminIdForLiveChat.this.sendBroadcast(new Intent(FAQActivity.ADMIN_ID_ACTION));
                FetchAdminIdForLiveChat.this.sendBroadcast(new Intent(ChatListFragment.ADMIN_ID_ACTION));
                FetchAdminIdForLiveChat.this.sendBroadcast(new Intent(EmailFragment.ADMIN_ID_ACTION));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // No response leaves the stored ID unchanged and sends no broadcast.
        @Override
        public void onNoResponse() {
        }
    };
}

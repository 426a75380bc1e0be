package com.talranor.carpool.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.Services.faye.FayeService;

/**
 * The periodic chat check below API 21 (an alarm, extra "isFromScheduler"): the live channel
 * reconnected, so that waiting messages arrive, and the messages written offline sent.
 */
public class NewChatService extends IntentService {

    public NewChatService() {
        super("NewChatService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Context context = getApplicationContext();
            FayeService.start(context);
            BackgroundJobScheduler.startChatService(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.talranor.carpool.Services.faye;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 *
 * IntentService to handle faye.  Lets android manage a background thread for us.
 */
public class FayeIntentService extends IntentService{

    public FayeIntentService(){
        super("FayeIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Context context = getApplicationContext();
            FayeService.start(context);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

}

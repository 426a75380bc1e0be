package com.talranor.carpool.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talranor.carpool.Services.CheckAppVersionService;
import com.talranor.carpool.Services.company.CompanyConfirmationReminder;
import com.talranor.carpool.Services.company.CompanyDigest;
import com.talranor.carpool.Services.company.CompanyFeatureReminder;

import java.util.HashMap;

/**
 * Turns an integer "type" extra into one of four service classes and starts that service with the
 * boolean extra "fromTimerReciever" set to true. onReceive calls registerServices to rebuild the
 * map before each lookup. The TYPE_ constants are the only values that resolve to a service.
 */
public class TimerReciever extends BroadcastReceiver {
    Context context;
    public static int TYPE_APP_VERSION=1;
    public static int TYPE_FEATURE_REMINDER=2;
    public static int TYPE_CONFIRMATION_REMINDER=3;
    public static int TYPE_DIGEST=4;
    public static String TIMER_ACTION="com.talranor.carpool.Reciever.TimerReciever";
    HashMap<Integer,Class> serviceClasses = new HashMap<>();
    public TimerReciever() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            this.context = context;
            registerServices();
            // getInt returns 0 when the key is absent. If the extras are missing or the type is
            // not 1 to 4, the exception that follows is caught below and no service starts.
            int type = intent.getExtras().getInt("type");
            // For example, a type of 4 resolves to CompanyDigest, and 1 resolves to
            // CheckAppVersionService.
            Intent i = new Intent(this.context,serviceClasses.get(type));
            Bundle data = new Bundle();
            data.putBoolean("fromTimerReciever",true);
            i.putExtras(data);
            this.context.startService(i);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    void registerServices()
    {
        // A fresh map on each call keeps exactly these four entries, each keyed by its TYPE_
        // constant.
        serviceClasses = new HashMap<>();
        serviceClasses.put(TYPE_APP_VERSION, CheckAppVersionService.class);
        serviceClasses.put(TYPE_FEATURE_REMINDER, CompanyFeatureReminder.class);
        serviceClasses.put(TYPE_CONFIRMATION_REMINDER, CompanyConfirmationReminder.class);
        serviceClasses.put(TYPE_DIGEST, CompanyDigest.class);
    }
}

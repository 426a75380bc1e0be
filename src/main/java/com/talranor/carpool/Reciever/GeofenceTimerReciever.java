/*
 * Opens the default screen through Navigator.openDefault for every broadcast, whatever its action,
 * and prints any exception instead of rethrowing it.
 */
package com.talranor.carpool.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.utils.intents.Navigator;

public class GeofenceTimerReciever extends BroadcastReceiver {
    Context context;
    public GeofenceTimerReciever() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            // The field is overwritten on each broadcast and is read only by the next line.
            this.context = context;
            Navigator.openDefault(this.context);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}

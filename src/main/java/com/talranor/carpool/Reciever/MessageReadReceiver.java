/*
 * Looks up an ActionHandler by the intent's action and calls its handle method. Only the
 * message-read action is mapped, to a MessageReadHandler built from this intent and context.
 */
package com.talranor.carpool.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.handlers.ActionHandler;
import com.talranor.carpool.handlers.MessageReadHandler;

import java.util.HashMap;

public class MessageReadReceiver extends BroadcastReceiver {

    HashMap<String, ActionHandler> handlers = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            // The map is rebuilt on each broadcast, so the handler always wraps the current intent
            // and context.
            handlers = new HashMap<>();

            handlers.put("com.talranor.carpool.Reciever.MessageReadReceiver.ACTION_MESSAGE_READ", new MessageReadHandler(intent, context));

            // For an action with no entry, get returns null and the resulting exception is caught
            // below, so nothing is handled.
            handlers.get(intent.getAction()).handle();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

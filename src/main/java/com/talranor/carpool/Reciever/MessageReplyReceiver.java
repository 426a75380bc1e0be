/*
 * Looks up an ActionHandler by the intent's action and runs it. Only the message-reply action is
 * mapped, to a MessageReplyHandler built from the received intent and context.
 */
package com.talranor.carpool.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.handlers.ActionHandler;
import com.talranor.carpool.handlers.MessageReplyHandler;

import java.util.HashMap;

/**
 * Use handlers to parse intents
 */
public class MessageReplyReceiver extends BroadcastReceiver {
	
	HashMap<String, ActionHandler> handlers = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            // The map is recreated on every broadcast, so the stored handler holds this call's
            // intent and context, not an earlier one.
            handlers = new HashMap<>();

            handlers.put("com.talranor.carpool.Reciever.MessageReplyReceiver.ACTION_MESSAGE_REPLY", new MessageReplyHandler(intent, context));

            // An unmapped action makes get return null, and the exception that follows is caught
            // below.
            handlers.get(intent.getAction()).handle();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Routes incoming JSON messages to a handler chosen by their "action" string. The constructor
 * registers handlers for the chat-received and read-timestamp actions. dispatch passes the
 * message's "result" object to the matching handler.
 */
package com.talranor.carpool.network;

import android.content.Context;

import com.talranor.carpool.actions.ActionHandler;
import com.talranor.carpool.chat.ChatFilter;
import com.talranor.carpool.chat.api.ChatApi;
import com.talranor.carpool.actions.UpdateReadTimestampHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class MessageDispatcher {


    HashMap<String,ActionHandler> handlers;

    public MessageDispatcher(Context context){
        handlers = new HashMap<String, ActionHandler>();
        handlers.put(ChatApi.ACTION_CHAT_RECEIVED, new ChatFilter(context));
        handlers.put(ChatApi.ACTION_READ_TIMESTAMP, new UpdateReadTimestampHandler(context));
    }

    public void dispatch(JSONObject msg){
        String theEvent = msg.optString("action");
        JSONObject result = msg.optJSONObject("result");

        // A message without a "result" object is dropped before any handler is looked up.
        if(result != null){
            handlers.get(theEvent).handle(result);
        }

    }
}

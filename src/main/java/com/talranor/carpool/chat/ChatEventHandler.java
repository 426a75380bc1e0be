package com.talranor.carpool.chat;

import com.talranor.carpool.session.chat.ChatMessage;

import org.json.JSONObject;

/**
 * Defines a handler interface for the chat events.
 * A remote listener defines the implementation of message arrival.
 */
public interface ChatEventHandler {

    public void handleMessage(ChatMessage message, JSONObject originalPayload);

}

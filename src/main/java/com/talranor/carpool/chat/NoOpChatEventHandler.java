package com.talranor.carpool.chat;

import com.talranor.carpool.session.chat.ChatMessage;

import org.json.JSONObject;

/**
 * A discarded chat event.
 *
 * Simply ignore this message.
 */
public class NoOpChatEventHandler implements ChatEventHandler {
    @Override
    public void handleMessage(ChatMessage message, JSONObject originalPayload) {
        // NoOp
    }
}

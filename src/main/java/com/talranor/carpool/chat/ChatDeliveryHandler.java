package com.talranor.carpool.chat;

import com.talranor.carpool.chat.api.ChatApi;
import com.talranor.carpool.session.chat.ChatMessage;
import com.talranor.carpool.profile.User;

/**
 * This strategy interface defines the pattern to send a complete
 * message model to the GUI and perform any other necessary operation
 * based on approrpiate local logic.
 */
public interface ChatDeliveryHandler {
    /**
     * Deliver the fully formed message and user model.
     *
     * @param messageModel the message
     * @param user the user
     */
    void deliver(ChatMessage messageModel, User user, ChatApi store);
}

package com.talranor.carpool.chat;

import com.talranor.carpool.Activity.v2.chat.ChatDetailActivity;

import org.json.JSONObject;

/**
 * Tells where a chat message comes from and where it goes: the live channel (Faye) or a push, and
 * whether its sender is the user whose chat is open on the screen.
 */
public class AvatarFetcher {

    /** A message of the live channel names its sender "from_user_id"; a push names it "user_id". */
    public static boolean isFaye(JSONObject payload) {
        return payload.has("from_user_id");
    }

    /** Whether the chat with this user is open on the screen, so that its messages show live there. */
    public static boolean isChatOpenWith(String userId) {
        return !ChatDetailActivity.isChatHidden && userId != null && userId.equals(ChatDetailActivity.getChatUserId());
    }
}

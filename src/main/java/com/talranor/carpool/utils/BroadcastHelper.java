/*
 * Each sender builds an intent for one app action, attaches its payload in a Bundle under fixed
 * keys ("count", "chat", "chatUser", "readTimestamp", "geoloc") and passes it to broadcast, which
 * limits delivery to this app's own package. Receivers read these same keys, so renaming a key
 * here needs the matching change where the broadcast is received.
 */
package com.talranor.carpool.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talranor.carpool.Activity.v2.chat.ChatDetailActivity;
import com.talranor.carpool.Fragment.chat.ChatListFragment;
import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.session.chat.ChatMessage;
import com.talranor.carpool.session.chat.ChatUser;
import com.talranor.carpool.match.Trip;

// Class of static helpers for sending  broadcasts
public class BroadcastHelper {

    // broadcast refresh chats
    public static void sendRefreshMessagesBroadcast(Context context, int count) {
        // The action is a literal string rather than a shared constant, so a receiver must
        // register this exact text. The unread count is the only extra.
        Intent msgrcv = new Intent("com.talranor.carpool.Activity.main.v3.MainActivity.ACTION_REFRESH_MESSAGES");
        Bundle b = new Bundle();
        b.putInt("count", count);
        msgrcv.putExtras(b);
        broadcast(context, msgrcv);
    }

    public static void sendAddChatBroadcast(ChatMessage lastMessage, ChatUser user, Context context){
        Intent msgrcv = new Intent(ChatDetailActivity.addChatAction);
        Bundle b = new Bundle();
        b.putSerializable("chat",lastMessage);
        b.putSerializable("chatUser",user);
        msgrcv.putExtras(b);
        broadcast(context, msgrcv);
    }

    /**
     * putDouble takes a primitive, so the Double is unboxed, and a null timestamp throws a
     * NullPointerException before anything is sent.
     */
    public static void sendReadTimestampBroadcast(Context context, Double timestamp){
        Intent msgrcv = new Intent(ChatDetailActivity.refreshChatAction);
        Bundle b = new Bundle();
        b.putDouble("readTimestamp", timestamp);
        msgrcv.putExtras(b);
        broadcast(context, msgrcv);
    }

    public static void sendChatUpdateBroadcast(Context context){
        Intent i = new Intent(ChatDetailActivity.refreshChatListAction);
        broadcast(context, i);
    }

    public static void sendChatUserUpdateBroadcast(ChatUser chatUser, Context context){
        Intent refresh = new Intent(ChatListFragment.ACTION_UPDATE_CHAT_USER_LIST);
        final Bundle params = new Bundle();
        // Sent under the same "chatUser" key that sendAddChatBroadcast uses, but on the chat-list
        // action.
        params.putSerializable("chatUser", chatUser);

        refresh.putExtras(params);
        broadcast(context, refresh);
    }

    public static void sendChatListBroadcast(Context context){
        Intent i = new Intent(ChatListFragment.ACTION_REFRESH_LIST);
        broadcast(context, i);
    }

    public static void sendRideNowBroadcast(Context context, Trip trip){
        Intent intent = new Intent(MainFragment.RIDENOW_ADDED);
        Bundle b = new Bundle();
        // The trip travels under the key "geoloc", so receivers of RIDENOW_ADDED must read it by
        // that name.
        b.putSerializable("geoloc", trip);
        intent.putExtras(b);
        broadcast(context, intent);
    }

    private static void broadcast(Context context, Intent intent){
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setPackage restricts delivery to receivers inside this app, so chat and trip payloads
        // reach no other package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

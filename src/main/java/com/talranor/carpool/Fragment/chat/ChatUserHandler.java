/*
 * Chat event handler that moves an incoming conversation summary to the top of the chat list.
 * handle reads the ChatUser from the bundle and skips it when the list already holds that user
 * with the same last message and timestamp. Otherwise it removes the user's old row, inserts the
 * user at index 0, rebuilds the id-to-row map through ChatIndexTask, and creates or refreshes the
 * adapter. The last fragment and user are kept in fields, which addChatUserToTop and the index
 * task read.
 */
package com.talranor.carpool.Fragment.chat;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.adapter.ChatSummaryAdapter;
import com.talranor.carpool.session.chat.ChatUser;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatUserHandler implements ChatEventHandler
{
    ChatUser chatUser;
    ChatListFragment listFragment;
    Context context;

    public ChatUserHandler(Context context)
    {
        this.context = context;
    }

    @Override
    public void handle(ChatListFragment listFragment, Bundle data)
    {

        try
        {
            // The bundle must carry a ChatUser under "chatUser"; a missing bundle or a wrong type
            // ends in the catch, which logs to Crashlytics.
            chatUser = (ChatUser) data.getSerializable("chatUser");
            this.listFragment = listFragment;
            // An empty list can hold no match, so the scan is skipped.
            boolean hasMatchingUser = listFragment.chatUsers.isEmpty() ? false : hasMatchingUser(listFragment, chatUser);

            if (!hasMatchingUser)
                addChatUserToTop(listFragment);
        }
        catch (Exception ex)
        {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Only the first entry with the same serverId is compared. A known user whose last message or
     * timestamp changed counts as no match, so it is moved to the top.
     */
    private boolean hasMatchingUser(ChatListFragment listFragment, ChatUser chatUser)
    {
        for (ChatUser user : listFragment.chatUsers)
        {
            if (user.serverId.equals(chatUser.serverId))
            {
                return isSameChatUser(chatUser, user);
            }
        }

        return false;
    }

    private boolean isSameChatUser(ChatUser chatUser, ChatUser user)
    {
        if (!chatUser.lastMessage.equals(user.lastMessage) || !chatUser.lastMessageTimestamp.equals(user.lastMessageTimestamp))
            return false;
        else
            return true;
    }

    protected void addChatUserToTop(ChatListFragment listFragment)
    {
        try {
            // The stored row is removed by position, so rowByUserId must match the list's current
            // order; it is rebuilt after every insert below.
            Integer row = listFragment.rowByUserId.get(chatUser.serverId);
            // a conversation new to the list has no row to move yet
            if (row != null)
                listFragment.chatUsers.remove(row.intValue());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        listFragment.chatUsers.add(0 , chatUser);

        ChatIndexTask indexTask = new ChatIndexTask(listFragment.chatUsers);
        // Both steps run directly on the calling thread rather than through execute, so the map
        // and adapter are updated before this method returns.
        indexTask.onPostExecute(indexTask.doInBackground());
    }

    /**
     * The first call creates the adapter over the fragment's chatUsers list; later calls only
     * notify it of changes.
     */
    protected void updateChatList(ChatListFragment listFragment)
    {
        if (listFragment.adapter != null) {
            refreshAdapter(listFragment);
        } else
            createAdapter(listFragment);
    }

    private boolean createAdapter(ChatListFragment listFragment)
    {
        listFragment.adapter = new ChatSummaryAdapter(context, listFragment.chatUsers, listFragment.activity);
        listFragment.recyclerView.setAdapter(listFragment.adapter);
        listFragment.recyclerView.setVisibility(View.VISIBLE);
        return false;
    }

    private boolean refreshAdapter(ChatListFragment listFragment)
    {
        try
        {
            listFragment.adapter.notifyDataSetChanged();
            listFragment.recyclerView.invalidate();
            listFragment.recyclerView.setVisibility(View.VISIBLE);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return true;
    }

    public class ChatIndexTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * The constructor replaces this with the fragment's own list, so indexing reads the live
         * list.
         */
        ArrayList<ChatUser> users = new ArrayList<>();
        HashMap<String, Integer> indexByUserId = new HashMap<>();

        public ChatIndexTask(ArrayList<ChatUser> chatUsers)
        {
           users = chatUsers;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Example: the list [B, A] gives B→0 and A→1; if a serverId appears twice, the later
            // index wins.
            for (int i = 0; i < users.size(); i++)
            {
                indexByUserId.put(users.get(i).serverId, i);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            // Cleared first so ids no longer in the list leave no stale rows.
            listFragment.rowByUserId.clear();
            listFragment.rowByUserId.putAll(indexByUserId)
            ;
            updateChatList(listFragment);
        }
    }
}

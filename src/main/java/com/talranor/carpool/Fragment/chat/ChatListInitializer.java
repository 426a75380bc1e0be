/*
 * Chat event handler that loads the signed-in user from the session into the list fragment, then
 * shows only the login scroll view; any exception is printed and swallowed.
 */
package com.talranor.carpool.Fragment.chat;

import android.content.Context;
import android.os.Bundle;

import com.talranor.carpool.session.SessionManager;

public class ChatListInitializer implements ChatEventHandler {
    Context context;

    public ChatListInitializer(Context context)
    {
        this.context = context;
    }

    @Override
    public void handle(ChatListFragment listFragment, Bundle bundle) {
        try {
            listFragment.currentUser = SessionManager.getUser(context);

            listFragment.showOnly(listFragment.loginScrollView);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}

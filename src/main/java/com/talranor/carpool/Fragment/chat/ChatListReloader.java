/*
 * Chat event handler that ignores its bundle and asks the list fragment to refresh its state.
 */
package com.talranor.carpool.Fragment.chat;

import android.os.Bundle;

public class ChatListReloader implements ChatEventHandler {
    @Override
    public void handle(ChatListFragment listFragment, Bundle data) {
        listFragment.refreshState();
    }
}

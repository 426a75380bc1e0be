package com.talranor.carpool.Fragment.chat;

import android.os.Bundle;

/**
 * Reacts to one of the chat list's broadcasts (ChatListFragment.ACTION_*); data holds its extras.
 */
public interface ChatEventHandler {

    void handle(ChatListFragment listFragment, Bundle data);
}

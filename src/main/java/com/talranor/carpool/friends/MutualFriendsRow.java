/*
 * Contract for a row showing Facebook mutual friends, with empty, retry and login states.
 */
package com.talranor.carpool.friends;

import android.view.View;

public interface MutualFriendsRow {

    void setFbMutualFriendsLayout(View view);

    int getViewType();

    void showNoMutualFriends();

    boolean showRetry();

    void showLoginCard();
}

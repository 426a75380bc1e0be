package com.talranor.carpool.friends;

import android.view.View;

public interface MutualFriendsRow {

    void setFbMutualFriendsLayout(View view);

    int getViewType();

    void bindRow();

    boolean isExpanded();

    void release();
}

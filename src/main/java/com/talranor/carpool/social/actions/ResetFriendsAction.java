/*
 * Action that, on execute, puts the given mutual-friends row back into its login card state.
 */
package com.talranor.carpool.social.actions;

import android.content.Context;

import com.talranor.carpool.friends.MutualFriendsRow;

public class ResetFriendsAction implements Action{
    Context context;
    MutualFriendsRow view;

    public ResetFriendsAction(Context ctx, MutualFriendsRow view){
        this.context = ctx;
        this.view = view;
    }

    @Override
    public void execute(){
        view.showLoginCard();
    }
}

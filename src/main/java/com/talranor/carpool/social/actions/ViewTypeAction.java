/*
 * Action that picks a row state from the view type. Type 0 calls showContent, which shows the
 * retry state, and any other type calls hideContent, which shows no-mutual-friends. Both helpers
 * always return true.
 */
package com.talranor.carpool.social.actions;

import android.content.Context;

import com.talranor.carpool.friends.MutualFriendsRow;

public class ViewTypeAction implements Action {
    Context context;
    MutualFriendsRow view;


    public ViewTypeAction(Context context, MutualFriendsRow view){
        this.context = context;
        this.view = view;
    }

    @Override
    public void execute(){
        if(view.getViewType() == 0){
            showContent();
        } else {
            hideContent();
        }

    }

    public boolean hideContent(){
        view.showNoMutualFriends();
        return true;
    }

    public boolean showContent(){
        view.showRetry();
        return true;
    }

}

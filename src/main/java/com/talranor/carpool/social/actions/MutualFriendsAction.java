/*
 * Action that starts loading Facebook mutual friends into a row: each execute builds a new
 * MutualFriendsPresenter, keyed by the Facebook profile id found on the given user, and calls
 * load.
 */
package com.talranor.carpool.social.actions;

import android.content.Context;

import com.talranor.carpool.profile.User;
import com.talranor.carpool.friends.MutualFriendsRow;
import com.talranor.carpool.social.mutualfriends.MutualFriendsPresenter;

public class MutualFriendsAction implements Action {
    Context context;
    MutualFriendsRow view;
    User user;

    public MutualFriendsAction(Context context, MutualFriendsRow view, User user){
        this.context = context; this.view = view; this.user = user;
    }

    @Override
    public void execute(){
        new MutualFriendsPresenter(context, view, user.findFacebookProfileId()).load();
    }
}

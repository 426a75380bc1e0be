/*
 * Action that puts a mutual-friends row into one of two states by its view type: type 0 shows the
 * retry state and any other type shows the no-mutual-friends state. The constructor also captures
 * the session's current user, that user's profile resources and the connection host's callback
 * manager.
 */
package com.talranor.carpool.social.actions;

import android.content.Context;

import com.talranor.carpool.CustomViews.socialMediaConnections.ConnectionHost;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.match.Resource;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.friends.MutualFriendsRow;

import java.util.ArrayList;

public class FacebookConnectAction implements Action {
    Context context;
    MutualFriendsRow view;
    User user;
    ArrayList<Resource> connections;
    ConnectionHost socialMedia;
    com.facebook.CallbackManager callbackManager;

    public FacebookConnectAction(Context ctx, MutualFriendsRow view, ConnectionHost socialMedia){
        this.context = ctx; this.view = view;
        this.user = SessionManager.getCurrentUser(context);
        this.connections = user.getProfiles();
        this.socialMedia = socialMedia;
        // A null connection host leaves the callback manager null instead of throwing.
        this.callbackManager = (this.socialMedia == null) ? null : socialMedia.getCallbackManager();
    }

    @Override
    public void execute(){
        if(view.getViewType() == 0){
            view.showRetry();
        } else {
            view.showNoMutualFriends();
        }
    }

}

package com.talranor.carpool.CustomViews.socialMediaConnections;

import com.talranor.carpool.friends.ProviderUtils;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.helpers.UserUtils;

// Picks the key of the presenter that ConnectionView runs for the current user and a friend.
public class ConnectionKeyResolver {

    User me;
    User friend;

    public ConnectionKeyResolver(User me, User friend) {
        this.me = me;
        this.friend = friend;
    }

    public String resolveKey() {
        return !UserUtils.hasUserName(me) ? "0" : resolveBothKey();
    }

    public String resolveBothKey() {
        return ProviderUtils.isConnected(me) && ProviderUtils.isConnected(friend) ? "1" :
                resolveFallbackKey();
    }

    public String resolveFallbackKey() {
        return ProviderUtils.hasFriendsAccess(me) ? "3" : "4";
    }
}

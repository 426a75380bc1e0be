package com.talranor.carpool.CustomViews.socialMediaConnections;

import com.talranor.carpool.friends.ProviderUtils;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.helpers.UserUtils;

// Picks the key of the presenter that ConnectionView runs for the current user and a friend.
public class ConnectionKeyResolver {

    User primaryState;
    User secondaryState;

    public ConnectionKeyResolver(User primaryState, User secondaryState) {
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
    }

    public String resolveKey() {
        return !UserUtils.hasUserName(primaryState) ? "0" : resolveBothKey();
    }

    public String resolveBothKey() {
        return ProviderUtils.isConnected(primaryState) && ProviderUtils.isConnected(secondaryState) ? "1" :
                resolveFallbackKey();
    }

    public String resolveFallbackKey() {
        return ProviderUtils.hasFriendsAccess(primaryState) ? "3" : "4";
    }
}

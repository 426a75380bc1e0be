package com.talranor.carpool.friends;

import com.talranor.carpool.match.Resource;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.constants.AppConfig;

/**
 * Which social accounts a user signed in with, and what they give access to.
 */
public class ProviderUtils {

    public static boolean isFacebookUser(User user) {
        return hasProfile(user, AppConfig.facebookProvider);
    }

    public static boolean isLinkedinUser(User user) {
        return hasProfile(user, AppConfig.linkedinProvider);
    }

    /** Connected to Facebook, so mutual friends can be looked up. */
    public static boolean isConnected(User user) {
        return isFacebookUser(user);
    }

    /** In a company, so its colleagues can be listed. */
    public static boolean hasFriendsAccess(User user) {
        return user != null && user.getCompanyId() != null && !user.getCompanyId().isEmpty();
    }

    private static boolean hasProfile(User user, String provider) {
        if (user == null || user.getProfiles() == null) {
            return false;
        }
        for (Resource profile : user.getProfiles()) {
            if (profile.getLowerCaseType().equals(provider)) {
                return true;
            }
        }
        return false;
    }
}

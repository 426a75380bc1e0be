package com.talranor.carpool.utils.helpers;

import com.talranor.carpool.profile.User;

/**
 * Checks on a user: a user with a name is logged in.
 */
public class UserUtils {

    public static boolean hasUserName(User user) {
        return user != null && user.getName() != null && !user.getName().trim().isEmpty();
    }

    public static boolean hasUserEmail(User user) {
        return user != null && !user.getEmail().trim().isEmpty();
    }

    public static boolean isLoggedIn(User user) {
        return hasUserName(user);
    }
}

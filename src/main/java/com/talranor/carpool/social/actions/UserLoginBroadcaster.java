/*
 * Announces a user login by sending two broadcasts through the given context, so that receivers on
 * the pool-detail screen and the mutual-friends screen can refresh.
 */
package com.talranor.carpool.social.actions;

import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.Fragment.userProfile.MutualFriendFragment;

public class UserLoginBroadcaster {

    public static void sendLoginBroadcasts(Context context){
        //broadcast user changes...
        context.sendBroadcast(new Intent("com.talranor.carpool.Fragment.poolDetail.USER_LOGIN"));
        // The second action is taken from MutualFriendFragment, so it matches whatever that
        // fragment registers for.
        context.sendBroadcast(new Intent(MutualFriendFragment.userLoginAction));
    }
}

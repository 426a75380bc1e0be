/*
 * Routes the user to their own profile, to a chat with another user, or to the login screen, then
 * starts the device-id service when no device id is stored. The current user is read from
 * SessionManager in the constructor and again in syncAccount. openChatOrLogin picks login or
 * openProfileOrChat, which compares the two users' ids.
 */
package com.talranor.carpool.feedback;

import android.content.Context;

import com.talranor.carpool.Services.DeviceIdService;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

public class AccountSync {

    public static final String TAG = AccountSync.class.getSimpleName();

    Context context;
    User currentUser;
    User updatedUser;

    public AccountSync(Context context, User updatedUser) {
        this.context = context;
        this.currentUser = SessionManager.getUser(context);
        this.updatedUser = updatedUser;
    }

    public void syncAccount(int chatEventId, int loginEventId){
        try{
            // Re-reads the session user so that a login finished after construction is seen.
            this.currentUser = SessionManager.getUser(context);
            openChatOrLogin(chatEventId, loginEventId);
            // Runs only after navigation succeeds; an exception from either step is printed and
            // swallowed.
            if (!hasDeviceId())
                DeviceIdService.start(context);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void openChatOrLogin(int chatEventId, int loginEventId){
        if (UserUtils.hasUserName(currentUser))
            openProfileOrChat(chatEventId);
        else
            Navigator.openLogin(context, true, loginEventId);
    }

    public boolean openProfileOrChat(int chatEventId){
        // Matching ids mean the updated user is the signed-in user, so their own profile opens
        // instead of a chat with themselves.
        return currentUser.getId().equals(updatedUser.getId()) ? Navigator.openMyProfile(context) :
                Navigator.openChat(TAG, updatedUser.getId(), updatedUser.getImage(), updatedUser.getName(), context, chatEventId);
    }

    private boolean hasDeviceId(){
        // The id is trimmed first, so an id made only of whitespace counts as missing.
        return !ViewUtils.getDeviceId(context).trim().isEmpty();
    }
}

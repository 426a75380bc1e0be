package com.talranor.carpool.utils.helpers;

import android.content.Context;

import com.talranor.carpool.session.SessionManager;

/**
 * List checks against the session.
 */
public class ListChecker {

    /**
     *  Checks whether the signed-in user has blocked the given id.
     *
     * @param id the id to look for
     * @param context the context
     * @return true if the id is blocked, false otherwise or on error
     */
    public static boolean isBlocked(String id,Context context){
        boolean blocked = false;
        try{
            blocked = SessionManager.getInstance(context).getBlocked().contains(id);
        }catch (Exception e ){
            e.printStackTrace();
        }
        return blocked;
    }
}

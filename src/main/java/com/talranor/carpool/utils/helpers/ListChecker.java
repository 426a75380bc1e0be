package com.talranor.carpool.utils.helpers;

import android.content.Context;

import com.talranor.carpool.session.SessionManager;

/**
 * List checks against the session.
 */
public class ListChecker {

    /**
     *  Checks whether the id list stored in the session contains the given id.
     *
     * @param id the id to look for
     * @param context the context
     * @return true if the id is contained, false otherwise or on error
     */
    public static boolean contains(String id,Context context){
        boolean contains = false;
        try{
            contains = SessionManager.getInstance(context).getBlocked().contains(id);
        }catch (Exception e ){
            e.printStackTrace();
        }
        return contains;
    }
}

/*
 * Calls the fragment's setupViews, exactly as UserLoginAction does; the intent and context are not
 * used.
 */
package com.talranor.carpool.Fragment.myProfile.action;

import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.Fragment.myProfile.MyProfileFragment;

public class UserLogoutAction implements ProfileAction {

    @Override
    public void handle(Intent intent, MyProfileFragment frag, Context app) {
        frag.setupViews();
    }

}

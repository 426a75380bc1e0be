/*
 * Rebuilds the fragment's views through setupViews after a login; the intent and context are not
 * used.
 */
package com.talranor.carpool.Fragment.myProfile.action;

import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.Fragment.myProfile.MyProfileFragment;

public class UserLoginAction implements ProfileAction {

    @Override
    public void handle(Intent intent, MyProfileFragment frag, Context app) {
        frag.setupViews();
    }

}

/*
 * Common contract for a response the profile fragment runs on a received intent; each call gets
 * the intent, the fragment and a context.
 */
package com.talranor.carpool.Fragment.myProfile.action;

import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.Fragment.myProfile.MyProfileFragment;

public interface ProfileAction {

    void handle(Intent intent,MyProfileFragment frag,Context app);

}

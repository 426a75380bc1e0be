/*
 * Hides the fragment's company logout row when handled. GONE also frees its space in the layout,
 * and the intent and context are ignored.
 */
package com.talranor.carpool.Fragment.myProfile.action;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talranor.carpool.Fragment.myProfile.MyProfileFragment;

public class CompanyLogoutAction implements ProfileAction {

    @Override
    public void handle(Intent intent, MyProfileFragment frag, Context app) {
        frag.companyLogoutTv.setVisibility(View.GONE);
    }

}

/*
 * Hides the fragment's permissions view by setting its visibility to GONE, without reading the
 * intent.
 */
package com.talranor.carpool.Fragment.mainFragment.v3.actions;

import android.content.Intent;
import android.view.View;

import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;

public class HideViewAction implements IntentAction {

    @Override
    public void handle(MainFragment fragment, Intent intent) {
        fragment.setPermissionsVisibility(View.GONE);
    }
}

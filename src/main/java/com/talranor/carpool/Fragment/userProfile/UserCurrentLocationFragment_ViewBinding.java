/*
 * Binds the three state layouts of a UserCurrentLocationFragment from its inflated view in
 * ButterKnife's Unbinder form. The constructor looks up each required view by id, casting it to
 * its layout type, and unbind clears the same fields.
 */
package com.talranor.carpool.Fragment.userProfile;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class UserCurrentLocationFragment_ViewBinding implements Unbinder {
    private UserCurrentLocationFragment target;

    public UserCurrentLocationFragment_ViewBinding(UserCurrentLocationFragment target, View source) {
        this.target = target;

        target.noLocationLayout = Utils.findRequiredViewAsType(source, R.id.no_location_layout, "field 'noLocationLayout'", LinearLayout.class);
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
        target.mapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mapLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        final UserCurrentLocationFragment target = this.target;
        if (target == null) {
            // A second unbind call finds target already null and fails here, so each binding must
            // be unbound exactly once.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.noLocationLayout = null;
        target.progressLayout = null;
        target.mapLayout = null;
    }
}

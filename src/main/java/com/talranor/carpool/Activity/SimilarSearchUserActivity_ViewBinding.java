/*
 * Assigns SimilarSearchUserActivity's three @BindView fields from a root view and later clears
 * them. The constructor looks up each id in source through butterknife.internal.Utils.findRequiredViewAsType, passing a field
 * description and the expected class, and stores each result on the target. unbind drops the
 * target reference and nulls the fields.
 */
package com.talranor.carpool.Activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

public class SimilarSearchUserActivity_ViewBinding implements Unbinder {
    private SimilarSearchUserActivity target;

    public SimilarSearchUserActivity_ViewBinding(SimilarSearchUserActivity target, View source) {
        this.target = target;
        target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.userRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_recycler_view, "field 'userRecyclerView'", RecyclerView.class);
        target.progressBarLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress_layout_ll, "field 'progressBarLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SimilarSearchUserActivity target = this.target;
        // The target is cleared on the first call, so calling unbind a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mToolbar = null;
        target.userRecyclerView = null;
        target.progressBarLayout = null;
    }
}

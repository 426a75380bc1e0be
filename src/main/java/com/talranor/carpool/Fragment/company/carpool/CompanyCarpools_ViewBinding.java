/*
 * Binds the carpool fragment's five layout fields to views found by id in the inflated layout, and
 * clears them again on unbind. findRequiredViewAsType fails when a view is missing or has the
 * wrong type. The quoted label names the field in that error.
 */
package com.talranor.carpool.Fragment.company.carpool;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class CompanyCarpools_ViewBinding implements Unbinder {
  private CompanyCarpools target;

  public CompanyCarpools_ViewBinding(CompanyCarpools target, View source) {
    this.target = target;

    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.fillLayout = Utils.findRequiredViewAsType(source, R.id.fill_layout, "field 'fillLayout'", RelativeLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingLayout'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.company_carpool_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loaderTv = Utils.findRequiredViewAsType(source, R.id.loader_text, "field 'loaderTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CompanyCarpools target = this.target;
    // Nulling target makes unbind one-shot: a second call throws here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the destroyed view hierarchy be released while the
    // fragment object lives on.
    target.emptyLayout = null;
    target.fillLayout = null;
    target.loadingLayout = null;
    target.recyclerView = null;
    target.loaderTv = null;
  }
}

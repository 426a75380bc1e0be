/*
 * Fills MorePoolDetailFragment's tab layout and view pager fields from views looked up by id in
 * the inflated layout, and fails if either view is missing or of another type. unbind nulls both
 * fields and may run only once; a second call throws IllegalStateException.
 */
package com.talranor.carpool.Fragment.poolDetail;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class MorePoolDetailFragment_ViewBinding implements Unbinder {
  private MorePoolDetailFragment target;

  public MorePoolDetailFragment_ViewBinding(MorePoolDetailFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MorePoolDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}

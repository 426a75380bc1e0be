/*
 * Binds CompanyMainFragment's mViewPager and mTabLayout fields to views in the inflated layout and
 * clears them on unbind. findRequiredViewAsType fails when the id is missing or the view has
 * another type, and names the quoted field in its message.
 */
package com.talranor.carpool.Fragment.company.main;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class CompanyMainFragment_ViewBinding implements Unbinder {
  private CompanyMainFragment target;

  public CompanyMainFragment_ViewBinding(CompanyMainFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    // target is copied to a local and the field is nulled before the views are cleared, so unbind
    // works once and a second call throws IllegalStateException.
    CompanyMainFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
  }
}

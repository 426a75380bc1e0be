/*
 * Sets PMRInstant's ViewPager field from the given view tree when constructed, and clears it again
 * on unbind.
 */
package com.talranor.carpool.Activity.pmrPlus;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class PMRInstant_ViewBinding implements Unbinder {
  private PMRInstant target;

  public PMRInstant_ViewBinding(PMRInstant target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.instant_view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PMRInstant target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}

/*
 * Binds the company-circle fragment's views by id into its fields and wires the clear button to
 * hideImage, then undoes all of it on unbind. The constructor runs each lookup in turn and fails
 * through ButterKnife's Utils when a required view is missing or has the wrong type. unbind clears
 * the target, its fields and the click listener, and a second call throws.
 */
package com.talranor.carpool.Fragment.company.circle;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class CompanyCircle_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private CompanyCircle target;

  /**
   * Kept so that unbind can remove the click listener from the clear button.
   */
  private View viewClearIv;

  public CompanyCircle_ViewBinding(final CompanyCircle target, View source) {
    this.target = target;

    View view;
    target.companyCircleRecyclerView = Utils.findRequiredViewAsType(source, R.id.company_carpool_recycler_view, "field 'companyCircleRecyclerView'", RecyclerView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
    target.loaderText = Utils.findRequiredViewAsType(source, R.id.loader_text, "field 'loaderText'", TextView.class);
    target.emptyLinearLayout = Utils.findRequiredViewAsType(source, R.id.empty_ll, "field 'emptyLinearLayout'", LinearLayout.class);
    target.emptyHeaderText = Utils.findRequiredViewAsType(source, R.id.header, "field 'emptyHeaderText'", TextView.class);
    target.emptySubHeaderText = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'emptySubHeaderText'", TextView.class);
    target.mCompanyBannerIv = Utils.findRequiredViewAsType(source, R.id.company_banner_iv, "field 'mCompanyBannerIv'", ImageView.class);
    // Looked up once as a plain view because it serves both the field and the click binding.
    view = Utils.findRequiredView(source, R.id.clear_iv, "field 'mClearIv' and method 'hideImage'");
    target.mClearIv = Utils.castView(view, R.id.clear_iv, "field 'mClearIv'", ImageView.class);
    viewClearIv = view;
    // The debouncing listener ignores rapid repeat clicks and otherwise calls hideImage.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideImage();
      }
    });
    target.mPromoView = Utils.findRequiredViewAsType(source, R.id.promo_view, "field 'mPromoView'", FrameLayout.class);
    target.mViewGroup = Utils.findRequiredViewAsType(source, R.id.view_group, "field 'mViewGroup'", ViewGroup.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", Button.class);
  }

  @Override
  public void unbind() {
    CompanyCircle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind hits the exception above.
    this.target = null;

    target.companyCircleRecyclerView = null;
    target.progressLayout = null;
    target.loaderText = null;
    target.emptyLinearLayout = null;
    target.emptyHeaderText = null;
    target.emptySubHeaderText = null;
    target.mCompanyBannerIv = null;
    target.mClearIv = null;
    target.mPromoView = null;
    target.mViewGroup = null;
    target.btn = null;

    // Removes the listener so the button no longer calls into the fragment.
    viewClearIv.setOnClickListener(null);
    viewClearIv = null;
  }
}

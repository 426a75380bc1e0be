/*
 * Connects CreateCarpoolFragment's fifteen view fields to the inflated layout and routes clicks on
 * nine of them to the fragment's handler methods. The constructor looks up each required view by
 * id and casts it to the field's type. For each clickable view it installs a
 * DebouncingOnClickListener that calls the matching on...Click method. Each clickable view is also
 * kept in a private field, so unbind can remove its listener after nulling every fragment field;
 * unbind is valid only once.
 */
package com.talranor.carpool.Fragment.createCarpool.v3;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.CustomViews.HasCarView;

public class CreateCarpoolFragment_ViewBinding implements Unbinder {
  private CreateCarpoolFragment target;

  /**
   * Views that carry click listeners, held only so unbind can clear those listeners. For example,
   * onceView is the view behind oneTimeCarpoolTv, and companyView is the one behind
   * withinCompanyTv.
   */
  private View sourceView;
  private View destinationView;
  private View monthlyView;
  private View onceView;
  private View visibilityCardView;
  private View visibilityView;
  private View everyoneView;
  private View companyView;
  private View createView;

  public CreateCarpoolFragment_ViewBinding(final CreateCarpoolFragment target, View source) {
    this.target = target;

    // Views without click handlers are found and cast in one step. A missing id or a wrong type
    // throws, and the error uses the quoted field description.
    target.successLayout = Utils.findRequiredViewAsType(source, R.id.success_layout, "field 'successLayout'", RelativeLayout.class);
    target.ivDrawable = Utils.findRequiredViewAsType(source, R.id.iv_drawable, "field 'ivDrawable'", ImageView.class);
    target.detailsLayout = Utils.findRequiredViewAsType(source, R.id.details_layout, "field 'detailsLayout'", NestedScrollView.class);
    View view;
    // Clickable views use findRequiredView and then castView, so the untyped view can be stored
    // for unbind while the cast reference goes to the fragment.
    view = Utils.findRequiredView(source, R.id.card_view_source, "field 'cardViewSource' and method 'onSourceCardViewClick'");
    target.cardViewSource = Utils.castView(view, R.id.card_view_source, "field 'cardViewSource'", CardView.class);
    sourceView = view;
    // DebouncingOnClickListener suppresses clicks that follow too closely on a previous one, so a
    // quick double tap on the card runs onSourceCardViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSourceCardViewClick();
      }
    });
    target.sourceTv = Utils.findRequiredViewAsType(source, R.id.source, "field 'sourceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.card_view_destination, "field 'cardViewDestination' and method 'onDestinationCardViewClick'");
    target.cardViewDestination = Utils.castView(view, R.id.card_view_destination, "field 'cardViewDestination'", CardView.class);
    destinationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDestinationCardViewClick();
      }
    });
    target.destinationTv = Utils.findRequiredViewAsType(source, R.id.destination, "field 'destinationTv'", TextView.class);
    // The cast fails if the layout declares a class other than HasCarView under has_car_view.
    target.hasCarView = Utils.findRequiredViewAsType(source, R.id.has_car_view, "field 'hasCarView'", HasCarView.class);
    view = Utils.findRequiredView(source, R.id.monthly_carpool_tv, "field 'monthlyCarpoolTv' and method 'onMonthlyCarpoolTvClick'");
    target.monthlyCarpoolTv = Utils.castView(view, R.id.monthly_carpool_tv, "field 'monthlyCarpoolTv'", TextView.class);
    monthlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMonthlyCarpoolTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.one_time_carpool_tv, "field 'oneTimeCarpoolTv' and method 'onOneTimeCarpoolTvClick'");
    target.oneTimeCarpoolTv = Utils.castView(view, R.id.one_time_carpool_tv, "field 'oneTimeCarpoolTv'", TextView.class);
    onceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOneTimeCarpoolTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.visibility_card_view, "field 'visibilityCardView' and method 'onVisibilityCardViewClick'");
    target.visibilityCardView = Utils.castView(view, R.id.visibility_card_view, "field 'visibilityCardView'", CardView.class);
    // This sets the binding's own visibilityCardView field, which shares its name with the
    // fragment field set just above; unbind uses it to clear the listener.
    visibilityCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisibilityCardViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.visibility_tv, "field 'visibilityTv' and method 'onVisibilityTvClick'");
    target.visibilityTv = Utils.castView(view, R.id.visibility_tv, "field 'visibilityTv'", TextView.class);
    visibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisibilityTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.everyone_tv, "field 'everyoneTv' and method 'onEveryoneTvClick'");
    target.everyoneTv = Utils.castView(view, R.id.everyone_tv, "field 'everyoneTv'", TextView.class);
    everyoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEveryoneTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.within_company_tv, "field 'withinCompanyTv' and method 'onWithinCompanyTvClick'");
    target.withinCompanyTv = Utils.castView(view, R.id.within_company_tv, "field 'withinCompanyTv'", TextView.class);
    companyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithinCompanyTvClick();
      }
    });
    // The create button is the last lookup. If any earlier required view were missing, the
    // constructor would already have thrown, and no later listeners would be set.
    view = Utils.findRequiredView(source, R.id.create_carpool_btn, "field 'createCarpoolButton' and method 'onCreateCarpoolBtnClick'");
    target.createCarpoolButton = Utils.castView(view, R.id.create_carpool_btn, "field 'createCarpoolButton'", Button.class);
    createView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateCarpoolBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind fail with
    // IllegalStateException instead of touching views that were already cleared.
    CreateCarpoolFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling every fragment field drops the fragment's references to the view tree.
    target.successLayout = null;
    target.ivDrawable = null;
    target.detailsLayout = null;
    target.cardViewSource = null;
    target.sourceTv = null;
    target.cardViewDestination = null;
    target.destinationTv = null;
    target.hasCarView = null;
    target.monthlyCarpoolTv = null;
    target.oneTimeCarpoolTv = null;
    target.visibilityCardView = null;
    target.visibilityTv = null;
    target.everyoneTv = null;
    target.withinCompanyTv = null;
    target.createCarpoolButton = null;

    // Listeners are removed through the stored views because the fragment fields were just nulled.
    // Removing them also drops each anonymous listener's reference to the fragment.
    sourceView.setOnClickListener(null);
    sourceView = null;
    destinationView.setOnClickListener(null);
    destinationView = null;
    monthlyView.setOnClickListener(null);
    monthlyView = null;
    onceView.setOnClickListener(null);
    onceView = null;
    visibilityCardView.setOnClickListener(null);
    visibilityCardView = null;
    visibilityView.setOnClickListener(null);
    visibilityView = null;
    everyoneView.setOnClickListener(null);
    everyoneView = null;
    companyView.setOnClickListener(null);
    companyView = null;
    createView.setOnClickListener(null);
    createView = null;
  }
}

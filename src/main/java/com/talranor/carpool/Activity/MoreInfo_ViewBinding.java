/*
 * Connects a MoreInfo screen to its inflated layout. The constructor looks up each required view
 * by id, stores it in the matching field of the activity, and attaches click listeners to the
 * start and return time rows that call the activity's handlers. unbind reverses this by clearing
 * every field and removing both listeners, and it may run only once per binding.
 */
package com.talranor.carpool.Activity;

import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.R;

public class MoreInfo_ViewBinding implements Unbinder {
  /**
   * Screen being bound; set to null by unbind, which then serves as the "already cleared" marker.
   */
  private MoreInfo target;
  /**
   * The clickable rows are kept separately so unbind can still remove their listeners after the
   * target fields are nulled.
   */
  private View startTimeLlView;
  private View returnTimeLlView;

  public MoreInfo_ViewBinding(final MoreInfo target, View source) {
    this.target = target;
    View view;
    // Fails with an error that includes this description if the id is missing from the layout,
    // naming both the field and the click method.
    view = Utils.findRequiredView(source, R.id.start_time_ll, "field 'startTimeLl' and method 'onStartTimeLayoutClick'");
    target.startTimeLl = Utils.castView(view, R.id.start_time_ll, "field 'startTimeLl'", LinearLayout.class);
    startTimeLlView = view;
    // Repeated clicks that arrive in quick succession are ignored, so a double tap does not open
    // two time pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStartTimeLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.return_time_ll, "field 'returnTimeLl' and method 'onReturnTimeLayoutClick'");
    target.returnTimeLl = Utils.castView(view, R.id.return_time_ll, "field 'returnTimeLl'", LinearLayout.class);
    returnTimeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onReturnTimeLayoutClick();
      }
    });
    // Looks up and casts in one step; a missing view or one of the wrong type fails with the
    // field's name.
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.returnTime = Utils.findRequiredViewAsType(source, R.id.return_time, "field 'returnTime'", TextView.class);
    target.priceEditText = Utils.findRequiredViewAsType(source, R.id.charge_price_edit_text, "field 'priceEditText'", EditText.class);
    target.chargePriceTv = Utils.findRequiredViewAsType(source, R.id.daily_charge_price_tv, "field 'chargePriceTv'", TextView.class);
    target.chargePriceCardView = Utils.findRequiredViewAsType(source, R.id.charge_price_card_view, "field 'chargePriceCardView'", CardView.class);
    target.carModelEditText = Utils.findRequiredViewAsType(source, R.id.car_model_edit_text, "field 'carModelEditText'", EditText.class);
    target.carModelTv = Utils.findRequiredViewAsType(source, R.id.car_model_tv, "field 'carModelTv'", TextView.class);
    target.carModelCardView = Utils.findRequiredViewAsType(source, R.id.car_model_card_view, "field 'carModelCardView'", CardView.class);
    target.mOthersEditText = Utils.findRequiredViewAsType(source, R.id.other_edit_text, "field 'mOthersEditText'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MoreInfo target = this.target;
    if (target == null) {
      // A second unbind throws because target was cleared by the first.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.startTimeLl = null;
    target.returnTimeLl = null;
    target.startTime = null;
    target.returnTime = null;
    target.priceEditText = null;
    target.chargePriceTv = null;
    target.chargePriceCardView = null;
    target.carModelEditText = null;
    target.carModelTv = null;
    target.carModelCardView = null;
    target.mOthersEditText = null;
    target.toolbar = null;

    // Removing the listeners stops the rows from keeping a reference to the screen.
    startTimeLlView.setOnClickListener(null);
    startTimeLlView = null;
    returnTimeLlView.setOnClickListener(null);
    returnTimeLlView = null;
  }
}

/*
 * Connects PmrInstantDetails to its layout. On construction each bound field is looked up in the
 * given view tree. The six clickable views also get a listener that calls the matching handler on
 * the activity, and they are kept in fields so unbind can remove those listeners after clearing
 * the activity's view fields. The four other views are only assigned.
 */
package com.talranor.carpool.Activity.pmrPlus;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class PmrInstantDetails_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a later unbind uses that to detect the repeat.
   */
  private PmrInstantDetails target;

  /**
   * These six references exist only so unbind can detach the click listeners. Each one points at
   * the same object as the matching field on the activity.
   */
  private View sourceView;
  private View destinationView;
  private View startTimeView;
  private View returnTimeView;
  private View phoneView;
  private View doneView;

  public PmrInstantDetails_ViewBinding(PmrInstantDetails target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler. A missing view, or one of the wrong
    // type, makes construction throw with a message that names both.
    view = Utils.findRequiredView(source, R.id.source, "field 'source' and method 'onSourceClicked'");
    target.source = Utils.castView(view, R.id.source, "field 'source'", TextView.class);
    sourceView = view;
    // DebouncingOnClickListener ignores a tap that comes straight after one it has just handled,
    // so a quick double tap calls the handler once. The same holds for each listener below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSourceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.destination, "field 'destination' and method 'onDestinationClicked'");
    target.destination = Utils.castView(view, R.id.destination, "field 'destination'", TextView.class);
    destinationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDestinationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_time, "field 'startTimeTv' and method 'startTimeClicked'");
    target.startTimeTv = Utils.castView(view, R.id.start_time, "field 'startTimeTv'", TextView.class);
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.return_time, "field 'returnTimeTv' and method 'returnTimeClicked'");
    target.returnTimeTv = Utils.castView(view, R.id.return_time, "field 'returnTimeTv'", TextView.class);
    returnTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.returnTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'onPhoneClicked'");
    target.phone = Utils.castView(view, R.id.phone, "field 'phone'", TextView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClicked();
      }
    });
    // Debouncing matters most here, because each accepted click on Done can send a request to the
    // server.
    view = Utils.findRequiredView(source, R.id.done, "field 'done' and method 'onDoneClicked'");
    target.done = Utils.castView(view, R.id.done, "field 'done'", TextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
    // These views have no click binding, so each is found and cast in one step and needs no stored
    // reference.
    target.driverRb = Utils.findRequiredViewAsType(source, R.id.driver_rb, "field 'driverRb'", TextView.class);
    target.passengerRb = Utils.findRequiredViewAsType(source, R.id.passenger_rb, "field 'passengerRb'", TextView.class);
    target.bothRb = Utils.findRequiredViewAsType(source, R.id.both_rb, "field 'bothRb'", TextView.class);
    target.termsToPay = Utils.findRequiredViewAsType(source, R.id.terms_to_pay, "field 'termsToPay'", CheckBox.class);
  }

  @Override
  public void unbind() {
    PmrInstantDetails target = this.target;
    // A second call throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.source = null;
    target.destination = null;
    target.startTimeTv = null;
    target.returnTimeTv = null;
    target.phone = null;
    target.done = null;
    target.driverRb = null;
    target.passengerRb = null;
    target.bothRb = null;
    target.termsToPay = null;

    // Each anonymous listener holds the target. Detaching the listeners stops the views from
    // keeping the activity reachable once its fields are cleared.
    sourceView.setOnClickListener(null);
    sourceView = null;
    destinationView.setOnClickListener(null);
    destinationView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    returnTimeView.setOnClickListener(null);
    returnTimeView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}

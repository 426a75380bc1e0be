/*
 * Binds InstantTut1's next field to the button at R.id.next and sends its taps, debounced across
 * all ButterKnife listeners, to onNextClick. unbind may run only once; it nulls the field and
 * removes the listener.
 */
package com.talranor.carpool.Fragment.pmrInstant;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class InstantTut1_ViewBinding implements Unbinder {
  private InstantTut1 target;
  /**
   * Keeps the button so unbind can remove the listener set in the constructor.
   */
  private View view1;

  @UiThread
  public InstantTut1_ViewBinding(InstantTut1 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no R.id.next, naming the field and method in the
    // message.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onNextClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InstantTut1 target = this.target;
    // A null target means unbind already ran; a second call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.next = null;

    // Removing the listener drops the anonymous class, which captures target, from the button.
    view1.setOnClickListener(null);
    view1 = null;
  }
}

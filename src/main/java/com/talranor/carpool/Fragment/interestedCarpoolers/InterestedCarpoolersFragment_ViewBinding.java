/*
 * Connects InterestedCarpoolersFragment's annotated fields to views in its inflated layout and
 * routes clicks to its handlers; unbind reverses this. The constructor looks up each id in the
 * source view, casts it to the field's type and assigns it straight to the fragment's fields, so
 * those fields cannot be private. The three clickable views are also kept here, because unbind
 * still needs them to remove listeners after it has nulled the fragment's fields.
 */
package com.talranor.carpool.Fragment.interestedCarpoolers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class InterestedCarpoolersFragment_ViewBinding implements Unbinder {
  private InterestedCarpoolersFragment target;

  private View sendRequestBtnSmallView;
  private View sendRequestBtnBigView;
  private View shareButtonView;

  public InterestedCarpoolersFragment_ViewBinding(final InterestedCarpoolersFragment target,
      View source) {
    this.target = target;

    target.progressLl = Utils.findRequiredViewAsType(source, R.id.progress_ll, "field 'progressLl'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.noInterestedUserLl = Utils.findRequiredViewAsType(source, R.id.no_interested_user_ll, "field 'noInterestedUserLl'", LinearLayout.class);
    View view;
    // Both request buttons call the same onSendRequestBtnClick; a missing id fails with this
    // description text.
    view = Utils.findRequiredView(source, R.id.send_request_btn, "field 'sendRequestBtnSmall' and method 'onSendRequestBtnClick'");
    target.sendRequestBtnSmall = Utils.castView(view, R.id.send_request_btn, "field 'sendRequestBtnSmall'", Button.class);
    sendRequestBtnSmallView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // the main thread has moved on, so a quick double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendRequestBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_request_btn_big, "field 'sendRequestBtnBig' and method 'onSendRequestBtnClick'");
    target.sendRequestBtnBig = Utils.castView(view, R.id.send_request_btn_big, "field 'sendRequestBtnBig'", Button.class);
    sendRequestBtnBigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendRequestBtnClick();
      }
    });
    target.noUserLl = Utils.findRequiredViewAsType(source, R.id.no_user_ll, "field 'noUserLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.share_button, "field 'shareButton' and method 'onShareClick'");
    target.shareButton = Utils.castView(view, R.id.share_button, "field 'shareButton'", Button.class);
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    InterestedCarpoolersFragment target = this.target;
    // A second unbind throws; the fragment's onDestroyView catches it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLl = null;
    target.mRecyclerView = null;
    target.noInterestedUserLl = null;
    target.sendRequestBtnSmall = null;
    target.sendRequestBtnBig = null;
    target.noUserLl = null;
    target.shareButton = null;

    // The listeners capture target, so removing them keeps the views from holding the destroyed
    // fragment.
    sendRequestBtnSmallView.setOnClickListener(null);
    sendRequestBtnSmallView = null;
    sendRequestBtnBigView.setOnClickListener(null);
    sendRequestBtnBigView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}

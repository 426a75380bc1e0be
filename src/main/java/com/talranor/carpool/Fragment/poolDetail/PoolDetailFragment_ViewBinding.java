/*
 * Connects PoolDetailFragment's fields and click handlers to views in its inflated layout. The
 * constructor looks up each view by id: required lookups fail with a message naming the field or
 * method when the view is absent, and optional ones leave the field null. Each clickable view gets
 * a ButterKnife DebouncingOnClickListener that forwards to a named method on the fragment. Each
 * such view is also kept in a private field so unbind can later detach its listener. unbind clears
 * the fragment's fields and then those listeners, and it can run only once.
 */
package com.talranor.carpool.Fragment.poolDetail;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.CustomViews.LastTravelled;

import de.hdodenhof.circleimageview.CircleImageView;

public class PoolDetailFragment_ViewBinding implements Unbinder {
  private PoolDetailFragment target;

  /**
   * These fields hold the twelve clickable views, one per handler, separately from the fragment's
   * fields. unbind nulls the fragment's references before it removes the listeners, so it needs
   * its own copies.
   */
  private View circleIvView;

  private View nameView;

  private View carpoolRequestView;

  private View viewsLayoutView;

  private View editBtnView;

  private View deleteBtnView;

  private View mailLlView;

  private View phoneLlView;

  private View viewsBtnView;

  private View moreDetailsBtnView;

  private View messageBtnView;

  private View sendRequestBtnView;

  public PoolDetailFragment_ViewBinding(final PoolDetailFragment target, View source) {
    this.target = target;

    View view;
    // Each clickable view is found once as a plain View, cast into the fragment's field, stored
    // locally for unbind and given a listener. The description string names both the field and the
    // method, so a missing id reports every binding that depends on it.
    view = Utils.findRequiredView(source, R.id.image_bg, "field 'mCircleImageView' and method 'onUserImageClick'");
    target.mCircleImageView = Utils.castView(view, R.id.image_bg, "field 'mCircleImageView'", CircleImageView.class);
    circleIvView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has finished with the
    // current one, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_name_tv, "field 'mUserNameTv' and method 'onNameClick'");
    target.mUserNameTv = Utils.castView(view, R.id.user_name_tv, "field 'mUserNameTv'", TextView.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.request_for_carpool_iv, "field 'carpoolRequestIv' and method 'carpoolRequestClick'");
    target.carpoolRequestIv = Utils.castView(view, R.id.request_for_carpool_iv, "field 'carpoolRequestIv'", ImageView.class);
    carpoolRequestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.carpoolRequestClick();
      }
    });
    // These display-only views are required: the layout must contain has_car_tv, source_tv and
    // dest_tv as TextViews, or construction throws.
    target.mHasCarTv = Utils.findRequiredViewAsType(source, R.id.has_car_tv, "field 'mHasCarTv'", TextView.class);
    target.mSourceTv = Utils.findRequiredViewAsType(source, R.id.source_tv, "field 'mSourceTv'", TextView.class);
    target.mDestinationTv = Utils.findRequiredViewAsType(source, R.id.dest_tv, "field 'mDestinationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_count_layout, "field 'viewsLayout' and method 'onViewsLayoutClick'");
    target.viewsLayout = Utils.castView(view, R.id.view_count_layout, "field 'viewsLayout'", LinearLayout.class);
    viewsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsLayoutClick();
      }
    });
    target.viewsTv = Utils.findRequiredViewAsType(source, R.id.view_count_tv, "field 'viewsTv'", TextView.class);
    target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'mStartTimeTv'", TextView.class);
    target.mReturnTimeTv = Utils.findRequiredViewAsType(source, R.id.return_time_tv, "field 'mReturnTimeTv'", TextView.class);
    // Optional lookups leave the field null when the id is absent, so the fragment must check
    // these fields before use. The layout may include or omit the phone, mail and additional-info
    // text.
    target.mPhoneTv = Utils.findOptionalViewAsType(source, R.id.phone_tv, "field 'mPhoneTv'", TextView.class);
    target.mMailTv = Utils.findOptionalViewAsType(source, R.id.mail_tv, "field 'mMailTv'", TextView.class);
    target.mAdditionalInfoTv = Utils.findOptionalViewAsType(source, R.id.additional_info_tv, "field 'mAdditionalInfoTv'", TextView.class);
    target.otherTextview = Utils.findRequiredViewAsType(source, R.id.other_textview, "field 'otherTextview'", TextView.class);
    target.additionalTextCardView = Utils.findOptionalViewAsType(source, R.id.additional_text_cv, "field 'additionalTextCardView'", CardView.class);
    // mailLl is bound as a field, but clicks are taken on the separate email_view id. The stored
    // mailLlView is therefore email_view, not mail_ll.
    target.mailLl = Utils.findRequiredViewAsType(source, R.id.mail_ll, "field 'mailLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.email_view, "method 'onMailViewClick'");
    mailLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMailViewClick();
      }
    });
    target.phoneLl = Utils.findRequiredViewAsType(source, R.id.phone_ll, "field 'phoneLl'", LinearLayout.class);
    // In the same way, phoneLl is the phone_ll layout, while the click target stored in
    // phoneLlView is call_view.
    view = Utils.findRequiredView(source, R.id.call_view, "method 'onPhoneViewClick'");
    phoneLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhoneViewClick();
      }
    });
    // The card views, the price and car model views and the last-travelled view are all optional,
    // so each may be null depending on the layout.
    target.phoneCardView = Utils.findOptionalViewAsType(source, R.id.phone_cv, "field 'phoneCardView'", CardView.class);
    target.mailCardView = Utils.findOptionalViewAsType(source, R.id.mail_cv, "field 'mailCardView'", CardView.class);
    target.chargePriceCardView = Utils.findOptionalViewAsType(source, R.id.charge_price_cv, "field 'chargePriceCardView'", CardView.class);
    target.priceIv = Utils.findOptionalViewAsType(source, R.id.price_iv, "field 'priceIv'", ImageView.class);
    target.chargePriceTv = Utils.findOptionalViewAsType(source, R.id.charge_price_tv, "field 'chargePriceTv'", TextView.class);
    target.carModelCardView = Utils.findOptionalViewAsType(source, R.id.car_model_cv, "field 'carModelCardView'", CardView.class);
    target.carModelTv = Utils.findOptionalViewAsType(source, R.id.car_model_tv, "field 'carModelTv'", TextView.class);
    target.mLastTravelled = Utils.findOptionalViewAsType(source, R.id.last_travelled_view, "field 'mLastTravelled'", LastTravelled.class);
    target.mMessageLl = Utils.findOptionalViewAsType(source, R.id.message_ll, "field 'mMessageLl'", LinearLayout.class);
    // The message, send-request, edit, views and delete buttons are required and are also assigned
    // to fields, although their description strings name only the method.
    view = Utils.findRequiredView(source, R.id.button_send_message, "method 'onMessageBtnClick'");
    target.mMessageButton = Utils.castView(view, R.id.button_send_message, "field 'mMessageButton'", Button.class);
    messageBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMessageBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_send_request, "method 'onSendRequestBtnClick'");
    target.mSendRequestButton = Utils.castView(view, R.id.button_send_request, "field 'mSendRequestButton'", Button.class);
    sendRequestBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendRequestBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_btn, "method 'onEditBtnClick'");
    target.editBtn = Utils.castView(view, R.id.edit_btn, "field 'editBtn'", Button.class);
    editBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.views_btn, "method 'onViewsBtnClick'");
    target.viewsBtn = Utils.castView(view, R.id.views_btn, "field 'viewsBtn'", Button.class);
    viewsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_btn, "method 'onDeleteBtnClick'");
    target.deleteBtn = Utils.castView(view, R.id.delete_btn, "field 'deleteBtn'", Button.class);
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteBtnClick();
      }
    });
    // editDeleteLl is optional, while the edit and delete buttons bound above are required.
    target.editDeleteLl = Utils.findOptionalViewAsType(source, R.id.edit_delete_ll, "field 'editDeleteLl'", LinearLayout.class);
    // The button with id button_change_dropoff is bound to mMoreDetailsButton and to
    // onMoreDetailsBtnClick.
    view = Utils.findRequiredView(source, R.id.button_change_dropoff, "field 'mMoreDetailsButton' and method 'onMoreDetailsBtnClick'");
    target.mMoreDetailsButton = Utils.castView(view, R.id.button_change_dropoff, "field 'mMoreDetailsButton'", Button.class);
    moreDetailsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreDetailsBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    PoolDetailFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are cleared first, including the optional ones, which may already be null.
    target.mCircleImageView = null;
    target.mUserNameTv = null;
    target.carpoolRequestIv = null;
    target.mHasCarTv = null;
    target.mSourceTv = null;
    target.mDestinationTv = null;
    target.viewsLayout = null;
    target.viewsTv = null;
    target.mStartTimeTv = null;
    target.mReturnTimeTv = null;
    target.mPhoneTv = null;
    target.mMailTv = null;
    target.mAdditionalInfoTv = null;
    target.otherTextview = null;
    target.additionalTextCardView = null;
    target.mailLl = null;
    target.phoneLl = null;
    target.phoneCardView = null;
    target.mailCardView = null;
    target.chargePriceCardView = null;
    target.priceIv = null;
    target.chargePriceTv = null;
    target.carModelCardView = null;
    target.carModelTv = null;
    target.mLastTravelled = null;
    target.mMessageLl = null;
    target.mMessageButton = null;
    target.mSendRequestButton = null;
    target.editBtn = null;
    target.viewsBtn = null;
    target.deleteBtn = null;
    target.editDeleteLl = null;
    target.mMoreDetailsButton = null;

    // Removing the listeners means clicks on these views no longer reach the fragment through the
    // captured target. The stored references are then dropped.
    circleIvView.setOnClickListener(null);
    circleIvView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    carpoolRequestView.setOnClickListener(null);
    carpoolRequestView = null;
    viewsLayoutView.setOnClickListener(null);
    viewsLayoutView = null;
    mailLlView.setOnClickListener(null);
    mailLlView = null;
    phoneLlView.setOnClickListener(null);
    phoneLlView = null;
    messageBtnView.setOnClickListener(null);
    messageBtnView = null;
    sendRequestBtnView.setOnClickListener(null);
    sendRequestBtnView = null;
    editBtnView.setOnClickListener(null);
    editBtnView = null;
    viewsBtnView.setOnClickListener(null);
    viewsBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    moreDetailsBtnView.setOnClickListener(null);
    moreDetailsBtnView = null;
  }
}

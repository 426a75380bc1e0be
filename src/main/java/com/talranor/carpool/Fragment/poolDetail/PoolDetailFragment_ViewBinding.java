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
    view = Utils.findRequiredView(source, R.id.circle_iv, "field 'mCircleImageView' and method 'onUserImageClick'");
    target.mCircleImageView = Utils.castView(view, R.id.circle_iv, "field 'mCircleImageView'", CircleImageView.class);
    circleIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.name, "field 'mUserNameTv' and method 'onNameClick'");
    target.mUserNameTv = Utils.castView(view, R.id.name, "field 'mUserNameTv'", TextView.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.carpool_request, "field 'carpoolRequestIv' and method 'carpoolRequestClick'");
    target.carpoolRequestIv = Utils.castView(view, R.id.carpool_request, "field 'carpoolRequestIv'", ImageView.class);
    carpoolRequestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.carpoolRequestClick();
      }
    });
    target.mHasCarTv = Utils.findRequiredViewAsType(source, R.id.has_car_tv, "field 'mHasCarTv'", TextView.class);
    target.mSourceTv = Utils.findRequiredViewAsType(source, R.id.source_tv, "field 'mSourceTv'", TextView.class);
    target.mDestinationTv = Utils.findRequiredViewAsType(source, R.id.destination_tv, "field 'mDestinationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.views_layout, "field 'viewsLayout' and method 'onViewsLayoutClick'");
    target.viewsLayout = Utils.castView(view, R.id.views_layout, "field 'viewsLayout'", LinearLayout.class);
    viewsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsLayoutClick();
      }
    });
    target.viewsTv = Utils.findRequiredViewAsType(source, R.id.views_tv, "field 'viewsTv'", TextView.class);
    target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTimeTv'", TextView.class);
    target.mReturnTimeTv = Utils.findRequiredViewAsType(source, R.id.return_time, "field 'mReturnTimeTv'", TextView.class);
    target.mPhoneTv = Utils.findOptionalViewAsType(source, R.id.phone_tv, "field 'mPhoneTv'", TextView.class);
    target.mMailTv = Utils.findOptionalViewAsType(source, R.id.mail_tv, "field 'mMailTv'", TextView.class);
    target.mAdditionalInfoTv = Utils.findOptionalViewAsType(source, R.id.additional_info_tv, "field 'mAdditionalInfoTv'", TextView.class);
    target.otherTextview = Utils.findRequiredViewAsType(source, R.id.other_tv, "field 'otherTextview'", TextView.class);
    target.additionalTextCardView = Utils.findOptionalViewAsType(source, R.id.additional_info_card_view, "field 'additionalTextCardView'", CardView.class);
    view = Utils.findRequiredView(source, R.id.mail_ll, "method 'onMailViewClick'");
    target.mailLl = Utils.castView(view, R.id.mail_ll, "field 'mailLl'", LinearLayout.class);
    mailLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMailViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_ll, "method 'onPhoneViewClick'");
    target.phoneLl = Utils.castView(view, R.id.phone_ll, "field 'phoneLl'", LinearLayout.class);
    phoneLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhoneViewClick();
      }
    });
    target.phoneCardView = Utils.findOptionalViewAsType(source, R.id.phone_card_view, "field 'phoneCardView'", CardView.class);
    target.mailCardView = Utils.findOptionalViewAsType(source, R.id.mail_card_view, "field 'mailCardView'", CardView.class);
    target.chargePriceCardView = Utils.findOptionalViewAsType(source, R.id.charge_price_card_view, "field 'chargePriceCardView'", CardView.class);
    target.priceIv = Utils.findOptionalViewAsType(source, R.id.price_sign_iv, "field 'priceIv'", ImageView.class);
    target.chargePriceTv = Utils.findOptionalViewAsType(source, R.id.charge_price_tv, "field 'chargePriceTv'", TextView.class);
    target.carModelCardView = Utils.findOptionalViewAsType(source, R.id.car_model_card_view, "field 'carModelCardView'", CardView.class);
    target.carModelTv = Utils.findOptionalViewAsType(source, R.id.car_model_tv, "field 'carModelTv'", TextView.class);
    target.mLastTravelled = Utils.findOptionalViewAsType(source, R.id.last_travelled_view, "field 'mLastTravelled'", LastTravelled.class);
    target.mMessageLl = Utils.findOptionalViewAsType(source, R.id.message_ll, "field 'mMessageLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.message_btn, "method 'onMessageBtnClick'");
    target.mMessageButton = Utils.castView(view, R.id.message_btn, "field 'mMessageButton'", Button.class);
    messageBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMessageBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_request_btn, "method 'onSendRequestBtnClick'");
    target.mSendRequestButton = Utils.castView(view, R.id.send_request_btn, "field 'mSendRequestButton'", Button.class);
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
    target.editDeleteLl = Utils.findOptionalViewAsType(source, R.id.edit_delete_ll, "field 'editDeleteLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.more_details_btn, "field 'mMoreDetailsButton' and method 'onMoreDetailsBtnClick'");
    target.mMoreDetailsButton = Utils.castView(view, R.id.more_details_btn, "field 'mMoreDetailsButton'", Button.class);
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

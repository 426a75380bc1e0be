/*
 * Wires MyProfileFragment's view fields to the widgets in its inflated layout and sends taps on
 * eleven of them to the fragment's click handlers. The constructor finds each widget by resource
 * id in the source view, casts it and stores it in the fragment's package-visible field. For
 * clickable widgets it also keeps the view in a private viewN field, so unbind can later detach
 * exactly the listener it set. unbind must run once, after the constructor; it nulls every
 * fragment field and listener so the fragment stops holding the destroyed view tree.
 */
package com.talranor.carpool.Fragment.myProfile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;
import com.pixelcan.inkpageindicator.InkPageIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyProfileFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind clears it; a null target marks bindings that were
   * already released.
   */
  private MyProfileFragment target;
  /**
   * view1 to view11 keep the clickable views in binding order, from the email row through superLl,
   * so unbind can remove each listener it attached.
   */
  private View view1;
  private View view2;
  private View view3;
  private View view4;
  private View view5;
  private View view6;
  private View view7;
  private View view8;
  private View view9;
  private View view10;
  private View view11;

  /**
   * Must run on the UI thread after the layout is inflated. findRequiredView throws if an id is
   * missing from source, and the quoted field description goes into the message, so a layout
   * without one of these ids fails here rather than on first use.
   */
  @UiThread
  public MyProfileFragment_ViewBinding(MyProfileFragment target, View source) {
    this.target = target;

    // Reused scratch variable: each clickable widget is found once as a plain View, then cast for
    // its field, and the same reference is kept for its listener.
    View view;
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImageView'", CircleImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.email_tv, "field 'emailTv' and method 'onEmailTvClick'");
    target.emailTv = Utils.castView(view, R.id.email_tv, "field 'emailTv'", TextView.class);
    view1 = view;
    // ButterKnife's debouncing listener ignores further taps, across all such listeners, until the
    // current click is handed back to the main looper, so a double tap calls onEmailTvClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmailTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_tv, "field 'phoneTv' and method 'onPhoneTvClick'");
    target.phoneTv = Utils.castView(view, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhoneTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_tv, "field 'inviteTv' and method 'onInviteTvClick'");
    target.inviteTv = Utils.castView(view, R.id.invite_tv, "field 'inviteTv'", TextView.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_pool_tv, "field 'myPoolTv' and method 'onMyPoolTvClick'");
    target.myPoolTv = Utils.castView(view, R.id.my_pool_tv, "field 'myPoolTv'", TextView.class);
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyPoolTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_carpool_requests_tv, "field 'myCarpoolRequests' and method 'onMyCarpoolRequestClick'");
    target.myCarpoolRequests = Utils.castView(view, R.id.my_carpool_requests_tv, "field 'myCarpoolRequests'", TextView.class);
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyCarpoolRequestClick();
      }
    });
    // Bound as a plain View with no cast, so any widget type at this id is accepted.
    target.myCarpoolRequestsBottomView = Utils.findRequiredView(source, R.id.my_carpool_requests_bottom_view, "field 'myCarpoolRequestsBottomView'");
    view = Utils.findRequiredView(source, R.id.company_logout_tv, "field 'companyLogoutTv' and method 'onLogoutCompanyTvClick'");
    target.companyLogoutTv = Utils.castView(view, R.id.company_logout_tv, "field 'companyLogoutTv'", TextView.class);
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoutCompanyTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ask_question_tv, "field 'askQuestionTv' and method 'onAskQuestionTvClick'");
    target.askQuestionTv = Utils.castView(view, R.id.ask_question_tv, "field 'askQuestionTv'", TextView.class);
    view7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAskQuestionTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_tv, "field 'logoutTv' and method 'onLogoutTvClick'");
    target.logoutTv = Utils.castView(view, R.id.logout_tv, "field 'logoutTv'", TextView.class);
    view8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoutTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_circle_tv, "field 'friendCircleTv' and method 'onFriendCircleTvClick'");
    target.friendCircleTv = Utils.castView(view, R.id.friend_circle_tv, "field 'friendCircleTv'", TextView.class);
    view9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFriendCircleTvClick();
      }
    });
    target.profileScrollView = Utils.findRequiredViewAsType(source, R.id.profileScrollView, "field 'profileScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'onLoginBtnClick'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", Button.class);
    view10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginBtnClick();
      }
    });
    // The pager and its page indicator are bound as fields only; nothing here links them to each
    // other.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.profile_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", InkPageIndicator.class);
    view = Utils.findRequiredView(source, R.id.superLL, "field 'superLl' and method 'onSuperLlClick'");
    target.superLl = Utils.castView(view, R.id.superLL, "field 'superLl'", LinearLayout.class);
    view11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSuperLlClick();
      }
    });
    // The last three lookups are fields only and get no click handler.
    target.loginView = Utils.findRequiredViewAsType(source, R.id.login_view, "field 'loginView'", RelativeLayout.class);
    target.facebookLl = Utils.findRequiredViewAsType(source, R.id.facebook_ll, "field 'facebookLl'", LinearLayout.class);
    target.linkedinLl = Utils.findRequiredViewAsType(source, R.id.linkedin_ll, "field 'linkedinLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling this.target first makes a second unbind call throw instead of
    // clearing an already released fragment.
    MyProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment fields drops its references to the old view tree; fragment code that
    // touches them after unbind gets null.
    target.profileImageView = null;
    target.nameTv = null;
    target.emailTv = null;
    target.phoneTv = null;
    target.inviteTv = null;
    target.myPoolTv = null;
    target.myCarpoolRequests = null;
    target.myCarpoolRequestsBottomView = null;
    target.companyLogoutTv = null;
    target.askQuestionTv = null;
    target.logoutTv = null;
    target.friendCircleTv = null;
    target.profileScrollView = null;
    target.loginButton = null;
    target.mViewPager = null;
    target.mIndicator = null;
    target.superLl = null;
    target.loginView = null;
    target.facebookLl = null;
    target.linkedinLl = null;

    // Removing each listener drops the anonymous class, which captures target, from its view; then
    // the stored view reference is released as well.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
    view6.setOnClickListener(null);
    view6 = null;
    view7.setOnClickListener(null);
    view7 = null;
    view8.setOnClickListener(null);
    view8 = null;
    view9.setOnClickListener(null);
    view9 = null;
    view10.setOnClickListener(null);
    view10 = null;
    view11.setOnClickListener(null);
    view11 = null;
  }
}

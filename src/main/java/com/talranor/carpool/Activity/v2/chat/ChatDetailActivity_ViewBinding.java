/*
 * Binds ChatDetailActivity's views by id from a source view and wires click listeners to its
 * handler methods, and unbind reverses this. The constructor looks up each required view, assigns
 * the typed views to the activity's fields, and keeps the clickable views in private fields so
 * unbind can clear their listeners. unbind nulls both sets of references and may run only once per
 * binding.
 */
package com.talranor.carpool.Activity.v2.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.v2.chat.customViews.ChatDataScreen;
import com.talranor.carpool.Activity.v2.chat.customViews.SendLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatDetailActivity_ViewBinding implements Unbinder {
  private ChatDetailActivity target;

  private View ivView;

  private View titleView;

  private View rideCoinView;

  private View hideView;

  public ChatDetailActivity_ViewBinding(final ChatDetailActivity target, View source) {
    this.target = target;

    View view;
    // If the view is absent or has the wrong type, Utils throws, and this description names the
    // field and method in the error message.
    view = Utils.findRequiredView(source, R.id.iv, "field 'iv' and method 'onIvAndTitleClick'");
    target.profileImageView = Utils.castView(view, R.id.iv, "field 'iv'", CircleImageView.class);
    ivView = view;
    // DebouncingOnClickListener drops clicks that arrive too close together, so a double tap calls
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvAndTitleClick();
      }
    });
    // The title shares the avatar's handler, so tapping either one triggers the same action.
    view = Utils.findRequiredView(source, R.id.title, "field 'titleTv' and method 'onIvAndTitleClick'");
    target.titleTv = Utils.castView(view, R.id.title, "field 'titleTv'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvAndTitleClick();
      }
    });
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout_ll, "field 'progressBarLayout'", LinearLayout.class);
    target.chatDataScreen = Utils.findRequiredViewAsType(source, R.id.chat_data_ll, "field 'chatDataScreen'", ChatDataScreen.class);
    target.sendLayout = Utils.findRequiredViewAsType(source, R.id.send_message_ll, "field 'sendLayout'", SendLayout.class);
    // This view and hide_iv only get listeners; no activity field receives them.
    view = Utils.findRequiredView(source, R.id.rCoinRl, "method 'onRideCoinLayoutClick'");
    rideCoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRideCoinLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_iv, "method 'onClearIv'");
    hideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearIv();
      }
    });
  }

  @Override
  public void unbind() {
    ChatDetailActivity target = this.target;
    // Clearing target before anything else makes a second unbind throw instead of clearing the
    // references twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImageView = null;
    target.titleTv = null;
    target.progressBarLayout = null;
    target.chatDataScreen = null;
    target.sendLayout = null;

    // The listeners capture target, so removing them stops the views from keeping the activity
    // reachable.
    ivView.setOnClickListener(null);
    ivView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    rideCoinView.setOnClickListener(null);
    rideCoinView = null;
    hideView.setOnClickListener(null);
    hideView = null;
  }
}

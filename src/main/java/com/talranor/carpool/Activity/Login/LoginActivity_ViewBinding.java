/*
 * Wires LoginActivity's views, click handlers and string resources when ButterKnife.bind runs, and
 * undoes the view wiring on unbind. Three views get both a field and a click listener that calls
 * the matching activity handler. The constructor keeps references to those three views so unbind
 * can remove their listeners. The three feature text views are looked up by type, and nine strings
 * are read from resources once at bind time, which is why LoginActivity builds its styled texts
 * only after binding.
 */
package com.talranor.carpool.Activity.Login;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so unbind can detach this view's click listener; the same holds for the next two
   * fields.
   */
  private View linkedinLoginView;

  private View fbLoginView;

  private View emailSignupView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, and the message names both the field and
    // the handler method.
    view = Utils.findRequiredView(source, R.id.linkedin_login_ll, "field 'linkedinLoginLl' and method 'onLinkedInLoginLlClick'");
    target.linkedinLoginLl = Utils.castView(view, R.id.linkedin_login_ll, "field 'linkedinLoginLl'", LinearLayout.class);
    linkedinLoginView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // finished being handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLinkedInLoginLlClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fb_login_ll, "field 'mFbLoginLl' and method 'onFbLoginLlClick'");
    target.mFbLoginLl = Utils.castView(view, R.id.fb_login_ll, "field 'mFbLoginLl'", LinearLayout.class);
    fbLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFbLoginLlClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_signup_tv, "field 'emailSignupTv' and method 'onEmailTvClick'");
    target.emailSignupTv = Utils.castView(view, R.id.email_signup_tv, "field 'emailSignupTv'", TextView.class);
    emailSignupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onEmailTvClick();
      }
    });
    target.createCarpoolTv = Utils.findRequiredViewAsType(source, R.id.create_carpool_tv, "field 'createCarpoolTv'", TextView.class);
    target.companyFeatureTv = Utils.findRequiredViewAsType(source, R.id.company_feature_tv, "field 'companyFeatureTv'", TextView.class);
    target.chatFeatureTv = Utils.findRequiredViewAsType(source, R.id.chat_feature_tv, "field 'chatFeatureTv'", TextView.class);
    // Strings are resolved through the source view's context, so they follow its current
    // configuration at bind time.
    Resources res = source.getContext().getResources();
    target.createCarpoolBoldText = res.getString(R.string.tutorial_create_carpool_title);
    target.createCarpoolNormalText = res.getString(R.string.create_carpool_feature_tv);
    target.companyBoldText = res.getString(R.string.company);
    target.companyFeatureNormalText1 = res.getString(R.string.company_feature_text_1);
    target.companyFeatureNormalText2 = res.getString(R.string.company_feature_text_2);
    target.chatFeatureBoldText1 = res.getString(R.string.messages);
    target.chatFeatureNormalText1 = res.getString(R.string.chat_feature_text_1);
    target.chatFeatureNormalText2 = res.getString(R.string.chat_feature_text_2);
    target.chatFeatureBoldText2 = res.getString(R.string.live_chat);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // View fields are cleared, but the string fields keep their values after unbind.
    target.linkedinLoginLl = null;
    target.mFbLoginLl = null;
    target.emailSignupTv = null;
    target.createCarpoolTv = null;
    target.companyFeatureTv = null;
    target.chatFeatureTv = null;

    // Listeners are removed so the views no longer hold the activity through target after unbind.
    linkedinLoginView.setOnClickListener(null);
    linkedinLoginView = null;
    fbLoginView.setOnClickListener(null);
    fbLoginView = null;
    emailSignupView.setOnClickListener(null);
    emailSignupView = null;
  }
}

/*
 * Connects EmailFragment's fields to the views in its layout, and routes clicks on the next
 * button, the resend link and the can't-log-in link to the fragment's handler methods. The
 * constructor finds each required view by id, checks its type and stores it in the fragment.
 * unbind clears those fields and removes the click listeners, and may run only once per binding.
 */
package com.talranor.carpool.Fragment.company;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class EmailFragment_ViewBinding implements Unbinder
{
  private EmailFragment target;

  private View nextButtonView;
  private View resendView;
  private View cantLoginView;

  public EmailFragment_ViewBinding(final EmailFragment target, View source)
  {
    this.target = target;
  View view;
    // findRequiredView fails when the id is absent from source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'onNextButtonClick'");
    target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", Button.class);
    nextButtonView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onNextButtonClick();
      }
    });
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", EditText.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressLayout'", RelativeLayout.class);
    target.enterEmailLayout = Utils.findRequiredViewAsType(source, R.id.enter_email_ll, "field 'enterEmailLayout'", LinearLayout.class);
    target.verifyEmailLayout = Utils.findRequiredViewAsType(source, R.id.verify_email_ll, "field 'verifyEmailLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.resend_email_tv, "field 'resendEmailTv' and method 'onResendEmailTvClick'");
    target.resendEmailTv = Utils.castView(view, R.id.resend_email_tv, "field 'resendEmailTv'", TextView.class);
    resendView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onResendEmailTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cant_login_tv, "field 'cantLoginTv' and method 'onCantLoginTvClick'");
    target.cantLoginTv = Utils.castView(view, R.id.cant_login_tv, "field 'cantLoginTv'", TextView.class);
    cantLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onCantLoginTvClick();
      }
    });
    target.successTv = Utils.findRequiredViewAsType(source, R.id.email_sent_tv, "field 'successTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    EmailFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextButton = null;
    target.emailEt = null;
    target.progressLayout = null;
    target.enterEmailLayout = null;
    target.verifyEmailLayout = null;
    target.resendEmailTv = null;
    target.cantLoginTv = null;
    target.successTv = null;

    // The clicked views are kept in their own fields because the fragment's fields were already
    // nulled above.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    resendView.setOnClickListener(null);
    resendView = null;
    cantLoginView.setOnClickListener(null);
    cantLoginView = null;
  }
}

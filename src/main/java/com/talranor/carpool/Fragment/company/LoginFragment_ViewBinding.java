/*
 * Binds LoginFragment's login button from its layout and sends its clicks to onLoginBtnClick;
 * unbind clears the field and the listener, and throws if called a second time.
 */
package com.talranor.carpool.Fragment.company;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class LoginFragment_ViewBinding implements Unbinder
{
  private LoginFragment target;

  private View loginButtonView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source)
  {
    this.target = target;
  android.view.View view;
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onLoginBtnClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    // Kept here so unbind can remove the listener after the fragment's field has been nulled.
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(android.view.View v)
      {
        target.onLoginBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginBtn = null;

    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}

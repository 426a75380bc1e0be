/*
 * Binds CompanySettings.logoutButton and sends its clicks to onLogoutBtnClick through a
 * DebouncingOnClickListener. The raw view is kept in logoutView so that unbind can detach the
 * listener after the fragment's field has been nulled. Unbinding twice throws
 * IllegalStateException.
 */
package com.talranor.carpool.Fragment.company.settings;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class CompanySettings_ViewBinding implements Unbinder {
  private CompanySettings target;

  private View logoutView;

  public CompanySettings_ViewBinding(final CompanySettings target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if logout_button is missing, and castView then checks that it is a
    // Button; each error names the quoted field and method.
    view = Utils.findRequiredView(source, R.id.logout_button, "field 'logoutButton' and method 'onLogoutBtnClick'");
    target.logoutButton = Utils.castView(view, R.id.logout_button, "field 'logoutButton'", Button.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoutBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    CompanySettings target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target before the views are cleared makes any later unbind call fail at the check
    // above.
    this.target = null;

    target.logoutButton = null;

    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}

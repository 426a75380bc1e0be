/*
 * Reacts to the company-confirmation broadcast that CompanyMainFragment routes through its action
 * map. It passes the company_register_app string resource and the stored context to
 * AppLogger.logResourceError, then rebuilds the fragment's tabs through reload.
 */
package com.talranor.carpool.Fragment.company.main;

import android.content.Context;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.company.CompanyMainListener;
import com.talranor.carpool.feedback.AppLogger;

public class CompanyConfirmListener implements CompanyMainListener {

  /**
   * CompanyMainFragment passes its application context here when it fills its handler map in
   * onResume.
   */
  Context context;

  public CompanyConfirmListener(Context context) {
    this.context = context;
  }

  @Override
  public void onLoginStateChanged(CompanyMainFragment companyMainFragment) {
    // Exceptions from logging or reload are printed and swallowed, so they do not propagate into
    // the fragment's handleIntent.
    try {
      AppLogger.logResourceError(R.string.company_register_app, context);
      companyMainFragment.reload();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

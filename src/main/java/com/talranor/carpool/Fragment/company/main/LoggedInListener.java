/*
 * Handles the logged-in broadcast for CompanyMainFragment by calling reload, which rebuilds the
 * tabs from the new session user; exceptions are printed and swallowed.
 */
package com.talranor.carpool.Fragment.company.main;

import com.talranor.carpool.Fragment.company.CompanyMainListener;

public class LoggedInListener implements CompanyMainListener {

  @Override
  public void onLoginStateChanged(CompanyMainFragment companyMainFragment) {
    try {
      companyMainFragment.reload();
    } catch (Exception e){
      e.printStackTrace();
    }
  }
}

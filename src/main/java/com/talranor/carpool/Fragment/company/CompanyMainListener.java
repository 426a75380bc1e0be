package com.talranor.carpool.Fragment.company;

import com.talranor.carpool.Fragment.company.main.CompanyMainFragment;

/**
 * Callback that receives a {@link CompanyMainFragment} when the login state changes: logged in or
 * out, company confirmed or company logged out.
 */
public interface CompanyMainListener
{
     void onLoginStateChanged(CompanyMainFragment companyMainFragment);
}

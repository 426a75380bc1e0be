package com.talranor.carpool.Fragment.company;

import com.talranor.carpool.Fragment.company.main.CompanyMainFragment;

/**
 * Callback that receives a {@link CompanyMainFragment}.
 */
public interface CompanyMainListener
{
     void onMainReady(CompanyMainFragment companyMainFragment);
}

/*
 * Supplies CompanyRequester instances, building a new CompanyRequesterImpl bound to the given
 * Context on each call.
 */
package com.talranor.carpool.companyapi;

import android.content.Context;

public class CompanyRequesterFactory {
    public static CompanyRequester createCompanyRequester(Context context) {
        return new CompanyRequesterImpl(context);
    }
}

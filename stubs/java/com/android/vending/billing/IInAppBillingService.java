/*
 * Stand-in for the Play Store's in-app billing service (IInAppBillingService, billing API 3), which
 * only a phone's Play Store app provides. The app binds it (action
 * com.android.vending.billing.InAppBillingService.BIND, package com.android.vending); asInterface gives
 * the service behind the bound binder: a billing service in this process as it is, else this stand-in,
 * as no Play Store is here. The stand-in has no payment screen and takes no payment: billing is
 * supported, nothing is owned, a purchase fails at once as not paid, and nothing can be consumed.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class IInAppBillingService extends Binder {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    /** The billing service behind a binder that binding the Play Store's billing service gave. */
    public static IInAppBillingService asInterface(IBinder binder) {
        return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : new IInAppBillingService();
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return BILLING_RESPONSE_RESULT_OK;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList(RESPONSE_INAPP_ITEM_LIST, new ArrayList<String>());
        bundle.putStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST, new ArrayList<String>());
        return bundle;
    }

    /** Buys the item: answered at once with the purchase data when paid; here it is never paid. */
    public Bundle buy(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
        return bundle;
    }

    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }
}

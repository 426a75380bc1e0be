/*
 * Stand-in for the Play Store's in-app billing service (IInAppBillingService, billing API 3), which
 * only a phone's Play Store app provides. It has no payment screen and takes no payment: a purchase
 * is answered at once, and it fails as not paid. Only code among the tests may switch it to paid
 * (setPaidForTests); a paid purchase is then owned until it is consumed.
 */
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class IInAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    private static final IInAppBillingService instance = new IInAppBillingService();
    private static boolean paid = false;

    /** Owned purchases by purchase token (purchase data as the Play Store gives it). */
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();

    /** Only tests call this: whether purchases are paid from now on. */
    public static synchronized void setPaidForTests(boolean paidForTests) {
        paid = paidForTests;
    }

    /** Stands for binding the Play Store's billing service. */
    public static IInAppBillingService bind(Context context) {
        return instance;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return BILLING_RESPONSE_RESULT_OK;
    }

    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            if (purchase.optString("packageName").equals(packageName)) {
                skus.add(purchase.optString("productId"));
                data.add(purchase.toString());
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList(RESPONSE_INAPP_ITEM_LIST, skus);
        bundle.putStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST, data);
        return bundle;
    }

    /**
     * Buys the item. The stand-in has no payment screen: the answer comes at once, the purchase data
     * when paid, otherwise BILLING_RESPONSE_RESULT_ERROR (not paid).
     */
    public Bundle buy(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        synchronized (IInAppBillingService.class) {
            if (!paid) {
                bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
                return bundle;
            }
        }
        JSONObject purchase = new JSONObject();
        try {
            String token = UUID.randomUUID().toString();
            purchase.put("orderId", "stand-in." + token);
            purchase.put("packageName", packageName);
            purchase.put("productId", sku);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("developerPayload", developerPayload);
            purchase.put("purchaseToken", token);
        } catch (JSONException e) {
            bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
            return bundle;
        }
        synchronized (this) {
            owned.put(purchase.optString("purchaseToken"), purchase);
        }
        bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        bundle.putString(RESPONSE_INAPP_PURCHASE_DATA, purchase.toString());
        return bundle;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }
}

/*
 * Parses one purchase-data JSON string, keeping the raw text for toString and pulling productId
 * and purchaseToken out as the SKU and token.
 */
package com.talranor.carpool.utils.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service describes it (its purchase data JSON).
 */
public class Purchase {
    String itemType;
    String sku;
    String token;
    String originalJson;

    /**
     * Invalid JSON throws JSONException. Valid JSON missing either key gives an empty string
     * rather than null, because of optString.
     */
    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.sku = json.optString("productId");
        this.token = json.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}

/*
 * Maps each SKU to its purchase. getPurchase returns null for a SKU not owned, and adding a second
 * purchase for a SKU replaces the first.
 */
package com.talranor.carpool.utils.iab;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by SKU.
 */
public class Inventory {
    Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}

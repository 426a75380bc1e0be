/*
 * Wraps the Play Store billing service for items of type inapp. startSetup binds the service and
 * marks the helper set up only when isBillingSupported answers 0, and each later operation first
 * calls checkSetupDone. Inventory queries and consumes are posted to a main-looper Handler, while
 * launchPurchaseFlow calls buy and its listener directly on the caller's thread. All three share
 * the asyncInProgress and asyncOperation pair: it is set before the work starts and cleared before
 * the listener runs, so a listener can start the next operation. dispose sets disposed, which
 * makes pending posted work and a late connection return without answering.
 */
package com.talranor.carpool.utils.iab;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * In-app billing (API 3) for the app's one-time items. Set it up, then query what the user owns,
 * buy and consume; each asynchronous operation answers its listener on the main thread, and only one
 * runs at a time (another one throws IabAsyncInProgressException).
 */
public class IabHelper {
    /**
     * Response code 0 from the billing service means success, and IabResult.isSuccess compares
     * against this value.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Helper-side code for service answers that could not be parsed. Being nonzero, it makes such
     * results count as failures.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Billing API level passed to every service call and to the support check.
     */
    static final int API_VERSION = 3;

    public interface OnSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnInventoryQueryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    boolean debugLog = false;
    String debugTag = "IabHelper";
    Context context;
    /**
     * Set when the connection arrives and cleared on disconnect or dispose. Operations call it
     * without a null check, so they rely on checkSetupDone having passed and the connection still
     * being up.
     */
    IInAppBillingService service;
    ServiceConnection serviceConnection;
    boolean setupDone = false;
    boolean disposed = false;
    /**
     * Guards the one-operation-at-a-time rule. asyncOperation holds the running operation's name
     * for the exception message and is "" when idle.
     */
    boolean asyncInProgress = false;
    String asyncOperation = "";
    /**
     * Bound to the main looper, so posted work runs on the main thread whichever thread queued it.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Keeps the application context, which outlives any activity that creates the helper, for
     * binding and package-name lookups.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        // A second call after a successful setup throws. A call after a failed setup is allowed,
        // since setupDone stays false.
        if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
        logDebug("Starting in-app billing setup.");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored: neither service nor
                // setupDone is set and the listener is not called.
                if (disposed) return;
                service = IInAppBillingService.asInterface(binder);
                int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                // Any response but 0 leaves the helper not set up. The listener then gets that
                // code; for example, 3 gives a failing IabResult whose message ends "(response:
                // 3)".
                setupDone = response == BILLING_RESPONSE_RESULT_OK;
                if (listener == null) return;
                listener.onIabSetupFinished(setupDone
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                        : new IabResult(response, "Error checking for billing v3 support."));
            }
        };
        // The explicit package limits the bind intent to the Play Store app. The outcome comes
        // only through the connection callbacks above, so startSetup returns before setup is done.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void queryInventoryAsync(final OnInventoryQueryListener listener) throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        // Marked busy before posting, so a second operation requested before this task runs
        // already throws.
        flagStartAsync("refresh inventory");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // After dispose the task stops before touching the released service.
                if (disposed) return;
                Inventory inventory = new Inventory();
                IabResult result = queryPurchases(inventory);
                flagEndAsync();
                // The inventory is handed on only when the query succeeded. On failure the
                // listener gets null in its place.
                if (listener != null) listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
            }
        });
    }

    /**
     * Runs on the caller's thread and fills the given inventory from a single getPurchases call.
     */
    IabResult queryPurchases(Inventory inventory) {
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
        int response = owned.getInt(IInAppBillingService.RESPONSE_CODE);
        // A failing response code is returned as is, and the inventory stays untouched.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory (querying owned items).");
        }
        ArrayList<String> purchaseDataList = owned.getStringArrayList(IInAppBillingService.RESPONSE_INAPP_PURCHASE_DATA_LIST);
        try {
            // A null list also lands in the catch below, since iterating it throws. Purchases
            // parsed before a bad entry stay in the inventory, but the result reports failure.
            for (String purchaseData : purchaseDataList) {
                // Inventory is keyed by SKU, so two entries with the same productId keep only the
                // later one.
                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseData));
            }
        } catch (Exception e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        logDebug("Constructing buy intent for " + sku + ", item type: " + ITEM_TYPE_INAPP);
        // The billing service answers the purchase at once: there is no purchase screen and no activity result
        Bundle answer = service.buy(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
        // buy answers synchronously, so the listener is called on the calling thread before this
        // method returns, and the busy flag only spans this call.
        int response = answer.getInt(IInAppBillingService.RESPONSE_CODE);
        IabResult result;
        // Stays null for every failure, so listeners must check the result before using it.
        Purchase purchase = null;
        if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Unable to buy item");
        } else {
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, answer.getString(IInAppBillingService.RESPONSE_INAPP_PURCHASE_DATA));
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (Exception e) {
                // Unparseable or missing purchase data turns a 0 response into a failure with code
                // -1002.
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        flagEndAsync();
        if (listener != null) listener.onIabPurchaseFinished(result, purchase);
    }

    /** Purchases are answered without an activity result, so no result is the helper's to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) return;
                // Consumes by the purchase's token, while the SKU only appears in the message. A
                // Purchase whose JSON lacked purchaseToken sends an empty token.
                int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                IabResult result = response == BILLING_RESPONSE_RESULT_OK
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(response, "Error consuming sku " + purchase.getSku());
                flagEndAsync();
                if (listener != null) listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        disposed = true;
        // Unbinding happens only when startSetup created a connection. A second dispose does not
        // unbind again, because the connection is nulled after the first.
        if (serviceConnection != null) context.unbindService(serviceConnection);
        serviceConnection = null;
        service = null;
    }

    void checkSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    /**
     * Throws without changing state, so the running operation keeps its name and flag.
     */
    void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    void logDebug(String msg) {
        if (debugLog) Log.d(debugTag, msg);
    }
}

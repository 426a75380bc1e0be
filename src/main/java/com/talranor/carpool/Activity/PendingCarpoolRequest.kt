/*
 * Shows the status of the carpool request whose id is kept in preferences, and takes payment for
 * it through Google Play in-app billing. onCreate fetches the request and starts billing setup;
 * each server reply goes through handleRequestResult, which shows exactly one of the pending, pay
 * or success layouts. Payment runs as a chain of async callbacks: setup, then an inventory query,
 * then a purchase, then consumption, and finally submitPayment, which posts a paid timestamp. The
 * listeners share billingHelper and treat null as meaning the activity was disposed. billingReady
 * must be true before a purchase can start, and onDestroy tears down the receiver and the helper.
 */
package com.talranor.carpool.Activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.crashlytics.android.Crashlytics
import com.talranor.carpool.R
import com.talranor.carpool.match.CarpoolRequest
import com.talranor.carpool.network.ResponseCallback
import com.talranor.carpool.network2.RequestService
import com.talranor.carpool.storage.PreferenceHelper
import com.talranor.carpool.utils.constants.AppConfig
import com.talranor.carpool.utils.constants.BuildVariantFactory
import com.talranor.carpool.utils.iab.IabBroadcastReceiver
import com.talranor.carpool.utils.iab.IabHelper
import com.talranor.carpool.utils.iab.IabHelper.IabAsyncInProgressException
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.json.JSONObject

class PendingCarpoolRequest : AppCompatActivity() {
    lateinit var matchingUserName: TextView
    lateinit var pendingLayout: LinearLayout
    lateinit var payLayout: LinearLayout
    lateinit var successLayout: LinearLayout
    lateinit var matchingUserContact: TextView
    /**
     * Read from PreferenceHelper in onCreate and used to build the URL for both the fetch and the
     * payment update.
     */
    lateinit var carpoolRequestId: String
    lateinit var ctx: Context

    /**
     * Holds the last request decoded from a successful server reply; stays null until one arrives.
     */
    private var pendingRequest: CarpoolRequest? = null
    /**
     * Created only when Play services are available, and set back to null in onDestroy; every
     * billing callback returns early when it finds null.
     */
    var billingHelper: IabHelper? = null
    /**
     * Set to true only by a successful setup result; launchPurchaseFlow refuses to start while it
     * is false.
     */
    var billingReady: Boolean = false
    var broadcastReceiver: IabBroadcastReceiver? = null

    val broadcastListener: IabBroadcastReceiver.IabBroadcastListener =
        IabBroadcastReceiver.IabBroadcastListener {

        }

    /**
     * On failure, setup leaves billing disabled and shows an error. On success it registers the
     * purchases-updated receiver and then queries inventory. This is the only place the receiver
     * is created, which is why onDestroy checks it for null.
     */
    private val setupListener = IabHelper.OnSetupFinishedListener { result ->

        Log.d(logTag, "Setup finished.")

        if (!result.isSuccess) {
            billingReady = false
            reportError("Problem setting up in-app billing: $result")
            return@OnSetupFinishedListener
        }

        billingReady = true

        if (billingHelper != null) {
            // Have we been disposed of in the meantime? If so, quit.
            broadcastReceiver = IabBroadcastReceiver(broadcastListener)
            registerReceiver(
                broadcastReceiver, IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
            )

            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            Log.d(logTag, "Setup successful. Querying inventory.")
            try {
                // The catch covers the helper refusing to start because another async billing
                // operation is still running; the inventory query is then skipped and only an
                // error dialog appears.
                billingHelper?.queryInventoryAsync(inventoryListener)
            } catch (e: IabAsyncInProgressException) {
                reportError("Error querying inventory. Another async operation in progress.")
            }

        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    val inventoryListener = IabHelper.OnInventoryQueryListener { result, inventory ->
        try {
            // Exceptions inside this callback are printed and sent to Crashlytics, so they are not
            // thrown back into the billing helper.
            Log.d(logTag, "Query inventory finished.")

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) return@OnInventoryQueryListener

            // Is it a failure?
            if (result.isFailure) {
                reportError("Failed to query inventory: $result")
                return@OnInventoryQueryListener
            }

            Log.d(logTag, "Query inventory was successful.")

            // A carpool request purchase that is still owned gets consumed right away
            val carpoolRequestPurchase = inventory.getPurchase(AppConfig.carpoolRequestEvent)

            // A carpool request purchase that is still owned was never consumed. Consuming it here
            // leads through consumeListener to submitPayment, so that payment still gets recorded
            // on the server.
            if (carpoolRequestPurchase != null) {
                try {
                    billingHelper?.consumeAsync(carpoolRequestPurchase, consumeListener)
                } catch (e: IabAsyncInProgressException) {
                    reportError("Error consuming gas. Another async operation in progress.")
                }

            }

            Log.d(logTag, "Initial inventory query finished; enabling main UI.")
        } catch (e: Exception) {
            e.printStackTrace()
            Crashlytics.logException(e)
        }

    }

    // Callback for when a purchase is finished
    private val purchaseListener =
        IabHelper.OnPurchaseFinishedListener { result, purchase ->
            try {
                Log.d(logTag, "Purchase finished: $result, purchase: $purchase")

                // if we were disposed of in the meantime, quit.
                if (billingHelper == null) return@OnPurchaseFinishedListener

                if (result.isFailure) {
                    reportError("Error purchasing: $result")
                    return@OnPurchaseFinishedListener
                }

                // Only the carpool request SKU is consumed; a purchase of any other SKU is left
                // untouched.
                if (purchase.sku.equals(AppConfig.carpoolRequestEvent)) {
                    try {
                        billingHelper?.consumeAsync(purchase, consumeListener)
                    } catch (e: IabAsyncInProgressException) {
                        reportError("Error consuming gas. Another async operation in progress.")
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    // Called when consumption is complete
    val consumeListener = IabHelper.OnConsumeFinishedListener { purchase, result ->
        try {
            Log.d(logTag, "Consumption finished. Purchase: $purchase, result: $result")

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return@OnConsumeFinishedListener

            // The payment is posted only after consumption succeeds. Consuming the item also lets
            // the same product be bought again for a later request.
            if (result.isSuccess) {
                // Successfully consumed.
                Log.d(logTag, "Consumption successful. Provisioning.")
                submitPayment()
            } else {
                reportError("Error while consuming: $result")
            }

            Log.d(logTag, "End consumption flow.")
        } catch (e: Exception) {
            e.printStackTrace()
            Crashlytics.logException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_carpool_request)
        ButterKnife.bind(this)
        val cancelButton = findViewById<View>(R.id.cancel) as Button
        val payButton = findViewById<View>(R.id.pay) as Button
        val doneButton = findViewById<View>(R.id.done) as Button
        matchingUserName = findViewById<View>(R.id.matching_user_name) as TextView
        pendingLayout = findViewById<View>(R.id.pending_layout) as LinearLayout
        payLayout = findViewById<View>(R.id.pay_layout) as LinearLayout
        successLayout = findViewById<View>(R.id.success_layout) as LinearLayout
        matchingUserContact = findViewById<View>(R.id.matching_user_contact) as TextView
        ctx = this.applicationContext

        // initially we show the pending layout and hide the rest
        pendingLayout.visibility = View.VISIBLE
        payLayout.visibility = View.GONE
        successLayout.visibility = View.GONE

        // If the done button cleared this earlier, the stored value is the empty string, and it is
        // still used to build the URL.
        carpoolRequestId = PreferenceHelper.getCarpoolRequest(ctx)

        // Billing setup is async, so the pay button can be tapped before billingReady turns true;
        // launchPurchaseFlow then shows an error instead of purchasing.
        initBillingHelper()

        // The request URL is the variant's API base URL followed by the get_request string
        // resource, with the request id formatted into it.
        val url = BuildVariantFactory.getApiBaseUrl() + String.format(ctx.resources.getString(R.string.get_request), carpoolRequestId)
        val requestService = RequestService<CarpoolRequest>(ctx, url, CarpoolRequest::class.java)
        // retrieve current request details for this request id
        requestService.getFiltered(true, object : ResponseCallback {
            override fun onResult(err: JSONObject?, result: Any?) {
                handleRequestResult(err, result)
            }
        })

        cancelButton.setOnClickListener {
                finish()
        }

        payButton.setOnClickListener {
                launchPurchaseFlow()
        }

        doneButton.setOnClickListener {
                // Clears the stored request id so the finished request is no longer tracked once
                // the activity closes.
                PreferenceHelper.setCarpoolRequest(ctx, "")
                finish()
        }
    }

    fun launchPurchaseFlow() {
        try {
            if (billingHelper != null && billingReady)
                // purchaseRequestCode comes back through onActivityResult, where
                // handleActivityResult matches it to this flow. The last argument is an empty
                // developer payload.
                billingHelper?.launchPurchaseFlow(this, AppConfig.carpoolRequestEvent, purchaseRequestCode, purchaseListener, "")
            else {
                reportError("In app billing not setup")
            }
        } catch (e: IabAsyncInProgressException) {
            reportError("Error launching purchase flow. Another async operation in progress.")
        } catch (e: Exception) {
            // Any other exception, such as one from the helper itself, is reported as a failure to
            // get the product.
            reportError("Error in getting product from play store")
        }
    }

    fun isPlayServicesAvailable(): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance();
        val result = googleAPI.isGooglePlayServicesAvailable(this);
        // Returns true only when the availability result is SUCCESS. Any other result, including
        // SERVICE_DISABLED, makes initBillingHelper skip setup, so billingHelper stays null.
        return !(result == ConnectionResult.SERVICE_DISABLED) && result == ConnectionResult.SUCCESS
    }

    fun initBillingHelper() {
        // Get an instance of google play billing
        if (isPlayServicesAvailable()) {
            billingHelper = IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY")

            billingHelper?.let {
                // enable debug logging (for a production application, you should set this to false).
                it.enableDebugLogging(BuildVariantFactory.isDevEnv)

                // Start setup. This is asynchronous and the specified listener
                // will be called once setup completes.
                it.startSetup(setupListener)
            }
        }
    }

    /**
     * Sends {"paid": current time in milliseconds} to the same request URL. The reply goes through
     * handleRequestResult, so a returned request with a nonzero paid value switches the screen to
     * the success layout.
     */
    fun submitPayment() {
        val params = JSONObject()
        val data = JSONObject()
        data.put("paid", System.currentTimeMillis())
        val url = BuildVariantFactory.getApiBaseUrl() + String.format(ctx.resources.getString(R.string.get_request), carpoolRequestId)
        val requestService = RequestService<CarpoolRequest>(ctx, url, CarpoolRequest::class.java)
        requestService.sendRequestWithParams(true, data, params, object : ResponseCallback {
            override fun onResult(err: JSONObject?, result: Any?) {
                handleRequestResult(err, result)
            }
        })
    }

    /**
     * Forwarding the result lets the helper finish a purchase it launched and invoke
     * purchaseListener; exceptions are only printed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // Pass on the activity result to the helper for handling
            billingHelper?.handleActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // We're being destroyed. It's important to dispose of the helper here!
    override fun onDestroy() {
        try {
            super.onDestroy()

            // The receiver is non-null only if setup succeeded. Unregistering a receiver that was
            // never registered would make Android throw.
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver)
            }

            Log.d(logTag, "Destroying helper.")
            if (billingHelper != null) {
                billingHelper?.dispose()
                // Setting the helper to null makes any billing callbacks still in flight return
                // early instead of touching a destroyed activity.
                billingHelper = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every billing failure ends here: it logs the message at error level and shows a modal dialog
     * built from the activity context.
     */
    fun reportError(message: String) {
        Log.e(logTag, "**** TrivialDrive Error: $message")
        showErrorDialog(this, "Error: " + message)
    }

    fun showErrorDialog(context: Context, message: String) {
        try {
            // Any exception while building or showing the dialog is printed and swallowed, so
            // error reporting never crashes the screen.
            val bld = AlertDialog.Builder(context, R.style.AlertDialogCustom)
            bld.setTitle("Error")
            bld.setMessage(message)
            bld.setPositiveButton("OK", DismissClickListener)
            bld.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When err is non-null, or the result is null, nothing changes and the current layout stays.
     * Otherwise: with no matches the pending layout shows. With at least one match and a paid
     * value of NaN or 0.0, the pay layout shows. With at least one match and, say, paid equal to
     * 1234.0, the first match's details are shown.
     */
    private fun handleRequestResult(err: JSONObject?, result: Any?) {
        if (err == null) {
            pendingRequest = result as CarpoolRequest?

            pendingRequest?.let {
                // check first if there is a matching carpool from matches of this request
                // if there is a match you get a match, else, you show the pending layout.
                if (it.matches.isNotEmpty()) {
                    // if the request is paid then we show the user his/her match details
                    // else we ask for pay
                    if (it.paid.isNaN() || it.paid == 0.0) {
                        successLayout.visibility = View.GONE
                        pendingLayout.visibility = View.GONE
                        payLayout.visibility = View.VISIBLE
                    } else {
                        showRequestDetails(matchingUserName, it, matchingUserContact, pendingLayout, successLayout, payLayout)
                    }
                } else {
                    pendingLayout.visibility = View.VISIBLE
                    payLayout.visibility = View.GONE
                    successLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Shows only the first match's name and contact; handleRequestResult calls this only after
     * checking that matches is not empty.
     */
    private fun showRequestDetails(tvName: TextView, request:CarpoolRequest?, tvContact:TextView, pendingLY:LinearLayout, successLY: LinearLayout, payLY: LinearLayout) {
        tvName.text = request?.matches?.get(0)?.name
        tvContact.text = request?.matches?.get(0)?.contact
        pendingLY.visibility = View.GONE
        successLY.visibility = View.VISIBLE
        payLY.visibility = View.GONE
    }

    /**
     * A single shared instance that just dismisses whichever dialog it is attached to.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(arg0: DialogInterface, arg1: Int) {
            arg0.dismiss()
        }
    }

    companion object {
        var logTag = "PendingCarpoolRequest"
        /**
         * Request code for the purchase intent; launchPurchaseFlow and handleActivityResult must
         * see the same value for the result to be routed back.
         */
        var purchaseRequestCode = 10001
    }
}

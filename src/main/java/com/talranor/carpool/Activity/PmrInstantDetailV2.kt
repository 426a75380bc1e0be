/*
 * Collects a phone number and acceptance of payment terms, then submits a carpool request to the
 * server. Tapping the phone label starts the Account Kit phone flow. onActivityResult then fetches
 * the current account and writes its number into that label. The label's text is what the done
 * handler later sends. On success, the returned ride id is stored and the pending-request screen
 * replaces this one.
 */
package com.talranor.carpool.Activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.crashlytics.android.Crashlytics
import com.talranor.carpool.R
import com.talranor.carpool.session.SessionManager
import com.talranor.carpool.feedback.AppLogger
import com.talranor.carpool.match.CarpoolRequest
import com.talranor.carpool.network.ResponseCallback
import com.talranor.carpool.network2.RequestService
import com.talranor.carpool.storage.PreferenceHelper
import com.talranor.carpool.utils.AccountKitHelper
import com.talranor.carpool.utils.constants.ServerConfig
import com.talranor.carpool.utils.helpers.ViewUtils
import com.facebook.accountkit.Account
import com.facebook.accountkit.AccountKit
import com.facebook.accountkit.AccountKitCallback
import com.facebook.accountkit.AccountKitError
import com.facebook.accountkit.AccountKitLoginResult
import org.json.JSONObject

class PmrInstantDetailV2 : AppCompatActivity() {

    lateinit var addPhoneTv: TextView

    lateinit var termsToPay: CheckBox

    lateinit var done: Button

    companion object {

        const val APP_REQUEST_CODE = 1234

        @JvmField
        var requestCode = 99
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pmr_instant_detail_v2)
        addPhoneTv = findViewById<View>(R.id.add_phone) as TextView
        termsToPay = findViewById<View>(R.id.terms_to_pay) as CheckBox
        done = findViewById<View>(R.id.done) as Button

        addPhoneTv.setOnClickListener {
            onAddPhoneClicked()
        }

        done.setOnClickListener {
            // Sending needs three things: the terms box checked, a non-empty phone label, and a
            // non-null result from buildRequestJson. If any is missing, the user gets a prompt and
            // nothing is sent.
            if (termsToPay.isChecked && addPhoneTv.text.toString().length > 0 && buildRequestJson() != null) {
                val jsonRequest: JSONObject? = buildRequestJson()

                val url = StringBuilder(ServerConfig.getApiBaseUrl())
                        .append(String.format(resources.getString(R.string.add_request)))
                        .toString()

                val requestService = RequestService(this, url, CarpoolRequest::class.java)

                requestService.sendRequest(true,
                        jsonRequest,
                        object : ResponseCallback {
                            override fun onResult(errorResponse: JSONObject?, data: Any?) {
                                // A null errorResponse means success. The data is then cast to
                                // CarpoolRequest, and any other type would throw
                                // ClassCastException.
                                if (errorResponse == null) {
                                    onRequestSubmitted(data as CarpoolRequest)
                                } else {
                                    ViewUtils.showMessage(this@PmrInstantDetailV2, (getString(R.string.error_server_side)))
                                }
                            }

                        })
            } else {
                ViewUtils.showMessage(this@PmrInstantDetailV2, ("Please fill all the details"))
            }
        }
    }

    /**
     * Puts the phone label's text under "phone". The session user's id goes under "user" only when
     * it is non-empty. Any exception is logged to Crashlytics and becomes null, which the done
     * handler treats as incomplete input.
     */
    private fun buildRequestJson(): JSONObject? {
        try {
            val user = SessionManager.getUser(this@PmrInstantDetailV2)
            val requestJson = JSONObject()

            requestJson.put("phone", addPhoneTv.text.toString())

            if (user.id.length > 0)
                requestJson.put("user", user.id)

            return requestJson
        } catch (e: Exception) {
            Crashlytics.logException(e)
            return null
        }
    }

    /**
     * Logs the confirmation resource, saves the ride id and opens PendingCarpoolRequest. finish()
     * takes this form off the back stack.
     */
    fun onRequestSubmitted(carpoolRequest: CarpoolRequest) {
        AppLogger.logResourceError(R.string.carool_request_submitted, this)
        PreferenceHelper.saveRideId(this, carpoolRequest.rideId)
        val pendingIntent = Intent(this, PendingCarpoolRequest::class.java)
        pendingIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(pendingIntent)
        finish()
    }

    fun onAddPhoneClicked() {
        requestPhoneNumber()
    }


    /**
     * onActivityResult only handles results whose code equals AddPhoneActivity.requestCode.
     */
    fun requestPhoneNumber() {
        AccountKitHelper.startLogin(this, R.string.instant_add_phone, requestCode)

    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AddPhoneActivity.requestCode) {
            try {
                // Both non-null assertions throw when the intent or its login-result extra is
                // missing. The catch below logs this and leaves the label unchanged.
                val loginResult = data!!.getParcelableExtra<AccountKitLoginResult>("account_kit_log_in_result")!!

                val showErrorMessage: Boolean

                // A cancelled or failed flow only logs the error resource, and the label keeps its
                // earlier text.
                if (loginResult.wasCancelled() || loginResult.error != null) {
                    showErrorMessage = true
                } else {
                    showErrorMessage = false;
                    AppLogger.logResourceDebug(R.string.accounts_kit_mobile_success, this)

                    // The account arrives asynchronously. Only after onSuccess fills the label can
                    // the done button's non-empty check pass.
                    AccountKit.getCurrentAccount(object : AccountKitCallback<Account> {

                        override fun onSuccess(
                            account: Account
                        ) {
                            val phoneNumber = account.phoneNumber
                            addPhoneTv.text = phoneNumber.toString()
                        }

                        override fun onError(accountKitError: AccountKitError) {

                            ViewUtils.showMessage(baseContext, ("$accountKitError"))
                        }

                    })
                }

                if (showErrorMessage) {
                    AppLogger.logResourceDebug(R.string.accounts_kit_mobile_error, this)

                }
            } catch (exception: Exception) {

                Crashlytics.logException(exception)
            }
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // For AddPhoneActivity's permission code, the phone flow is started again whatever
        // grantResults hold.
        if (requestCode == AddPhoneActivity.permissionRequestCode) {
            requestPhoneNumber()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

    }



}

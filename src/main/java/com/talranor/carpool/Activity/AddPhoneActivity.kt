/*
 * Lets the user attach a phone number. Tapping the phone field starts a login flow through
 * AccountKitHelper under request code 99, and the activity result for that code is handed back to
 * the helper. A broadcast carrying intentAction closes the screen. The receiver is registered
 * twice, on the local broadcast manager in onCreate and on the context in onResume, and onDestroy
 * removes both.
 */
package com.talranor.carpool.Activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.talranor.carpool.R
import com.talranor.carpool.feedback.AppLogger
import com.talranor.carpool.utils.AccountKitHelper

class AddPhoneActivity : AppCompatActivity() {

    /**
     * Set in onCreate; the receiver and onActivityResult read it, so neither may run before
     * onCreate.
     */
    lateinit var appContext: Context

    @BindView(R.id.phone)
    lateinit var phoneTv: TextView

    companion object {
         var intentAction = "com.talranor.carpool.Activity.AddPhoneActivity"
         var requestCode = 99
         var permissionRequestCode = 1234
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_phone)
        ButterKnife.bind(this)
        phoneTv = findViewById<View>(R.id.phone) as TextView

        appContext = applicationContext

        phoneTv.setOnClickListener {
            onPhoneTvClicked()
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter(intentAction))
    }

    fun onPhoneTvClicked () {
        startAddPhone()
    }

    fun startAddPhone() {
        AccountKitHelper.startLogin(this, R.string.carpool_add_phone, requestCode);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The parameter requestCode shadows the companion field, so the field is named in full;
        // only results for 99 reach the helper.
        if (requestCode == com.talranor.carpool.Activity.AddPhoneActivity.Companion.requestCode) {
            AccountKitHelper.handleLoginResult(requestCode, data, appContext)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Any result for code 1234 restarts the add-phone flow; other codes go to the superclass.
        if (requestCode == permissionRequestCode) {
            startAddPhone()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Either registration delivers here; a matching action logs the
            // phone_number_added_carpool string through AppLogger and closes the activity.
            if(intent?.action == intentAction) {
                AppLogger.logResourceError(R.string.phone_number_added_carpool, appContext)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        registerReceiver(receiver, IntentFilter(intentAction))
    }

    override fun onDestroy() {
        // Both unregister calls share one try, so if the first throws, the second is skipped and
        // only the stack trace is printed.
        try {
            super.onDestroy()
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
            unregisterReceiver(receiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

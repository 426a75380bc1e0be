/*
 * Stand-in for Account Kit's AccountKitActivity, the phone login screen (Facebook's SMS check cannot
 * be had here). The number typed into its field is taken as verified on "Next": it becomes the
 * current account (AccountKit) and the result is RESULT_OK. Back cancels. The result's extra
 * AccountKitLoginResult.RESULT_KEY tells which.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    /**
     * Only TOKEN exists here; the SDK's enum also has CODE, for an authorization code that the
     * app's server exchanges.
     */
    public enum ResponseType {
        TOKEN
    }

    private EditText phoneField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AccountKitConfiguration configuration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        // Only the theme is taken from the configuration here, and the login and response types
        // are not read; with no configuration the default theme stays.
        if (configuration != null && configuration.themeId != 0) {
            setTheme(configuration.themeId);
        }
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Enter your phone number");
        layout.addView(title);
        phoneField = new EditText(this);
        phoneField.setId(android.R.id.edit);
        phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
        layout.addView(phoneField);
        Button next = new Button(this);
        next.setId(android.R.id.button1);
        next.setText("Next");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        layout.addView(next);
        setContentView(layout);
    }

    private void confirm() {
        String number = phoneField.getText().toString().trim();
        if (number.isEmpty()) {
            phoneField.setError("Enter your phone number");
            return;
        }
        AccountKit.setCurrentAccount(new Account(new PhoneNumber(number)));
        finishWith(RESULT_OK, new AccountKitLoginResult(false, null));
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, new AccountKitLoginResult(true, null));
    }

    private void finishWith(int resultCode, AccountKitLoginResult result) {
        Intent data = new Intent();
        data.putExtra(AccountKitLoginResult.RESULT_KEY, result);
        setResult(resultCode, data);
        finish();
    }
}

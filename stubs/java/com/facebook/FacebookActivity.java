/*
 * Stand-in for the Facebook SDK's FacebookActivity, the login dialog (Facebook cannot be reached
 * here). It shows the account that FacebookSdk names and signs in as it on "Continue as ...": the
 * result carries a new access token for that account. Back cancels the login.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final String EXTRA_TOKEN = "com.facebook.token";
    public static final String EXTRA_USER_ID = "com.facebook.user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String userId = FacebookSdk.account().optString("id");
        String name = FacebookSdk.account().optString("name");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Log in with Facebook");
        layout.addView(title);
        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setText("Continue as " + name);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString());
                data.putExtra(EXTRA_USER_ID, userId);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(confirm);
        setContentView(layout);
    }
}

/*
 * Login prompt card that inflates login_card_view into this RelativeLayout in every constructor.
 * Tapping its login_image opens the login screen through Navigator, passing true and the
 * pool_mutual_friend_to_login string resource.
 */
package com.talranor.carpool.CustomViews.socialMediaConnections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.utils.intents.Navigator;

public class LoginCardView extends RelativeLayout {

    Context context;

    public LoginCardView(Context context) {
        super(context);
        initView(context);
    }

    public LoginCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LoginCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View.inflate(this.context, R.layout.login_card_view, this);
        ((ImageView) findViewById(R.id.login_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer context is used because this inside the listener refers to the
                // anonymous OnClickListener.
                Navigator.openLogin(LoginCardView.this.context, true, R.string.pool_mutual_friend_to_login);
            }
        });
    }
}

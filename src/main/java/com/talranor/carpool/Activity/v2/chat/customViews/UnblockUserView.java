/*
 * Shows an unblock button and forwards its click to whichever ChatUnblocker has been assigned to
 * the public unblockHandler field.
 */
package com.talranor.carpool.Activity.v2.chat.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.v2.chat.ChatUnblocker;

public class UnblockUserView extends LinearLayout implements View.OnClickListener {
    Context context;
    Button unblockButton;
    /**
     * The owner must assign this before the button is pressed, because onClick calls unblock on it
     * directly.
     */
    public ChatUnblocker unblockHandler;

    public UnblockUserView(Context context) {
        super(context);
        initView(context);
    }

    public UnblockUserView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public UnblockUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;

        // Inflates into this view, so the button lookup below searches the inflated children.
        inflate(this.context, R.layout.unblock_user_view,this);
        unblockButton=findViewById(R.id.unblock_user_button);
        unblockButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the unblock button's id is handled; any other id falls through.
        switch (v.getId()){
            case R.id.unblock_user_button:
                unblockHandler.unblock();
                break;
        }
    }
}

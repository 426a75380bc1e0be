/*
 * Shows a single report button whose click opens a ReportAbusedDialog on the context the view was
 * built with.
 */
package com.talranor.carpool.Activity.v2.chat.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.utils.accountkit.ReportAbusedDialog;

public class ReportAbusedView extends LinearLayout implements View.OnClickListener {
    Context context;
    Button reportButton;


    public ReportAbusedView(Context context) {
        super(context);
        initView(context);
    }

    public ReportAbusedView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public ReportAbusedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;

        // All three constructors route here, so the button is found and wired once per instance,
        // whichever constructor the layout inflater uses.
        inflate(this.context, R.layout.report_abused_view,this);
        reportButton=findViewById(R.id.report_abused_button);
        reportButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatching by id leaves room for more buttons; ids that are not listed are ignored.
        switch (v.getId()){
            case R.id.report_abused_button:
                reportAbuse();
                break;
        }
    }

    public void reportAbuse() {
        // A fresh dialog is created on each click, using the stored context.
        new ReportAbusedDialog().show(context);
    }
}

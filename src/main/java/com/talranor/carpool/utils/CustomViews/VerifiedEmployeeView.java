/*
 * A checkbox that limits a search to verified employees. bind stores the FilterListener and then
 * sets the box from SearchFilter.verifiedOnly. Each change of the box's state goes through
 * onVerifiedToggled, which reports to AppLogger and passes the new value to the listener's
 * setVerifiedOnly.
 */
package com.talranor.carpool.utils.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.filter.FilterListener;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.SearchFilter;

public class VerifiedEmployeeView extends RelativeLayout
implements CompoundButton.OnCheckedChangeListener {

    Context context;
    FilterListener filter;
    CheckBox verifiedCheckBox;

    public VerifiedEmployeeView(Context context) {
        super(context);
        initView(context);
    }

    public VerifiedEmployeeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VerifiedEmployeeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    void initView(Context context){
        this.context = context;
        inflate(this.context, R.layout.verified_employee_view, this);
        verifiedCheckBox = (CheckBox) findViewById(R.id.verfied_employee_checkbox);
        verifiedCheckBox.setOnCheckedChangeListener(this);
    }

    public void bind(FilterListener filter, SearchFilter input) {
        this.filter = filter;
        // This runs after filter is assigned because a change of state here fires
        // onCheckedChanged, and that reaches the listener.
        verifiedCheckBox.setChecked(input.verifiedOnly);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only this checkbox registers the listener, so other ids do nothing.
        switch (buttonView.getId()) {
            case R.id.verfied_employee_checkbox:
                onVerifiedToggled(isChecked);
                break;
        }

    }

    public void onVerifiedToggled(boolean isChecked) {
        AppLogger.logResourceError(R.string.filter_verified_employee_checkbox, context);
        filter.setVerifiedOnly(isChecked);

    }

}

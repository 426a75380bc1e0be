/*
 * Two radio buttons that switch sorting by price and by start time on or off in the search filter.
 * initView inflates the layout, attaches this view as the listener of both buttons and starts them
 * unchecked. bind stores the FilterListener and then copies sortByPrice and sortByStartTime onto
 * the buttons. Each change of state goes to sortByPrice or sortByStartTime, which report to
 * AppLogger and pass the new value to the listener.
 */
package com.talranor.carpool.utils.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.filter.FilterListener;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.SearchFilter;

public class SortCarpoolView extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

    Context context;
    RadioButton priceButton;
    RadioButton startTimeButton;
    FilterListener filter;
    public SortCarpoolView(Context context) {
        super(context);
        initView(context);
    }

    public SortCarpoolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SortCarpoolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.sort_carpool_view_layout, this);
        priceButton = (RadioButton)findViewById(R.id.price_button);
        startTimeButton = (RadioButton)findViewById(R.id.start_time_button);
        priceButton.setOnCheckedChangeListener(this);
        startTimeButton.setOnCheckedChangeListener(this);

        // Both buttons start unchecked until bind applies the filter's values.
        priceButton.setChecked(false);
        startTimeButton.setChecked(false);
    }

    public void bind(FilterListener filter, SearchFilter input) {
        this.filter = filter;
        // filter is assigned first because setChecked calls onCheckedChanged whenever the state
        // changes, and that handler uses the listener.
        priceButton.setChecked(input.sortByPrice);
        startTimeButton.setChecked(input.sortByStartTime);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each button reports only its own state. Nothing here unchecks the other one, so the
        // listener can receive both as true.
        switch (buttonView.getId()) {
            case R.id.price_button:
                sortByPrice(isChecked);
                break;
            case R.id.start_time_button:
                sortByStartTime(isChecked);
                break;
        }
    }

    public void sortByStartTime(boolean isChecked) {
        AppLogger.logResourceError(
                R.string.sort_by_start_time, context);
            filter.setSortByStartTime(isChecked);
    }

    public void sortByPrice(boolean isChecked) {
        AppLogger.logResourceError(
                R.string.sort_by_price,context);
            filter.setSortByPrice(isChecked);

    }
}

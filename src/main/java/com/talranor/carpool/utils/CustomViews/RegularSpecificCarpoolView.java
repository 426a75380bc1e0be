/*
 * A toggle between a regular, monthly carpool and a one-time carpool on a chosen date. Choosing
 * regular reports setCarpoolDate(true, "") to the FilterListener. Choosing one-time highlights the
 * specific button and opens a date picker hosted by the bound Activity. The picker's date callback
 * writes the formatted date onto the button and reports setCarpoolDate(false, date). bind must run
 * before any click, since clicks use both the listener and the activity.
 */
package com.talranor.carpool.utils.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.filter.FilterListener;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.SearchFilter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;

public class RegularSpecificCarpoolView extends LinearLayout implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    FilterListener filter;
    Context context;
    /**
     * Holds the last picked date as dd/MM/yyyy, or an empty string after init or a cancelled
     * picker.
     */
    String selectedDate;
    Button regularButton;
    Button specificButton;

    HashMap<Integer, Button> buttons;
    Activity activity;

    public RegularSpecificCarpoolView(Context context) {
        super(context);
        initView(context);
    }

    public RegularSpecificCarpoolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RegularSpecificCarpoolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.regular_specific_carpool_view, this);
        regularButton = (Button) findViewById(R.id.regular_carpool_button);
        specificButton = (Button) findViewById(R.id.specific_carpool_button);
        regularButton.setOnClickListener(this);
        specificButton.setOnClickListener(this);
        selectedDate = "";
        buttons = new HashMap<>();
        buttons.put(0, regularButton);
        buttons.put(1, specificButton);
    }

    public void bind(FilterListener filter, Activity activity, SearchFilter searchFilter) {
            this.filter = filter;
            this.activity = activity;

        // regularOnly takes precedence over any stored specificDate. The specific button is still
        // relabelled with the default one-time text.
        if (searchFilter.regularOnly)
            selectWithLabel(regularButton, context.getString(R.string.one_time_carpool));
        else updateDateLabel(searchFilter);
    }

    /**
     * take the search filter and update the date in the specific date button
     * @return always true
     */
    public boolean updateDateLabel(SearchFilter searchFilter) {
        // An empty specificDate shows the default one-time label instead of a date. Either way the
        // specific button is the one highlighted.
        return searchFilter.specificDate.isEmpty() ?
                selectWithLabel(specificButton, context.getString(R.string.one_time_carpool)) :
                selectWithLabel(specificButton, searchFilter.specificDate);
    }

    /**
     * highlight the button and put the label on the specific date button
     * @return true
     */
    public boolean selectWithLabel(Button button, String label) {
        // The label always goes on specificButton whichever button is highlighted, so selecting
        // regular in bind also resets the one-time label.
        highlight(button);
        specificButton.setText(label);
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.regular_carpool_button:
                selectMonthly();
                break;

            case R.id.specific_carpool_button:
                selectOneTime();
                break;

        }

    }

    public void selectOneTime() {
        AppLogger.logResourceError(R.string.filter_one_time_carpool_button, context);

        highlight(specificButton);
        // The filter is not updated here. It changes only when a date is set, or when a cancel
        // falls back to monthly.
        showDatePicker();
    }

    public void selectMonthly() {
        AppLogger.logResourceError(R.string.filter_monthly_carpool_button, context);

        highlight(regularButton);
        filter.setCarpoolDate(true, "");
    }

    void showDatePicker() {
        Calendar now = Calendar.getInstance();
        // The picker opens on today's date and reports back to this view's onDateSet.
        DatePickerDialog dpd = DatePickerDialog.newInstance(RegularSpecificCarpoolView.this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        // The activity's fragment manager hosts the dialog, so a null activity from a missing bind
        // would fail here.
        dpd.show(activity.getFragmentManager(), "Datepickerdialog");
        // cancelling the picker falls back to the monthly carpool
        dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                // selectMonthly also tells the filter to drop any specific date, before the local
                // date and label are cleared.
                selectMonthly();
                selectedDate = "";
                specificButton.setText(context.getResources().getString(R.string.one_time_carpool));
            }
        });
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        String day="" + dayOfMonth;
        String month = "" + (monthOfYear+1);

        // monthOfYear is zero-based like the Calendar.MONTH used to open the picker, so it is
        // increased by one. Days and months below 10 get a leading zero; for example, dayOfMonth 7
        // and monthOfYear 10 give "07/11/" followed by the year.
        selectedDate = ((dayOfMonth < 10)?("0"+dayOfMonth):day) + "/" + ((monthOfYear < 9)?("0"+(monthOfYear+1)):month) + "/" + year;
        specificButton.setText(selectedDate);
        filter.setCarpoolDate(false, selectedDate);

    }


    void highlight(Button highlightedButton){

        // The loop visits keys 0 and 1 and paints the match in the accent colour and the other
        // button in the pressed-gray colour.
        for (int i=0; i<buttons.size(); i++){
            int buttonColour = R.color.gray_btn_bg_pressed_color;
            if (buttons.get(i).equals(highlightedButton))
                buttonColour = R.color.accent;
            buttons.get(i).setBackgroundColor(context.getResources().getColor(buttonColour));
        }

    }

}

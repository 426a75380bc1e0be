/*
 * A two-button toggle that picks driver or passenger mode for a search filter. initView inflates
 * the layout and builds two maps: one keyed by position, used to recolour the buttons, and one
 * keyed by view id, used to dispatch clicks. bind stores the FilterListener and highlights the
 * button that matches the filter's mode. A click looks up the handler by the clicked view's id and
 * passes it this view and the listener, so bind must run before any click.
 */
package com.talranor.carpool.utils.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.filter.FilterListener;
import com.talranor.carpool.match.SearchFilter;
import com.talranor.carpool.utils.CustomViews.driverpassenger.DriverFilter;
import com.talranor.carpool.utils.CustomViews.driverpassenger.DriverPassengerFilter;
import com.talranor.carpool.utils.CustomViews.driverpassenger.PassengerFilter;

import java.util.HashMap;

public class DriverPassengerView extends LinearLayout
implements View.OnClickListener{

    /**
     * These strings are compared with SearchFilter.driverPassengerMode in bind.
     */
    public static String DRIVER_TAG = "driver";
    public static String PASSENGER_TAG = "passenger";

    Context context;
    Button driverButton;
    Button passengerButton;
    FilterListener filter;
    /**
     * The keys are the positions 0 and 1, so highlight can walk the buttons with a plain index
     * loop.
     */
    HashMap<Integer, Button> buttons;
    HashMap<Integer, DriverPassengerFilter> handlers;


    public DriverPassengerView(Context context) {
        super(context);
        initView(context);
    }

    public DriverPassengerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DriverPassengerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    void initView(Context context){
        this.context = context;
        // Inflating into this view must happen before findButtons, which looks the buttons up
        // among the inflated children.
        inflate(this.context, R.layout.driver_passenger_view, this);
        findButtons();
        setListeners();

        buttons = new HashMap<>();
        buttons.put(0, driverButton);
        buttons.put(1, passengerButton);
        handlers = new HashMap<>();
        // The handlers are keyed by the same ids the buttons carry, which is the key onClick uses
        // to look them up.
        handlers.put(R.id.driver_button, new DriverFilter(this.context, driverButton));
        handlers.put(R.id.passenger_button, new PassengerFilter(this.context, passengerButton));

    }

    public void bind(FilterListener filter, SearchFilter input) {
        this.filter = filter;
        String tag = input.driverPassengerMode;
        // If the mode matches neither tag, no button is recoloured and the layout's own
        // backgrounds stay.
        if (tag.equals(DRIVER_TAG))
            highlight(driverButton);
        if (tag.equals(PASSENGER_TAG))
            highlight(passengerButton);
    }


    private void findButtons() {
        passengerButton = (Button) findViewById(R.id.passenger_button);
        driverButton = (Button) findViewById(R.id.driver_button);
    }

    private void setListeners() {
        driverButton.setOnClickListener(this);
        passengerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        handlers.get(v.getId()).apply(this, filter);
    }

    public void highlight(Button highlightedButton){

        // Every button is painted: the accent colour for the match and the pressed-gray colour for
        // the rest. For example, highlight(passengerButton) paints index 1 accent and index 0
        // gray.
        for (int i=0; i<buttons.size(); i++){
            int buttonColour = R.color.gray_btn_bg_pressed_color;
            if (buttons.get(i).equals(highlightedButton))
                buttonColour = R.color.accent;
            buttons.get(i).setBackgroundColor(context.getResources().getColor(buttonColour));
        }

    }

}

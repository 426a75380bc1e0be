/*
 * A three-button toggle for the car type filter: odd, even or both. initView inflates the layout,
 * finds the views and builds two maps. One is keyed by position 0 to 2 for recolouring, and one is
 * keyed by view id for the click handlers. bind stores the FilterListener and highlights the
 * button whose CarTypeConstants value equals SearchFilter.carType. A click passes this view and
 * the stored listener to the matching handler, so bind must come before user clicks.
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
import com.talranor.carpool.utils.CustomViews.oddeven.BothOddEvenFilter;
import com.talranor.carpool.utils.CustomViews.oddeven.EvenFilter;
import com.talranor.carpool.utils.CustomViews.oddeven.OddEvenFilter;
import com.talranor.carpool.utils.CustomViews.oddeven.OddFilter;
import com.talranor.carpool.utils.constants.CarTypeConstants;

import java.util.HashMap;

public class OddEvenView extends LinearLayout implements View.OnClickListener{

    Context context;
    Button evenButton;
    Button oddButton;
    Button bothButton;
    FilterListener filter;
    LinearLayout carTypeLayout;
    /**
     * The positions run 0 to 2 in the order odd, even, both, which is the order highlight visits
     * them.
     */
    HashMap<Integer, Button> buttons;
    HashMap<Integer, OddEvenFilter> handlers;

    public OddEvenView(Context context) {
        super(context);
        initView(context);
    }

    public OddEvenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OddEvenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    void initView(Context context){
        this.context = context;
        // The inflate call must run before findViews, because findViewById only searches the
        // children this call adds.
        inflate(this.context, R.layout.odd_even_has_car_view, this);
        findViews();
        setListeners();

        buttons = new HashMap<>();
        buttons.put(0, oddButton);
        buttons.put(1, evenButton);
        buttons.put(2, bothButton);

        handlers = new HashMap<>();
        // These ids match the buttons' own ids, so onClick can find the handler from v.getId().
        handlers.put(R.id.odd, new OddFilter(this.context, oddButton));
        handlers.put(R.id.even, new EvenFilter(this.context, evenButton));
        handlers.put(R.id.both, new BothOddEvenFilter(this.context, bothButton));
    }

    private void setListeners() {
        oddButton.setOnClickListener(this);
        evenButton.setOnClickListener(this);
        bothButton.setOnClickListener(this);
    }

    private void findViews() {
        carTypeLayout = (LinearLayout) findViewById(R.id.car_type_ll);
        oddButton = (Button) findViewById(R.id.odd);
        evenButton = (Button) findViewById(R.id.even);
        bothButton = (Button) findViewById(R.id.both);
    }

    public void bind(FilterListener filter, SearchFilter input) {
        this.filter = filter;
        // Each constant is checked separately. When carType equals none of them, nothing is
        // recoloured.
        String tag = input.carType;
        if (tag.equals(CarTypeConstants.ODD))
            highlight(oddButton);
        if (tag.equals(CarTypeConstants.EVEN))
            highlight(evenButton);
        if (tag.equals(CarTypeConstants.BOTH))
            highlight(bothButton);
    }

    @Override
    public void onClick(View v) {
        // The handler receives this view, so it can call highlight, and it receives the listener
        // bound earlier.
        handlers.get(v.getId()).apply(this, filter);
    }

    public void highlight(Button highlightedButton){
        // For example, highlight(evenButton) paints index 1 in the accent colour and indexes 0 and
        // 2 in the pressed-gray colour.
        for (int i=0; i<buttons.size(); i++){
            int buttonColour = R.color.gray_btn_bg_pressed_color;
            if (buttons.get(i).equals(highlightedButton))
                buttonColour = R.color.accent;
            buttons.get(i).setBackgroundColor(context.getResources().getColor(buttonColour));
        }
    }
}

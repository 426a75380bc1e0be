/*
 * Shows a card stating when a ride was last travelled, with text built by DateTimeUtil from the
 * ride's lastUpdated value, and hides the card when there is nothing to show.
 */
package com.talranor.carpool.CustomViews;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.utils.DateTimeUtil;

public class LastTravelled extends LinearLayout {
    Context context;
    LayoutInflater inflater;


    CardView cardView;
    TextView daysText;

    public LastTravelled(Context context) {
        super(context);
        initView(context);
    }

    public LastTravelled(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LastTravelled(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }
    void initView(Context context) {
        this.context = context;
        // Inflates into this view, so the card and text lookups below find the inflated children.
        inflate(this.context, R.layout.last_travelled, this);

        inflater = LayoutInflater.from(this.context);

        cardView = findViewById(R.id.card_view);
        daysText = findViewById(R.id.tv_days);
    }


    public void bindRecord(Ride ride) {
        long lastUpdated = ride.lastUpdated;
        // A zero or negative timestamp counts as never travelled and hides the card without
        // formatting.
        if (lastUpdated > 0) {

            String last_travelled_text = DateTimeUtil.getLastTravelledText(lastUpdated, context);
            // Blank or whitespace-only text also hides the card, so an empty label is never shown
            // in a visible card.
            if (last_travelled_text.trim().length() > 0) {
                cardView.setVisibility(View.VISIBLE);
                daysText.setText(last_travelled_text);
            } else
                cardView.setVisibility(View.GONE);

        }else
            cardView.setVisibility(View.GONE);

    }
}

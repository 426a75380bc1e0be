/*
 * Custom LinearLayout that fills itself from connect_fb_card_view as soon as it is built. Each of
 * its three constructors ends in inflateLayout, so code inflating it from XML or creating it
 * directly gets the same content.
 */
package com.talranor.carpool.CustomViews.socialMediaConnections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talranor.carpool.Activity.R;

public class ConnectFbCardView extends LinearLayout {

    Context context;

    public ConnectFbCardView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ConnectFbCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public ConnectFbCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's contents as children of this
        // LinearLayout.
        View.inflate(this.context, R.layout.connect_fb_card_view, this);
    }
}

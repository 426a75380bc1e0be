/*
 * A ViewPager whose touch scrolling can be turned off with setScrollingEnabled; scrolling starts
 * enabled.
 */
package com.talranor.carpool.CustomViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    boolean scrollingEnabled = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false without calling super leaves the event to child views, so they still get
        // taps while paging is disabled.
        return this.scrollingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setScrollingEnabled(boolean enabled) {
        this.scrollingEnabled = enabled;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The same flag gates direct touches.
        return this.scrollingEnabled && super.onTouchEvent(event);
    }
}

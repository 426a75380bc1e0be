/*
 * Hides and shows a FloatingActionButton in response to nested vertical scrolls inside a
 * CoordinatorLayout, depending on which view is scrolling.
 */
package com.talranor.carpool.customScrollingBehaviour;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.talranor.carpool.Activity.R;

public class ScrollingFABBehavior extends FloatingActionButton.Behavior {

    /**
     * CoordinatorLayout uses this (Context, AttributeSet) constructor when the behavior is named
     * in XML; both arguments are unused.
     */
    public ScrollingFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Compares with == rather than a bit test, so a scroll on both axes at once falls through
        // to the superclass decision.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    /**
     * Hides the FAB while scrolling down and shows it again while scrolling up in the main lists;
     * scrolling any other view hides it.
     */
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        if (target.getId() == R.id.main_fragment_nested_scroll_view || target.getId() == R.id.company_carpool_recycler_view) {

            // The visibility checks keep repeated scroll events from restarting hide or show; a
            // zero dyConsumed leaves the button as it is.
            if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
                child.hide();
            } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
                child.show();
            }
        } else {
            child.hide();
        }
    }
}

package com.talranor.carpool.customScrollingBehaviour;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;

public abstract class VerticalScrollingBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int SCROLL_DIRECTION_UP = 1;
    public static final int SCROLL_DIRECTION_DOWN = -1;
    private int scrollOffset = 0;
    private int preScrollOffset = 0;
    private int scrollDirection = 0;
    private int preScrollDirection = 0;


    public VerticalScrollingBehavior() {
        super();
    }

    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called when a descendant of the CoordinatorLayout attempts to initiate a nested scroll.
     * Only scrolls along the vertical axis are accepted.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target,
                                       int nestedScrollAxes) {

        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * Called once a nested scroll from a descendant has been accepted.
     *
     * @param target The descendant view of the nested scroll
     */
    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target,
                                       int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    /**
     * Responds to a nested scroll.
     *
     * @param dxConsumed   The distance scrolled in the x direction that was consumed
     * @param dyConsumed   The distance scrolled in the y direction that was consumed
     * @param dxUnconsumed The distance scrolled in the x direction that remains unconsumed
     * @param dyUnconsumed The distance scrolled in the y direction that remains unconsumed
     */
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // Restart the accumulated offset when the unconsumed scroll reverses direction
        if (dyUnconsumed > 0 && scrollOffset < 0) {
            scrollOffset = 0;
            scrollDirection = SCROLL_DIRECTION_UP;
        } else if (dyUnconsumed < 0 && scrollOffset > 0) {
            scrollOffset = 0;
            scrollDirection = SCROLL_DIRECTION_DOWN;
        }
        scrollOffset += dyUnconsumed;

        onVerticalScroll(coordinatorLayout, child, scrollDirection, dyConsumed, scrollOffset);
    }

    /**
     * Called during a scroll, before the distance to be scrolled by nested descendants is processed.
     *
     * @param target   The view that originated the nested scroll
     * @param dx       Horizontal scroll distance in pixels
     * @param dy       Vertical scroll distance in pixels
     * @param consumed output for scroll distance consumed
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target,
                                  int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        // Restart the accumulated offset when the pre-scroll reverses direction
        if (dy > 0 && preScrollOffset < 0) {
            preScrollOffset = 0;
            preScrollDirection = SCROLL_DIRECTION_UP;
        } else if (dy < 0 && preScrollOffset > 0) {
            preScrollOffset = 0;
            preScrollDirection = SCROLL_DIRECTION_DOWN;
        }

        preScrollOffset += dy;

        onVerticalPreScroll(coordinatorLayout, child, target, dx, dy, consumed, preScrollDirection);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child,
                                 View target, float velocityX, float velocityY, boolean consumed) {

        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);

        preScrollDirection = velocityY > 0 ? SCROLL_DIRECTION_UP : SCROLL_DIRECTION_DOWN;

        return onVerticalFling(coordinatorLayout, child, target, velocityX, velocityY, preScrollDirection);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child,
                                    View target, float velocityX, float velocityY) {

        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets) {

        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {

        return super.onSaveInstanceState(parent, child);
    }

    public abstract void onVerticalScroll(CoordinatorLayout coordinatorLayout, V child, int scrollDirection,
                                          int consumed, int offsetInWindow);

    public abstract void onVerticalPreScroll(CoordinatorLayout coordinatorLayout, V child, View target,
                                             int dx, int dy, int[] consumed, int scrollDirection);

    protected abstract boolean onVerticalFling(CoordinatorLayout coordinatorLayout, V child, View target,
                                               float velocityX, float velocityY, int scrollDirection);

}

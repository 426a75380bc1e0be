/*
 * Slides a view down out of place and back as nested content pre-scrolls or flings, and fades the
 * first child of an optional TabLayout along with it. The superclass turns those events into a
 * direction. onScrollDirection compares it with tabsVisible and only animates on a change, moving
 * the view by its own height or back to 0. The TabLayout is looked up by the id read in the
 * constructor, once layout happens.
 */
package com.talranor.carpool.customScrollingBehaviour;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.talranor.carpool.Activity.R;

public class BottomNavigationBehavior<V extends View> extends VerticalScrollingBehavior<V> {

    /**
     * True after an UP direction has shifted the view by its own height and faded the strip; false
     * once it is back at 0.
     */
    private boolean tabsVisible = false;
    private int tabLayoutId;

    private ViewPropertyAnimatorCompat animator;
    private TabLayout tabLayout;
    private View tabStrip;

    private static final Interpolator scrollInterpolator = new LinearOutSlowInInterpolator();

    public BottomNavigationBehavior() {
        super();
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.BottomNavigationBehavior_Params);

        // -1 when the attribute is absent, which makes onLayoutChild skip the lookup; the
        // no-argument constructor leaves 0, which passes that check but findTabLayout turns into
        // null.
        tabLayoutId = array.getResourceId(R.styleable.BottomNavigationBehavior_Params_tabLayoutId, -1);

        array.recycle();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        boolean result = super.onLayoutChild(parent, child, layoutDirection);
        // The lookup repeats on every layout until a TabLayout is found, then is skipped.
        if (tabLayout == null && tabLayoutId != -1) {
            tabLayout = findTabLayout(child);
            updateTabStrip();
        }
        return result;
    }

    private TabLayout findTabLayout(View child) {
        return tabLayoutId == 0 ? null : (TabLayout) child.findViewById(tabLayoutId);
    }

    @Override
    public void onVerticalScroll(CoordinatorLayout coordinatorLayout, V child,
                                 int scrollDirection, int consumed, int offsetInWindow) {

    }

    @Override
    public void onVerticalPreScroll(CoordinatorLayout coordinatorLayout, V child,
                                    View target, int dx, int dy, int[] consumed, int scrollDirection) {

        // Direction 0, before the superclass has seen a reversal or fling, matches neither branch
        // and changes nothing.
        onScrollDirection(child, scrollDirection);
    }

    private void onScrollDirection(V child, int scrollDirection) {
        if (scrollDirection == BottomNavigationBehavior.SCROLL_DIRECTION_DOWN
                && tabsVisible) {
            tabsVisible = false;
            animateTabsTo(child, 0);

        } else if (scrollDirection == BottomNavigationBehavior.SCROLL_DIRECTION_UP
                && !tabsVisible) {
            tabsVisible = true;
            animateTabsTo(child, child.getHeight());
        }
    }

    @Override
    protected boolean onVerticalFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY,
                                      int scrollDirection) {

        onScrollDirection(child, scrollDirection);
        // Returning true tells CoordinatorLayout the fling was consumed by this behavior.
        return true;
    }

    private void animateTabsTo(final V child, int offset) {
        initAnimator(child);
        animator.translationY(offset).start();
        animateTabStrip(offset);
    }

    // Fades the tab strip out while the view is moved away and back in when it returns
    private void animateTabStrip(int offset) {
        if (tabStrip != null) {
            int alpha = offset > 0 ? 0 : 1;
            ViewCompat.animate(tabStrip).alpha((float) alpha).setDuration(200).start();
        }
    }

    /**
     * Reuses one animator bound to the first child seen, set to 100 ms with the shared
     * interpolator; cancelling the running one lets a reversal start from wherever the view is
     * now.
     */
    private void initAnimator(final V child) {
        if (animator == null) {
            animator = ViewCompat.animate(child);
            animator.setDuration(100);
            animator.setInterpolator(scrollInterpolator);
        } else {
            animator.cancel();
        }
    }

    private void updateTabStrip() {
        if (tabLayout != null) {
            // The strip is taken to be the TabLayout's first child.
            tabStrip = tabLayout.getChildAt(0);
        }
    }
}

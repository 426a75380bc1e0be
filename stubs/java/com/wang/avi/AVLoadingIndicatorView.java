/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi, not served by a registry here): a spinning
 * indeterminate progress indicator that fades in on smoothToShow and fades out and leaves the layout
 * on smoothToHide.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    private static final long FADE_MILLIS = 300;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void smoothToShow() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        fade(0f, 1f);
    }

    public void smoothToHide() {
        if (getVisibility() == GONE) {
            return;
        }
        fade(1f, 0f);
        setVisibility(GONE);
    }

    private void fade(float from, float to) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(FADE_MILLIS);
        startAnimation(animation);
    }
}

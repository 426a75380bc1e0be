/*
 * Draws a circular progress indicator: a thin border circle, a filled inner disc whose radius is
 * progress times the outer radius, and a thick round-capped arc along the border. The Builder
 * collects the stroke width and three colors and always builds with a progress of 0.75. sweepAngle
 * starts at 0 and spinning at false; both are protected fields that draw only reads.
 */
package com.talranor.carpool.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircleProgressDrawable extends Drawable {
    private final Paint paint;
    protected final RectF arcBounds;

    protected int borderColor, progressColor, fillColor;
    protected final int strokeWidth;
    protected float progress;
    protected boolean spinning;
    /**
     * When spinning is true, this value is the start angle of a fixed 90-degree arc. Otherwise it
     * is the sweep measured from 89 degrees, so 0 draws no visible arc.
     */
    protected float sweepAngle = 0;

    CircleProgressDrawable(int strokeWidth, float progress, int borderColor, int progressColor, int fillColor){
        this.borderColor = borderColor;
        this.progressColor = progressColor;
        this.fillColor = fillColor;
        paint = new Paint();
        paint.setAntiAlias(true);

        this.strokeWidth = strokeWidth;
        this.arcBounds = new RectF();
        this.progress = progress;
        this.spinning = false;
    }

    @Override
    public void draw(Canvas canvas) {
        // Draw the background circle
        final Rect bounds = getBounds();
        // Both halves use integer division before the float result: 101x101 bounds with stroke 5
        // give 50 - 2 = 48.
        final float outerRadius = (Math.min(bounds.height(), bounds.width()) / 2) - (strokeWidth / 2);
        // progress scales the inner disc: the default 0.75 with radius 48 gives a fill radius of
        // 36.
        final float innerRadius = outerRadius * progress;

        // Calculate the bounds of the circle
        final float boundsWidth = bounds.width() - (outerRadius * 2f);
        // These offsets center a square of side twice the outer radius: width 120 with radius 48
        // leaves 24, so the left offset is 12.
        final float boundsLeft = boundsWidth / 2f;
        final float boundsHeight = bounds.height() - (outerRadius * 2f);
        final float boundsTop = boundsHeight / 2f;

        // Draw outer
        paint.setStyle(Paint.Style.STROKE);
        // The border is drawn as a 1-pixel outline, independent of strokeWidth, which applies only
        // to the progress arc.
        paint.setStrokeWidth(1);
        paint.setColor(borderColor);

        //outside circle
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), outerRadius, paint);

        //inside circle
        //style must be fill here. Stroke is for borders only!
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);

        canvas.drawCircle(bounds.centerX(), bounds.centerY(), innerRadius, paint);

        // Draw the progress bar
        int offset = strokeWidth / 2;

        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // The arc rectangle is inset by half the stroke on each side, so the thick stroke centered
        // on it stays inside the circle's square.
        arcBounds.set(
                boundsLeft + offset,
                boundsTop + offset,
                boundsLeft + (outerRadius * 2) - offset,
                boundsTop + (outerRadius * 2) - offset);

        if (spinning) {
            // Angles run clockwise from 3 o'clock, so 89 degrees starts just before the bottom.
            // The spinning mode instead draws a quarter arc that starts at sweepAngle.
            canvas.drawArc(arcBounds, sweepAngle, 90, false, paint);
        } else {
            canvas.drawArc(arcBounds, 89, sweepAngle, false, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return 1 - paint.getAlpha();
    }

    public float getProgress() {
        return progress;
    }

    public static class Builder {
        /**
         * Every built drawable gets this progress, because the Builder offers no setter for it.
         */
        float progress = 0.75f;
        /**
         * Values that are never set stay 0; a color of 0 is fully transparent.
         */
        int strokeWidth, borderColor, progressColor, fillColor;

        public Builder setStrokeWidth(int width){
            this.strokeWidth = width;
            return this;
        }

        public Builder setBorderColor(int color){
            this.borderColor = color;
            return this;
        }
        public Builder setProgressColor(int color){
            this.progressColor = color;
            return this;
        }
        public Builder setFillColor(int color){
            this.fillColor = color;
            return this;
        }

        public CircleProgressDrawable build(){
            return new CircleProgressDrawable(strokeWidth, progress,
                    borderColor, progressColor, fillColor);
        }
    }

}

/*
 * Part of the Google Maps stand-in (play-services-maps has no such class): the plain view a
 * SupportMapFragment shows. It fills with the style's colour and draws the map's lines and markers
 * (with their titles) around the camera in the Web Mercator projection; a shown info window sits at
 * its top.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

final class MapSurface extends FrameLayout {
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoWindow;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        setWillNotDraw(false);
    }

    void refresh() {
        View shown = map.infoWindow();
        if (shown != infoWindow) {
            if (infoWindow != null) {
                removeView(infoWindow);
            }
            infoWindow = shown;
            if (infoWindow != null) {
                if (infoWindow.getParent() instanceof ViewGroup) {
                    ((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
                }
                addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(map.background());
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.polylines()) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            float[] previous = null;
            for (LatLng point : line.getPoints()) {
                float[] xy = toScreen(point, density);
                if (previous != null) {
                    canvas.drawLine(previous[0], previous[1], xy[0], xy[1], paint);
                }
                previous = xy;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * density);
        for (Marker marker : map.markers()) {
            float[] xy = toScreen(marker.getPosition(), density);
            paint.setColor(Color.RED);
            canvas.drawCircle(xy[0], xy[1], 6 * density, paint);
            if (marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), xy[0] + 8 * density, xy[1], paint);
            }
        }
    }

    /**
     * Uses only the camera's target and zoom, so tilt and bearing change nothing here, while
     * Google Maps tilts and rotates the drawn map by them.
     */
    private float[] toScreen(LatLng point, float density) {
        CameraPosition camera = map.getCameraPosition();
        double world = Mercator.worldSize(camera.zoom, density);
        double dx = Mercator.x(point) - Mercator.x(camera.target);
        if (dx > 0.5) dx -= 1.0;
        if (dx < -0.5) dx += 1.0;
        double dy = Mercator.y(point) - Mercator.y(camera.target);
        return new float[] {(float) (getWidth() / 2.0 + dx * world), (float) (getHeight() / 2.0 + dy * world)};
    }
}

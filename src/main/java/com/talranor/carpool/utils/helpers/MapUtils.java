package com.talranor.carpool.utils.helpers;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Map helpers.
 */
public class MapUtils {
    static final float MAX_ZOOM = 21f;
    static final double TILE_SIZE = 256;

    /**
     * Centres the map on the points at the largest zoom that shows them all within width x height
     * (dp) of the map.
     */
    public static void fitMapToBounds(Context context, List<LatLng> points, GoogleMap map, int width, int height) {
        if (points == null || points.isEmpty()) {
            return;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng point : points) {
            minLat = Math.min(minLat, point.latitude);
            maxLat = Math.max(maxLat, point.latitude);
            minLng = Math.min(minLng, point.longitude);
            maxLng = Math.max(maxLng, point.longitude);
        }
        float density = context.getResources().getDisplayMetrics().density;
        double lngFraction = (maxLng - minLng) / 360;
        double latFraction = (mercatorY(maxLat) - mercatorY(minLat)) / Math.PI;
        double zoom = Math.min(zoomFor(width * density, lngFraction), zoomFor(height * density, latFraction));
        LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, (float) Math.min(MAX_ZOOM, Math.max(0, zoom))));
    }

    /** The zoom at which a part (fraction) of the world's width fills the given pixels. */
    static double zoomFor(double pixels, double fraction) {
        if (fraction <= 0) {
            return MAX_ZOOM;
        }
        return Math.log(pixels / TILE_SIZE / fraction) / Math.log(2);
    }

    /** Half the Mercator y of a latitude, in radians, as the map projects it. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        double y = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(y, Math.PI), -Math.PI) / 2;
    }
}

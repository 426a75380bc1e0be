/*
 * Stand-in for com.routes.RouteDrawer, a route-drawing helper no registry serves (its directions
 * came from a routing service that can't be had here). It draws the route between the two points
 * on the map as a line along the great circle joining them; draw(true) also moves the camera to
 * show the whole line.
 */
package com.routes;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class RouteDrawer {
    private static final int SEGMENTS = 32;
    private static final int ROUTE_COLOUR = 0xff1e88e5;
    private static final float ROUTE_WIDTH = 8f;

    private final GoogleMap map;
    private final LatLng start;
    private final LatLng end;

    public RouteDrawer(GoogleMap map, LatLng start, LatLng end) {
        this.map = map;
        this.start = start;
        this.end = end;
    }

    public Polyline draw(boolean moveCamera) {
        List<LatLng> points = route();
        Polyline line = map.addPolyline(new PolylineOptions().addAll(points).width(ROUTE_WIDTH).color(ROUTE_COLOUR));
        if (moveCamera) {
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            for (LatLng point : points) {
                bounds.include(point);
            }
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0));
        }
        return line;
    }

    /** Points along the great circle from start to end (interpolated on the unit sphere). */
    List<LatLng> route() {
        double lat1 = Math.toRadians(start.latitude), lng1 = Math.toRadians(start.longitude);
        double lat2 = Math.toRadians(end.latitude), lng2 = Math.toRadians(end.longitude);
        double x1 = Math.cos(lat1) * Math.cos(lng1), y1 = Math.cos(lat1) * Math.sin(lng1), z1 = Math.sin(lat1);
        double x2 = Math.cos(lat2) * Math.cos(lng2), y2 = Math.cos(lat2) * Math.sin(lng2), z2 = Math.sin(lat2);
        double angle = Math.acos(Math.max(-1, Math.min(1, x1 * x2 + y1 * y2 + z1 * z2)));
        List<LatLng> points = new ArrayList<>();
        points.add(start);
        if (angle > 1e-9 && Math.abs(Math.PI - angle) > 1e-9) {
            for (int i = 1; i < SEGMENTS; i++) {
                double f = (double) i / SEGMENTS;
                double a = Math.sin((1 - f) * angle) / Math.sin(angle);
                double b = Math.sin(f * angle) / Math.sin(angle);
                double x = a * x1 + b * x2, y = a * y1 + b * y2, z = a * z1 + b * z2;
                points.add(new LatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x))));
            }
        }
        points.add(end);
        return points;
    }
}

/*
 * Stand-in for RouteDrawer (package com.routes; no registry serves it): draws the route between two
 * points on a map as a line from the start to the end; draw(true) also moves the camera to the start.
 */
package com.routes;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

public class RouteDrawer {
    private static final float START_ZOOM = 12;

    private final GoogleMap map;
    private final LatLng start;
    private final LatLng end;

    public RouteDrawer(GoogleMap map, LatLng start, LatLng end) {
        this.map = map;
        this.start = start;
        this.end = end;
    }

    public void draw(boolean moveCamera) {
        map.addPolyline(new PolylineOptions().add(start, end));
        if (moveCamera) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(start, START_ZOOM));
        }
    }
}

/*
 * Stand-in for RouteDrawer (package com.routes; no registry serves it): asks the directions endpoint
 * of the app's server (ServerConfig) for the route between two points and draws its polyline on the
 * map, or a straight line when no route comes; draw(true) also moves the camera to the start.
 */
package com.routes;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.talranor.carpool.utils.constants.ServerConfig;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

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

    public void draw(final boolean moveCamera) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LatLng> route = fetchRoute();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        map.addPolyline(new PolylineOptions().addAll(route));
                        if (moveCamera) {
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(start, START_ZOOM));
                        }
                    }
                });
            }
        }).start();
    }

    private List<LatLng> fetchRoute() {
        List<LatLng> points = new ArrayList<>();
        String url = ServerConfig.getServerRoot() + "/maps/api/directions/json?origin=" + start.latitude + "," + start.longitude
                + "&destination=" + end.latitude + "," + end.longitude;
        try (InputStream in = new URL(url).openStream(); Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String encoded = new JSONObject(body.next()).getJSONArray("routes").getJSONObject(0)
                    .getJSONObject("overview_polyline").getString("points");
            int index = 0, lat = 0, lng = 0;
            while (index < encoded.length()) {
                int[] delta = new int[2];
                for (int i = 0; i < 2; i++) {
                    int shift = 0, result = 0, b;
                    do {
                        b = encoded.charAt(index++) - 63;
                        result |= (b & 0x1f) << shift;
                        shift += 5;
                    } while (b >= 0x20);
                    delta[i] = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
                }
                lat += delta[0];
                lng += delta[1];
                points.add(new LatLng(lat / 1e5, lng / 1e5));
            }
        } catch (Exception e) {
            points.clear();
        }
        if (points.isEmpty()) {
            points.add(start);
            points.add(end);
        }
        return points;
    }
}

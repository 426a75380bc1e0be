/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps), which needs the Google Play services
 * app and map tiles from Google. This map keeps its camera, markers, lines, style and settings and
 * draws the markers and lines on a plain view (see SupportMapFragment); it has no tiles.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap implements Marker.Host {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    static final int DEFAULT_BACKGROUND = 0xffe8e4dc;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), Mercator.MIN_ZOOM);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private int background = DEFAULT_BACKGROUND;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private MapSurface surface;

    GoogleMap(Context context) {
        this.context = context;
    }

    void attach(MapSurface surface) {
        this.surface = surface;
        refresh();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Before layout the screen's size stands in for the view's, so a bounds update still gives
        // a camera; Google Maps throws instead when newLatLngBounds is used before the map has a
        // size.
        int width = surface != null && surface.getWidth() > 0 ? surface.getWidth() : metrics.widthPixels;
        int height = surface != null && surface.getHeight() > 0 ? surface.getHeight() : metrics.heightPixels;
        camera = update.change.apply(camera, width - paddingLeft - paddingRight, height - paddingTop - paddingBottom, metrics.density);
        refresh();
    }

    /** Goes to the new camera at once; the callback hears the end of the move on the main thread. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        moveCamera(update);
        // Only onFinish is ever called here; Google Maps calls onCancel when another camera move
        // interrupts the animation.
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        refresh();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        refresh();
        return polyline;
    }

    /** Takes the colour of the whole map's geometry from the style; false when the style is not valid JSON. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style == null) {
            background = DEFAULT_BACKGROUND;
            refresh();
            return true;
        }
        try {
            int colour = DEFAULT_BACKGROUND;
            JSONArray rules = new JSONArray(style.getJson());
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                if (!rule.has("featureType") && "geometry".equals(rule.optString("elementType"))) {
                    JSONArray stylers = rule.optJSONArray("stylers");
                    for (int j = 0; stylers != null && j < stylers.length(); j++) {
                        String value = stylers.getJSONObject(j).optString("color", null);
                        if (value != null) {
                            colour = Color.parseColor(value);
                        }
                    }
                }
            }
            background = colour;
            refresh();
            return true;
        } catch (JSONException | IllegalArgumentException e) {
            return false;
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        // This only records the flag: no location dot is drawn and no permission is checked, while
        // Google Maps shows the user's location and throws SecurityException without location
        // permission.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Padding only narrows the area that later camera updates fit into; nothing is redrawn and
        // drawing still centres the target in the whole view, whereas Google Maps centres it in
        // the padded area.
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    @Override
    public void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
        infoWindow = infoWindowView(marker, surface != null ? surface.getContext() : context);
        refresh();
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            infoWindow = null;
            refresh();
        }
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return infoWindowMarker == marker;
    }

    /** The adapter's window, else its contents, else the title and snippet; null without any of them. */
    private View infoWindowView(Marker marker, Context viewContext) {
        if (infoWindowAdapter != null) {
            View window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
                if (window != null) {
                    window.setBackgroundColor(Color.WHITE);
                }
            }
            if (window != null) {
                return window;
            }
        }
        if (marker.getTitle() == null) {
            return null;
        }
        TextView text = new TextView(viewContext);
        text.setBackgroundColor(Color.WHITE);
        text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
        return text;
    }

    View infoWindow() {
        return infoWindow;
    }

    List<Marker> markers() {
        return Collections.unmodifiableList(markers);
    }

    List<Polyline> polylines() {
        return Collections.unmodifiableList(polylines);
    }

    int background() {
        return background;
    }

    private void refresh() {
        if (surface != null) {
            surface.refresh();
        }
    }
}

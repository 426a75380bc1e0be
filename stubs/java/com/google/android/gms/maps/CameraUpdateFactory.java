/*
 * Stand-in for Google Maps' CameraUpdateFactory (play-services-maps): camera changes for the
 * stand-in GoogleMap (to a point and zoom, to a zoom level, to fit a box of points).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(latLng, Mercator.clampZoom(zoom), current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(current.target, Mercator.clampZoom(zoom), current.tilt, current.bearing);
            }
        });
    }

    /** The largest zoom at which the box, and padding pixels on each side, fit the map view. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                double west = Mercator.x(bounds.southwest);
                double spanX = Mercator.x(bounds.northeast) - west;
                if (spanX < 0) {
                    spanX += 1.0;
                }
                double north = Mercator.y(bounds.northeast);
                double spanY = Mercator.y(bounds.southwest) - north;
                double room = 256.0 * density;
                double zoomX = spanX > 0 ? log2(Math.max(1, width - 2 * padding) / (room * spanX)) : Mercator.MAX_ZOOM;
                double zoomY = spanY > 0 ? log2(Math.max(1, height - 2 * padding) / (room * spanY)) : Mercator.MAX_ZOOM;
                double centreX = west + spanX / 2;
                if (centreX >= 1.0) {
                    centreX -= 1.0;
                }
                LatLng centre = Mercator.point(centreX, north + spanY / 2);
                // Keeps the current tilt and bearing, whereas Google Maps' newLatLngBounds gives a
                // camera with bearing 0 and tilt 0.
                return new CameraPosition(centre, Mercator.clampZoom(Math.min(zoomX, zoomY)), current.tilt, current.bearing);
            }
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}

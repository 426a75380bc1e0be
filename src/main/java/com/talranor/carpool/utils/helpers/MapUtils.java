package com.talranor.carpool.utils.helpers;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/**
 * Map helpers.
 */
public class MapUtils {

    /**
     * Moves the camera so that every point shows, leaving horizontalSpace pixels free across the
     * map's width and verticalSpace pixels down its height, half of each on either side.
     */
    public static void fitMapToBounds(Context context, List<LatLng> points, GoogleMap map, int horizontalSpace, int verticalSpace) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        map.setPadding(horizontalSpace / 2, verticalSpace / 2, horizontalSpace / 2, verticalSpace / 2);
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
    }
}

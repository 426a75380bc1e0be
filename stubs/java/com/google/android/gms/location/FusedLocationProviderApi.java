/*
 * Stand-in for Google Play services' FusedLocationProviderApi (play-services-location). The fused
 * provider here hands on to android.location.LocationManager: the last position is the newest one
 * any provider knows, and updates come from the providers that the request's priority allows.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public interface FusedLocationProviderApi {

    Location getLastLocation(GoogleApiClient client);

    /**
     * This interface has no removeLocationUpdates, which the Play services one has; updates here
     * stop only when the client disconnects, through the DisconnectListener registered below.
     */
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    /** The implementation behind LocationServices.FusedLocationApi. */
    final class OverLocationManager implements FusedLocationProviderApi {

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = locationManager(client);
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            final LocationManager manager = locationManager(client);
            final android.location.LocationListener forward = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            List<String> known = manager.getAllProviders();
            for (String provider : providersFor(request.getPriority())) {
                if (known.contains(provider)) {
                    // Only the fastest interval is passed as the minimum time between updates,
                    // with no minimum distance; the request's interval goes unused, whereas the
                    // fused provider aims at the interval and delivers no faster than the fastest
                    // one.
                    manager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, forward, Looper.getMainLooper());
                }
            }
            client.addDisconnectListener(new GoogleApiClient.DisconnectListener() {
                @Override
                public void onDisconnect() {
                    manager.removeUpdates(forward);
                }
            });
        }

        /** High accuracy uses the GPS; the others use the network and the fixes other apps asked for. */
        private static List<String> providersFor(int priority) {
            List<String> providers = new ArrayList<>();
            if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                providers.add(LocationManager.GPS_PROVIDER);
                providers.add(LocationManager.NETWORK_PROVIDER);
            } else if (priority == LocationRequest.PRIORITY_NO_POWER) {
                providers.add(LocationManager.PASSIVE_PROVIDER);
            } else {
                providers.add(LocationManager.NETWORK_PROVIDER);
                providers.add(LocationManager.PASSIVE_PROVIDER);
            }
            return providers;
        }

        private static LocationManager locationManager(GoogleApiClient client) {
            if (client == null) {
                throw new IllegalArgumentException("GoogleApiClient parameter is required.");
            }
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
}

/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException (play-services-basement):
 * thrown when Google Play services needs an update. The stand-ins never throw it; callers catch it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    private final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}

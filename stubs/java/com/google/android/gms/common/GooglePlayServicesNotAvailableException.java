/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException (play-services-basement):
 * thrown when Google Play services is missing. The stand-ins never throw it; callers catch it.
 */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}

package com.talranor.carpool.utils.constants;

/**
 * Carpool visibility (Ride.visibility): shown to the owner's company only, or to everyone.
 */
public class LoginType {
    public static final int typeFacebook = 1;
    public static final int typeEmail = 2;
}

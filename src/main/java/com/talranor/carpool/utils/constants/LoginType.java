package com.talranor.carpool.utils.constants;

/**
 * Carpool visibility (Ride.visibility): shown to the owner's company only, or to everyone.
 */
public class LoginType {
    public static final int typeCompany = 1;
    public static final int typeEveryone = 2;
}

package com.talranor.carpool.utils.constants;

/**
 * A carpool's car type (Ride.carType): the odd-even number plate rule it travels under, and the
 * search filter's choice among them.
 */
public class CarTypeConstants {
    public static final String ODD = "odd";
    public static final String EVEN = "even";
    public static final String BOTH = "both";

    /** The filter's "any car type" choice: rides of both plates. */
    public static final String ANY = BOTH;
    /** The car type a reset filter goes back to. */
    public static final String DEFAULT = BOTH;

    /** HasCarView's choice of car type for a passenger. */
    public static final int CAR_TYPE_NONE = -1;
    public static final int CAR_TYPE_ODD = 0;
    public static final int CAR_TYPE_EVEN = 1;
    public static final int CAR_TYPE_BOTH = 2;
}

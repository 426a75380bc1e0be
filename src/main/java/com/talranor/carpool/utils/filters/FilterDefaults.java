package com.talranor.carpool.utils.filters;

/**
 * When the car type (odd / even plate) choices apply: only to a whole route, with both its ends
 * named.
 */
public class FilterDefaults {

    /** Both ends of the route are given. */
    public static boolean isValid(String first, String second) {
        return isGiven(first) && isGiven(second);
    }

    /** A search along a whole route starts on the car type filter. */
    public static boolean isDefaultCriteria(String destination, String source) {
        return isValid(destination, source);
    }

    static boolean isGiven(String text) {
        return text != null && !text.trim().isEmpty();
    }
}

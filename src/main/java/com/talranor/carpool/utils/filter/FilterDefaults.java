package com.talranor.carpool.utils.filter;

/**
 * When the car type (odd, even or both number plates) can be chosen for a carpool.
 */
public class FilterDefaults {

    /** Both places of the route are given. */
    public static boolean isValid(String source, String destination) {
        return source != null && !source.trim().isEmpty() && destination != null && !destination.trim().isEmpty();
    }
}

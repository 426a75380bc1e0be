package com.talranor.carpool.utils.filter;

/**
 * When the car type (odd, even or both number plates) can be chosen for a carpool.
 */
public class FilterDefaults {

    /** Both places of the route are given. */
    public static boolean isValid(String source, String destination) {
        return source != null && !source.trim().isEmpty() && destination != null && !destination.trim().isEmpty();
    }

    /** A search without a whole route starts on the car type filter; one along a route on driver or passenger. */
    public static boolean isDefaultCriteria(String destination, String source) {
        return !isValid(source, destination);
    }
}

package com.talranor.carpool.utils.helpers;

/**
 * String helpers for building JSON.
 */
public class StringUtils {

    /** Null for a null or blank string, so that JSONObject.put leaves the key out. */
    public static String emptyToNull(String value) {
        return value == null || value.trim().isEmpty() ? null : value;
    }
}

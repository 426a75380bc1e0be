/*
 * Small null helpers: ifNull calls exactly one of its two callbacks depending on nullness, and
 * orEmpty turns null into an empty string.
 */
package com.talranor.carpool.utils;

public class NullHelper {

    public interface NullCallback {
        void onNull();
        void onNotNull();
    }

    public static void ifNull(Object testedForNull, NullCallback doOnNull){
        if (testedForNull==null)
            doOnNull.onNull();
        else doOnNull.onNotNull();
    }

    public static String orEmpty(String value){
        return value==null ? "" : value;
    }

}

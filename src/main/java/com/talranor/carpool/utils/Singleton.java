/*
 * Creates the shared instance on the first getInstance call and returns that instance on later
 * calls.
 */
package com.talranor.carpool.utils;

public class Singleton {

    public static Singleton instance;
    public static int counter = 0;

    public static Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }
}

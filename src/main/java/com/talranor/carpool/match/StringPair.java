/*
 * Holds two strings; the constructor takes second before first.
 */
package com.talranor.carpool.match;

public class StringPair {
    public String first="", second="";

    public StringPair(String second, String first) {
        this.second = second;
        this.first = first;
    }
}

/*
 * A labelled point; lat and lng default to zero.
 */
package com.talranor.carpool.match;

import java.io.Serializable;

public class Place implements Serializable {
    public String label;
    public double lat=0d,lng=0d;
}

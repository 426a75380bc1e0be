/*
 * Plain holder for a label, a description and tags, each starting empty rather than null.
 */
package com.talranor.carpool.match;

public class TripInfo {
    public String label = "";
    public String description = "";
    public String[] tags = new String[]{};
}

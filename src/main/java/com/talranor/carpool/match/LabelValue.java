/*
 * Pairs a display label with its value; both default to empty strings.
 */
package com.talranor.carpool.match;

public class LabelValue {
    public String label="";
    public String value="";

    public LabelValue(String label, String value) {
        this.label = label;
        this.value = value;
    }
}

/*
 * Pairs a seat option's name with an icon id and a description id.
 */
package com.talranor.carpool.match;

public class SeatInfo {
    public String name="";
    public int iconId=0;
    public int descriptionId=0;

    public SeatInfo(String name,int iconId,int descriptionId){
        this.descriptionId = descriptionId;
        this.name = name;
        this.iconId = iconId;
    }
}

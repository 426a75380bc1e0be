package com.talranor.carpool.match;

public class SeatInfo {
    public String name="";
    public int seatsTotal=0;
    public int seatsAvailable=0;

    public SeatInfo(String name1,int seatsTotal,int seatsAvailable){
        this.seatsAvailable = seatsAvailable;
        name = name1;
        this.seatsTotal = seatsTotal;
    }
}

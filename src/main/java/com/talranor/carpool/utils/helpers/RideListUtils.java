package com.talranor.carpool.utils.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.talranor.carpool.match.Ride;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.constants.LoginType;

/**
 * Utils Object for Ride list operations
 */
public class RideListUtils {

    /**
     * Returns the index on an ArrayList of Ride following the id
     * @param list the list to dig for
     * @param ride the Ride to look for
     * @return the index for the Ride indicated, -1 otherwise
     */
    public static int indexOfRide(ArrayList<Ride> list , Ride ride){
        try {
            if(list != null && list.size() >0){
                for (int i = 0 ; i < list.size();i++){
                    if(list.get(i).rideId.equalsIgnoreCase(ride.rideId)){
                        return i;
                    }
                }
            }
        } catch (Exception e ){
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Returns truth regarding whether the ride is available or no
     * @param ride the Ride to test for truth
     * @return true if its available
     */
    public static boolean isAvailable( Ride ride){
        boolean available = true;
        try {
            if(ride.visibility == LoginType.typeCompany){
                available = false;
            }
        }catch (Exception e ){
            e.printStackTrace();
        }
        return available;
    }

    /**
     * Returns truth regarding whether the ride is available or no for the user
     * @param ride the Ride to test for truth
     * @return true if its available false in other case
     */
    public static boolean isAvailableFor( Ride ride, User user){
        boolean available = true;
        try {
            if(user!=null){
                if(ride.visibility == LoginType.typeCompany){
                    available = isSameCompany(ride,user);
                }
            }else{
                available = isAvailable(ride);
            }
        }catch (Exception e ){
            e.printStackTrace();
        }
        return available;
    }

    /**
     * Indicates whether the user of a Ride has the same company id as the given User
     * @param ride the Ride to look for
     * @param user the user to match
     * @return true if both company ids match
     */
    public static boolean isSameCompany( Ride ride, User user){
        boolean same = false;
        try {
            if(UserUtils.hasUserEmail(ride.user)){
                same = ride.user.getCompanyId().equalsIgnoreCase(user.getCompanyId());
            }
        }catch (Exception e ){
            e.printStackTrace();
        }
        return same;
    }

    /**
     * Sorts the Ride list according to start Time
     * @param list The list to sort
     * @return a list appropriately sorted
     */
    public static ArrayList<Ride>sortByTime( ArrayList<Ride>list){
        Collections.sort( list , new Comparator(){
            @Override
            public int compare(Object o1, Object o2) {
                return compareByTime((Ride)o1,(Ride)o2);
            }

            public int compareByTime( Ride o1 , Ride o2){
                Integer int1 = ( DateUtils.parseHour(o1.getStartTime())*60 + DateUtils.parseMinute(o1.getStartTime()));
                Integer int2 = ( DateUtils.parseHour(o2.getStartTime())*60 + DateUtils.parseMinute(o2.getStartTime()));
                return int1.compareTo(int2);
            }

        });
        return list;
    }

    /**
     * Sorts the ride arraylist according to timestamp
     * @param list the rides to sort
     * @return the sorted rides.
     */
    public static ArrayList<Ride> sortByTimestamp(ArrayList<Ride> list) {
        Collections.sort( list , new Comparator(){
            @Override
            public int compare( Object o1, Object o2) {
                return compareByTimestamp( (Ride)o1, (Ride)o2);
            }

            public int compareByTimestamp( Ride o1 , Ride o2 ){
                return Long.compare(o1.timestamp, o2.timestamp);
            }

        });
        return list;
    }
}

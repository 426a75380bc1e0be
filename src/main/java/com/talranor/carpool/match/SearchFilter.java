package com.talranor.carpool.match;

import com.talranor.carpool.utils.CustomViews.DriverPassengerView;
import com.talranor.carpool.utils.constants.CarTypeConstants;

public class SearchFilter {
    public boolean verifiedOnly=false,sameCompanyOnly=false,regularOnly = true,sortByPrice=false,sortByStartTime=false;
    public String specificDate="";
    public String driverPassengerMode = DriverPassengerView.DRIVER_TAG,carType= CarTypeConstants.DEFAULT;

    public void setFilters(boolean verifiedOnly, boolean sameCompanyOnly, boolean regularOnly, boolean sortByPrice, boolean sortByStartTime, String specificDate,String driverPassengerMode,String carType){
        this.verifiedOnly = verifiedOnly;
        this.sameCompanyOnly = sameCompanyOnly;
        this.regularOnly = regularOnly;
        this.sortByPrice = sortByPrice;
        this.sortByStartTime = sortByStartTime;
        this.specificDate = specificDate;
        this.driverPassengerMode = driverPassengerMode;
        this.carType = carType;
        this.sortNumerically = sortByPrice;
        this.sortByTime = sortByStartTime;
    }

    /** Result order: by rank, or by start time; neither orders by score. The filter screen's sort choices (SortCarpoolView: price,
     * start time) come in as sortByPrice and sortByStartTime. */
    public boolean sortNumerically = false, sortByTime = false;
}

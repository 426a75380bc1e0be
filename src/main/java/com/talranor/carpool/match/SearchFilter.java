package com.talranor.carpool.match;

import com.talranor.carpool.utils.CustomViews.DriverPassengerView;
import com.talranor.carpool.utils.constants.CarTypeConstants;

public class SearchFilter {
    public boolean driverMode=false,passengerMode=false,showAll = true,hasCarOnly=false,regularOnly=false;
    public String searchText="";
    public String sortOrder = DriverPassengerView.DRIVER_TAG,radiusLabel= CarTypeConstants.DEFAULT;

    public void setFilters(boolean driverMode, boolean passengerMode, boolean showAll, boolean hasCarOnly, boolean regularOnly, String searchText,String sortOrder,String radiusLabel){
        this.driverMode = driverMode;
        this.passengerMode = passengerMode;
        this.showAll = showAll;
        this.hasCarOnly = hasCarOnly;
        this.regularOnly = regularOnly;
        this.searchText = searchText;
        this.sortOrder = sortOrder;
        this.radiusLabel = radiusLabel;
        this.sortNumerically = hasCarOnly;
        this.sortByTime = regularOnly;
    }

    /** Result order: by rank, or by start time; neither orders by score. The filter screen's sort choices (SortCarpoolView: price,
     * start time) come in as hasCarOnly and regularOnly. */
    public boolean sortNumerically = false, sortByTime = false;
}

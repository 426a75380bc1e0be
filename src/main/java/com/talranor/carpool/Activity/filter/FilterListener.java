/*
 * Callbacks through which the filter views report each user choice to the hosting screen, with one
 * setter per filter option. The host stores the values until the filters are applied.
 */
package com.talranor.carpool.Activity.filter;

public interface FilterListener {

    public void setDriverPassengerMode(String selection);

    public void setVerifiedOnly(boolean verifiedOnly);

    public void setCarpoolDate(boolean regularOnly, String specificDate);

    public void setCarType(String carType);

    public void setSameCompanyOnly(boolean sameCompanyOnly);

    public void setSortByPrice(boolean sortByPrice);

    public void setSortByStartTime(boolean sortByStartTime);
}

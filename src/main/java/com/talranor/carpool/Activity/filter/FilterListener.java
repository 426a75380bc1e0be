package com.talranor.carpool.Activity.filter;

public interface FilterListener {

    public void setDriverPassengerMode(String selection);

    public void setVerifiedOnly(boolean verifiedOnly);

    public void setSearchText(boolean searchEnabled, String searchText);

    public void setSortMode(String sortBy);

    public void setSameCompanyOnly(boolean sameCompanyOnly);

    public void setHasCar(boolean hasCar);

    public void setNoCar(boolean noCar);
}

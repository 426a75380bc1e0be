package com.talranor.carpool.companyapi;

import com.talranor.carpool.network.ListCallback;

/**
 * Requests for company data.
 */
public interface CompanyRequester {

    /**
     * Requests all carpools available for a specific company.
     */
    void fetchCompanyCarpools(String companyId, ListCallback receiver);

    /**
     * Searches for carpools without a name.
     */
    void searchCarpoolsWithoutName(String latitude, String longitude, ListCallback receiver);

    /**
     * Requests the users of a company.
     */
    void fetchCompanyUsers(String companyId, ListCallback receiver);
}

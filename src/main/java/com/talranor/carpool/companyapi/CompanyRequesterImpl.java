/*
 * Builds company and area carpool URLs from string-resource templates on ServerConfig's base URL
 * and sends each through a new RequestService. All three requests run without a progress indicator
 * and with a null body, and the response list is read as Ride or User objects.
 */
package com.talranor.carpool.companyapi;

import android.content.Context;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.constants.ServerConfig;

public class CompanyRequesterImpl implements CompanyRequester{
    /**
     * Supplies resources for the URL templates and is handed to each RequestService.
     */
    Context context;

    public CompanyRequesterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void fetchCompanyCarpools(String companyId, ListCallback receiver) {
        String url = new StringBuilder(ServerConfig.getApiBaseUrl())
                .append(String.format(context.getResources().getString(R.string.fetch_company_carpools), companyId)).toString();

        RequestService rs = new RequestService(context, url, Ride.class);
        rs.sendRequestWithListCallback(false, null, receiver);
    }

    @Override
    public void fetchCompanyUsers(String companyId, ListCallback receiver) {
        String url = new StringBuilder(ServerConfig.getApiBaseUrl())
                .append(String.format(context.getResources().getString(R.string.fetch_company_users), companyId)).toString();

        // Users of the company are parsed as User rather than Ride.
        RequestService rs = new RequestService(context, url, User.class);
        rs.sendRequestWithListCallback(false, null, receiver);
    }

    @Override
    public void searchCarpoolsWithoutName(String latitude, String longitude, ListCallback receiver) {
        String partialUrl = context.getResources().getString(R.string.search_carpools_without_name);
        // Latitude and longitude are each passed twice, so the template needs four placeholders in
        // lat, lng, lat, lng order.
        String url = new StringBuilder(ServerConfig.getApiBaseUrl()).append(String.format(partialUrl,
                latitude, longitude,
                latitude, longitude)).toString();

        RequestService rs = new RequestService(context, url, Ride.class);
        rs.sendRequestWithListCallback(false, null, receiver);
    }
}

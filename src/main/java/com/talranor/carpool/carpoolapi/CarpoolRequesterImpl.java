/*
 * Turns each carpool query into a server URL and sends it. Every method reads a URL template from
 * string resources, fills it with String.format and prefixes ServerConfig.getApiBaseUrl(). It then
 * builds a fresh RequestService naming the class the response list is read into (Ride or Trip) and
 * passes the caller's ListCallback through unchanged. No state is kept between calls except the
 * Context.
 */
package com.talranor.carpool.carpoolapi;

import android.content.Context;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.match.Trip;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.utils.constants.ServerConfig;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CarpoolRequesterImpl implements CarpoolRequester {
    /**
     * Used both to read URL templates and as the context for each RequestService.
     */
    Context context;

    public CarpoolRequesterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void suggestCarpool(boolean showProgress, String companyId, String ridesJson, String userPreferencesJson,
                               final ListCallback receiver) {
        String incompleteUrl = context.getResources().getString(R.string.carpool_suggestion);
        // Arguments fill the template in order: the company id as is, then both JSON strings
        // URL-encoded so their quotes and braces survive in the query; for example, a space
        // becomes +.
        String completedUrl = String.format(incompleteUrl, companyId, URLEncoder.encode(ridesJson), URLEncoder.encode(userPreferencesJson));
        String url = ServerConfig.getApiBaseUrl() + completedUrl;
        RequestService rs = new RequestService(context, url, Ride.class);
        rs.sendRequestWithListCallback(showProgress, new JSONObject(), receiver);
    }

    @Override
    public void searchUsersNearby(boolean showProgress, String userIdsJson, String radius, String latLng, ListCallback receiver) {
        String incompleteUrl = context.getResources().getString(R.string.search_users_nearby);
        // Template order is latLng, encoded user-id JSON, radius; latLng and radius are inserted
        // without encoding.
        String completedUrl = String.format(incompleteUrl, latLng, URLEncoder.encode(userIdsJson), radius);
        String url = ServerConfig.getApiBaseUrl() + completedUrl;
        // Nearby users come back as Trip objects, not Ride.
        RequestService rs = new RequestService(context, url, Trip.class);
        rs.sendRequestWithListCallback(showProgress, new JSONObject(), receiver);
    }

    @Override
    public void fetchCarpoolsByUser(boolean showProgress, String userId, final ListCallback receiver) {
        String partialUrl = context.getResources().getString(R.string.fetch_carpools_by_user);
        String url = ServerConfig.getApiBaseUrl() + String.format(partialUrl, userId);
        RequestService rs = new RequestService(context, url, Ride.class);
        rs.sendRequestWithListCallback(showProgress, new JSONObject(), receiver);
    }

    @Override
    public void searchCarpools(boolean showProgress, Ride ride, final ListCallback receiver) {
        // Address names are encoded since they may hold spaces or commas; "Main St" becomes
        // "Main+St".
        String fromName = URLEncoder.encode(ride.fromName);
        String toName = URLEncoder.encode(ride.toName);

        String partialUrl = context.getResources().getString(R.string.search_carpools);
        // Coordinates and names go in as start lat, start lng, end lat, end lng, from, to, so the
        // template's placeholders must follow that order.
        String url = new StringBuilder(ServerConfig.getApiBaseUrl()).append(String.format(partialUrl,
                ride.startLat, ride.startLng, ride.endLat, ride.endLng,
                fromName, toName)).toString();

        RequestService rs = new RequestService(context, url, Ride.class);
        // Unlike the other methods here, sends null as the body instead of an empty JSONObject.
        rs.sendRequestWithListCallback(showProgress, null, receiver);
    }

    @Override
    public void getCarpools(boolean showProgress, String lat, String lng, String radius, final ListCallback receiver) {
        String partialUrl = context.getResources().getString(R.string.fetch_nearby_carpools);
        String url = ServerConfig.getApiBaseUrl() + String.format(partialUrl, lat, lng, radius);
        RequestService rs = new RequestService(context, url, Ride.class);
        rs.sendRequestWithListCallback(showProgress, new JSONObject(), receiver);
    }

    @Override
    public void getNearbyUsers(boolean showProgress, String lat, String lng, String radius, final ListCallback receiver) {
        String partialUrl = context.getResources().getString(R.string.fetch_nearby_users);
        String url = ServerConfig.getApiBaseUrl() + String.format(partialUrl, lat, lng, radius);
        // Same template arguments as getCarpools, but results are read as Trip.
        RequestService rs = new RequestService(context, url, Trip.class);
        rs.sendRequestWithListCallback(showProgress, new JSONObject(), receiver);
    }
}

package com.talranor.carpool.carpoolapi;

import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ListCallback;

/**
 * Requests for carpool data.
 */
public interface CarpoolRequester {

    /**
     * Requests suggested carpool rides.
     */
    void suggestCarpool(boolean showProgress, String companyId, String ridesJson,
                        String userPreferencesJson, ListCallback receiver);

    /**
     * Searches for users within a specific radius.
     */
    void searchUsersNearby(boolean showProgress, String userIdsJson, String radius, String latLng, ListCallback receiver);

    /**
     * Requests all available carpools for a specific user.
     */
    void fetchCarpoolsByUser(boolean showProgress, String user_id, ListCallback receiver);

    /**
     * Searches for carpools by start and end Lat/Lng and address names.
     */
    void searchCarpools(boolean showProgress, Ride ride, ListCallback receiver);

    /**
     * Requests the carpools within a radius of a point.
     */
    void getCarpools(boolean showProgress, String lat, String lng, String radius, ListCallback receiver);

    /**
     * Requests the users travelling now within a radius of a point.
     */
    void getNearbyUsers(boolean showProgress, String lat, String lng, String radius, ListCallback receiver);
}

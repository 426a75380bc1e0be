/*
 * Compares two rides' routes through the server's /route endpoint and checks route matches stored
 * locally. Constructing a RouteFetcher sends the request at once, and the callback fires only for
 * a high enough match.
 */
package com.talranor.carpool.route;

import android.content.Context;

import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.match.MatchResult;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.utils.constants.ServerConfig;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class RouteFetcher {
    private static final String url = ServerConfig.getServerRoot() + "/route";

    /**
     * True when rideId is among the matched ride ids kept in preferences; List.contains uses
     * equals, so the check is exact and case-sensitive.
     */
    public static boolean isRouteMatched(Context context, String rideId) {
        String[] matchedIds = PreferenceHelper.getRouteMatchIds(context);
        List<String> list = Arrays.asList(matchedIds);
        return list.contains(rideId);
    }

    /**
     * The constructor posts both rides as JSON built by RouteJsonBuilder and answers
     * asynchronously. Only a matchPercentage1 above 50 reaches onRouteReady, so 51 is reported
     * while exactly 50 is dropped without any callback.
     */
    public RouteFetcher(Ride trip1, Ride trip2, final RouteCallback routeCallback, Context context) {
        JSONObject routeJson = RouteJsonBuilder.buildRouteJson(trip1, trip2);
        RequestService<MatchResult> requestService = new RequestService<MatchResult>(context, url, MatchResult.class);
        requestService.sendRequest(false, routeJson, new ResponseCallback() {
            @Override
            public void onResult(JSONObject error, Object result) {
                MatchResult matchResult = ((MatchResult) result);
                if (matchResult.matchPercentage1 > 50) {
                    routeCallback.onRouteReady(matchResult);
                }
            }
        });
    }

    public interface RouteCallback {
        void onRouteReady(MatchResult matchResult);
    }
}

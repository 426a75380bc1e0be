package com.talranor.carpool.faye;

import android.content.Context;

import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network.RemoteApi;
import com.talranor.carpool.network.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The chat's live channel as a RemoteApi: a request is an event ({"action", "result"}) published to
 * the user it is addressed to (result.to_user_id).
 */
public class FayeClient implements RemoteApi {

    Context context;

    public FayeClient(Context context) {
        this.context = context;
    }

    @Override
    public void sendRequest(boolean showDialog, JSONObject data, ResponseCallback callback) {
        JSONObject result = data.optJSONObject("result");
        String toUserId = result == null ? "" : result.optString("to_user_id");
        FayeCommunicator.publish(FayeCommunicator.channelFor(toUserId), data, callback);
    }

    /** Publishes data on the channel that params names ("channel"). */
    @Override
    public void sendRequestWithParams(boolean showDialog, JSONObject data, JSONObject params, ResponseCallback callback) {
        FayeCommunicator.publish(params.optString("channel"), data, callback);
    }

    @Override
    public void sendRequestWithListCallback(boolean showDialog, JSONObject data, ListCallback callback) {
        throw new UnsupportedOperationException("The chat channel answers no lists");
    }

    @Override
    public void onList(JSONObject error, ArrayList result) {

    }

    @Override
    public void onItem(JSONObject error, com.talranor.carpool.match.JsonModel item) {

    }
}

/*
 * Records a pitch-in by sending a CarpoolGroup, built from the user and carpool ids, as JSON to a
 * fixed resource URL on the API base.
 */
package com.talranor.carpool.pitchinapi;

import android.content.Context;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.match.CarpoolGroup;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.utils.constants.ServerConfig;

public class PitchInRequesterImpl implements PitchInRequester {
    Context context;

    public PitchInRequesterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void addPitchIn(String userId, String carpoolId, final ResponseCallback receiver) {
        try {
            String addPitchInUrl = context.getResources().getString(R.string.add_pitch_in);
            // The template is appended as is with no String.format, so the ids travel only in the
            // body.
            String url = new StringBuilder(ServerConfig.getApiBaseUrl()).append(addPitchInUrl).toString();
            CarpoolGroup carpoolGroup = new CarpoolGroup(userId, carpoolId);
            RequestService rs = new RequestService(context, url, CarpoolGroup.class);
            rs.sendRequest(false, carpoolGroup.toJson(), receiver);
        } catch (Exception e) {
            // Any exception is printed and dropped; this path never calls receiver.
            e.printStackTrace();
        }

    }
}

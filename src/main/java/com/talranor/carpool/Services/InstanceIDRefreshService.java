/*
 * Reruns device registration through DeviceIdService each time Firebase reports a refreshed
 * instance token.
 */
package com.talranor.carpool.Services;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIDRefreshService extends FirebaseInstanceIdService{

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        DeviceIdService.start(this);
    }
}

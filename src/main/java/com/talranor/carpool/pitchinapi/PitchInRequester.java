package com.talranor.carpool.pitchinapi;

import com.talranor.carpool.network.ResponseCallback;

/**
 * Requests for pitch in data.
 */
public interface PitchInRequester {

    /**
     * Sends a request that adds a pitch in.
     */
    void addPitchIn(String userId, String carpoolId, ResponseCallback receiver);
}

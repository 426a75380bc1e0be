/*
 * Supplies PitchInRequester instances, building a new PitchInRequesterImpl around the given
 * Context on each call.
 */
package com.talranor.carpool.pitchinapi;

import android.content.Context;

public class PitchInRequesterFactory {
    public static PitchInRequester createPitchInRequester(Context context) {
        return new PitchInRequesterImpl(context);
    }
}

/*
 * Supplies CarpoolRequester instances, building a new CarpoolRequesterImpl around the given
 * Context on each call.
 */
package com.talranor.carpool.carpoolapi;

import android.content.Context;

public class CarpoolRequesterFactory {
    public static CarpoolRequester createCarpoolRequester(Context context) {
        return new CarpoolRequesterImpl(context);
    }
}

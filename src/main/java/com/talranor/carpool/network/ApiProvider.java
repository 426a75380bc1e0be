/*
 * Hands out the shared ApiClient typed as the ApiRequests interface.
 */
package com.talranor.carpool.network;

import android.content.Context;

public class ApiProvider {

    public static ApiRequests getApiClient(Context context){
        return ApiClient.getInstance(context);
    }

}

/*
 * Reads the "id" and "myId" string extras from the intent's extras bundle into local variables,
 * and throws if the intent carries no extras.
 */
package com.talranor.carpool.Fragment.poolDetail;

import android.content.Intent;
import android.os.Bundle;

public class IdExtraHandler implements PoolDetailIntentHandler {

    @Override
    public void handle(PoolDetailFragment fragment, Intent intent) {
        Bundle extrasMap = intent.getExtras();
        String carpoolId = extrasMap.getString("id");
        String userId = extrasMap.getString("myId");
    }
}

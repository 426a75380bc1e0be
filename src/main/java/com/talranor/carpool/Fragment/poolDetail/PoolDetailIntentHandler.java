/*
 * Contract for applying one kind of incoming intent to a pool detail fragment.
 */
package com.talranor.carpool.Fragment.poolDetail;

import android.content.Intent;

public interface PoolDetailIntentHandler {

    void handle(PoolDetailFragment fragment, Intent intent);
}

/*
 * Reads the "id" extra and then asks the fragment to update its action buttons; any exception,
 * including a missing extras bundle, is printed and dropped.
 */
package com.talranor.carpool.Fragment.poolDetail;

import android.content.Intent;

public class ReloadIdHandler implements PoolDetailIntentHandler {

    @Override
    public void handle(PoolDetailFragment fragment, Intent intent) {
        try {
            String id = intent.getExtras().getString("id");
            fragment.updateActionButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

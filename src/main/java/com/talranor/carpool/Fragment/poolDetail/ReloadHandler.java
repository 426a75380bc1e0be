/*
 * Asks the pool detail fragment to refresh its action buttons without reading the intent, printing
 * and swallowing any exception.
 */
package com.talranor.carpool.Fragment.poolDetail;

import android.content.Intent;

public class ReloadHandler implements PoolDetailIntentHandler {

    @Override
    public void handle(PoolDetailFragment fragment, Intent intent) {
        try {
            fragment.updateActionButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

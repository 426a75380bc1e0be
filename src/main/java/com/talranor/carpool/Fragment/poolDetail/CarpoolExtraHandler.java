/*
 * Casts the serializable "carpool" extra to a Ride and binds it into the pool detail fragment; any
 * failure, such as absent extras or a wrong type, is printed and swallowed.
 */
package com.talranor.carpool.Fragment.poolDetail;

import android.content.Intent;

import com.talranor.carpool.match.Ride;

public class CarpoolExtraHandler implements PoolDetailIntentHandler {

    @Override
    public void handle(PoolDetailFragment fragment, Intent intent) {
        try {
            fragment.bindCarpool((Ride) intent.getExtras().getSerializable("carpool"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

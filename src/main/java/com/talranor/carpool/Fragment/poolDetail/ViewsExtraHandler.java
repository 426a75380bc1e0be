/*
 * Passes the raw ArrayList stored under the "views" serializable extra to the fragment's setViews;
 * a missing extra passes null, and a cast or setter failure is printed and swallowed.
 */
package com.talranor.carpool.Fragment.poolDetail;

import android.content.Intent;

import java.util.ArrayList;

public class ViewsExtraHandler implements PoolDetailIntentHandler {

    @Override
    public void handle(PoolDetailFragment fragment, Intent intent) {
        try {
            ArrayList views = (ArrayList) intent.getSerializableExtra("views");
            fragment.setViews(views);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reloads the company carpools from the repository when the network-connected broadcast arrives.
 */
package com.talranor.carpool.Fragment.company.carpool;

import android.content.Intent;

public class CompanyCarpoolRefresh implements CompanyCarpoolAction {
    @Override
    public void handle(CompanyCarpools fragment, Intent intent) {
        fragment.loadCarpools();
    }
}

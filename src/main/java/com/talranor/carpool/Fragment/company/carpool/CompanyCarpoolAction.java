/*
 * Handler a broadcast action runs against the company carpool fragment.
 */
package com.talranor.carpool.Fragment.company.carpool;

import android.content.Intent;

public interface CompanyCarpoolAction {
    public void handle(CompanyCarpools fragment, Intent intent);
}

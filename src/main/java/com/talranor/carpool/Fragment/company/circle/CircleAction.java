/*
 * Handler that a fragment runs for one broadcast action it receives.
 */
package com.talranor.carpool.Fragment.company.circle;

import android.content.Intent;

public interface CircleAction {
    void handle(CompanyCircle circle, Intent intent);
}

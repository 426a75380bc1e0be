/*
 * Each step consumes a result intent and reports whether its input is complete.
 */
package com.talranor.carpool.Activity.pmrPlus.actions;

import android.content.Intent;

public interface PmrAction {
    void handleResult(Intent intent);
    boolean isValid();
}

/*
 * Minimum view contract: presenters get an Android Context through getViewContext.
 */
package com.talranor.carpool.mvp;

import android.content.Context;

public interface BaseView {
    Context getViewContext();
}

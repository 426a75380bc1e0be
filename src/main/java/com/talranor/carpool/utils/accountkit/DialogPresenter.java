package com.talranor.carpool.utils.accountkit;

import android.content.Context;

/**
 * A dialog shown to the user from anywhere that has a context.
 */
public interface DialogPresenter {
    void show(Context context);
}

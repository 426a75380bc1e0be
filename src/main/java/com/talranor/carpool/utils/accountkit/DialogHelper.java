package com.talranor.carpool.utils.accountkit;

/**
 * Creates the app's shared dialogs.
 */
public class DialogHelper {

    /** The dialog shown when a request can't be sent because the device is offline. */
    public static DialogPresenter createNetworkErrorHandler() {
        return new NetworkErrorDialog2();
    }
}

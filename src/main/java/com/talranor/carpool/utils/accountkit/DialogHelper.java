package com.talranor.carpool.utils.accountkit;

/**
 * Creates the app's shared dialogs.
 */
public class DialogHelper {

    /** The dialog shown when a request can't be sent because the device is offline. */
    public static DialogPresenter createNetworkErrorHandler() {
        return new NetworkErrorDialog2();
    }

    /** A dialog without a title that shows the given layout. */
    public static android.app.Dialog createContentDialog(android.content.Context context, int layoutId) {
        android.app.Dialog dialog = new android.app.Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        return dialog;
    }
}

package com.talranor.carpool.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.Services.BackgroundJobScheduler;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;

public class NetworkChangeReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isNetworkConnected(context)) {
            handleNetworkChange(context);
        }
    }

    /**
     * Handle network change and <b>network will not be null</b>.
     *
     * @param context {@linkplain Context} to be used for handling network change
     */
    protected void handleNetworkChange(Context context) {
        notifyMainFragment(context);
        if (UserUtils.hasUserName(SessionManager.getUser(context))) {
            BackgroundJobScheduler.startFayeService(context);

        }
    }

    /**
     * Notify main fragment about network status
     */
    private void notifyMainFragment(Context context) {
        if (ViewUtils.isAppVisible(context)) {
            sendAction(context, MainFragment.NETWORK_CONNECTED);
        }
    }

    /**
     * Broadcast an action
     *
     * @param context : {@linkplain Context} instance
     * @param action  : Action to be sent
     */
    private void sendAction(Context context, String action) {
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}

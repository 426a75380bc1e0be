/*
 * Hosts a connection view that loads social-media connections for the user given in the arguments,
 * and reloads it when a login broadcast arrives. newInstance stores the user under userKey,
 * onCreate reads it back, and onCreateView initialises the Facebook SDK and its callback manager
 * before it inflates the layout and binds the view. A ForwardingReceiver registered with the
 * activity on resume routes userLoginAction intents back to handleIntent. onActivityResult
 * forwards results to the callback manager so that login flows can complete.
 */
package com.talranor.carpool.Fragment.userProfile;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.CustomViews.socialMediaConnections.ConnectionHost;
import com.talranor.carpool.CustomViews.socialMediaConnections.ConnectionView;
import com.talranor.carpool.Reciever.relay.delta.ForwardingReceiver;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

public class MutualFriendFragment extends Fragment implements ConnectionHost, ForwardingReceiver.ReceiveListener {

    View rootView;

    static String userKey = "user";

    /**
     * Broadcast action that triggers a rebind of the connection view; senders must use this exact
     * string.
     */
    public static String userLoginAction = "com.talranor.carpool.Fragment.userProfile.UserMutualFriendFragment.USER_LOGIN";

    User user;

    CallbackManager callbackManager;

    Context context;

    Fragment fragment;

    ConnectionView connectionView;

    /**
     * Holds the registered receiver so it can be unregistered later; it is null until the first
     * onResume.
     */
    ForwardingReceiver receiver;

    public static MutualFriendFragment newInstance(User buddyUser) {
        MutualFriendFragment fragment = new MutualFriendFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(userKey, buddyUser);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user = (User) getArguments().getSerializable(userKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure in this block is printed, and the method then returns whatever rootView
        // holds, which can be null or the view from an earlier call.
        try {
            super.onCreateView(inflater, container, savedInstanceState);
            ViewUtils.removeFromParent(rootView);
            // Runs before bindConnectionView so a callback manager exists by the time the view is
            // bound with this fragment as its host.
            initFacebook();
            rootView = inflater.inflate(R.layout.user_mutual_friend_layout, container, false);
            connectionView = rootView.findViewById(R.id.connection_view);
            this.context = getContext();
            fragment = this;
            bindConnectionView();
        }catch(Exception e){
            e.printStackTrace();
        }

        return rootView;
    }

    public void initFacebook(){
        try {
            // Initialises the SDK with its stored application context; if this throws, the
            // exception is printed and callbackManager stays unset.
            FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
            callbackManager = CallbackManager.Factory.create();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    void bindConnectionView(){
        connectionView.setStyle(1);
        // Passes this fragment as the ConnectionHost, which gives the view access to
        // getCallbackManager.
        connectionView.loadConnection(user, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered with the activity on each resume in place of the previous one, and removed in
        // onDestroy.
        if (receiver != null) getActivity().unregisterReceiver(receiver);
        receiver = new ForwardingReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(userLoginAction);
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        try {
            // Compares against the received action; a null action throws, and the exception is
            // printed instead of a rebind.
            if (intent.getAction().equals(userLoginAction)) {
                // Binding again reloads the connections for the same user after a login.
                bindConnectionView();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            if (callbackManager != null) {
                // The Facebook callback manager only sees login results that are handed to it
                // here.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregisters the receiver from the last onResume; if this throws, the exception is
            // printed and super.onDestroy still runs.
            getActivity().unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }
}

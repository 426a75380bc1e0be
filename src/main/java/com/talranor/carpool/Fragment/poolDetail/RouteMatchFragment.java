/*
 * Shows a dialog comparing the route of the ride being viewed with the signed-in user's own ride.
 * newInstance packs both users, the MatchResult and both rides into the arguments, and onCreate
 * unpacks them. onCreateView renders the match percentage, a sentence built from several string
 * resources and both profile pictures. It shows a call button only when the ride owner has a
 * contact number. The message and call buttons hand off to AccountSync or
 * ViewUtils.callWithPermission and then close the dialog, while permission callbacks and the back
 * key are also handled here.
 */
package com.talranor.carpool.Fragment.poolDetail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.feedback.AccountSync;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.MatchResult;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.IntentHelper;
import com.talranor.carpool.utils.dial.PermissionHelper;
import com.talranor.carpool.utils.dial.PermissionListener;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class RouteMatchFragment extends DialogFragment implements PermissionListener {

    private User poolDetailUser; // owner of the carpool being viewed
    @BindView(R.id.iv_left)
    CircleImageView ivLeft;
    @BindView(R.id.iv_right)
    CircleImageView ivRight;

    @BindView(R.id.match_tv)
    TextView matchTv;
    @BindView(R.id.match_description)
    TextView matchDescription;

    @BindView(R.id.send_message_btn)
    Button sendMessageBtn;
    @BindView(R.id.call_btn)
    Button mCallBtn;

    Unbinder unbinder;

    private MatchResult routeMatchingModel;
    private User loginUser; // login user
    Ride poolDetailCarpool;
    Ride loginUserCarpool;
    AppCompatActivity activity;
    Context context;


    public static RouteMatchFragment newInstance(User user, User loginUser, MatchResult result,
                                                 Ride poolDetailCarpool, Ride loginUserCarpool) {
        Bundle args = new Bundle();
        RouteMatchFragment fragment = new RouteMatchFragment();
        args.putSerializable("poolDetailUser", user);
        args.putSerializable("loginUser", loginUser);
        args.putSerializable("routeMatchingModel", result);
        args.putSerializable("poolDetailCarpool", poolDetailCarpool);
        args.putSerializable("loginUserCarpool", loginUserCarpool);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If arguments are missing, the fields stay null and onCreateView dereferences them
        // without checks, so the fragment must be created through newInstance.
        if (getArguments() != null) {
            poolDetailUser = (User) getArguments().getSerializable("poolDetailUser");
            loginUser = (User) getArguments().getSerializable("loginUser");
            routeMatchingModel = (MatchResult) getArguments().getSerializable("routeMatchingModel");
            poolDetailCarpool = (Ride) getArguments().getSerializable("poolDetailCarpool");
            loginUserCarpool = (Ride) getArguments().getSerializable("loginUserCarpool");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_match, container, false);
        unbinder = ButterKnife.bind(this, view);
        context = getActivity();
        activity = (AppCompatActivity) getActivity();

        // This runs here, before the dialog receives its content view, because
        // Window.requestFeature must be called before that.
        configureDialog();

        // With matchPercentage1 equal to 75, the heading reads "75% " followed by the
        // route_match_heading text.
        matchTv.setText(routeMatchingModel.matchPercentage1 + "% " + getString(R.string.route_match_heading));
        // Only the part of each of the signed-in user's place names before the first comma is
        // shown. The percentage is repeated, and the ride owner's name closes the sentence.
        matchDescription.setText(getString(R.string.route_matching_desc_1) + " " + shortenLocation(loginUserCarpool.fromName) + " " +
                getString(R.string.route_matching_desc_2) + " " + shortenLocation(loginUserCarpool.toName) + " " +
                getString(R.string.route_matching_desc_3) + " " + routeMatchingModel.matchPercentage1 + "% " +
                getString(R.string.route_matching_desc_4) + " " + poolDetailUser.getName() + " " +
                getString(R.string.route_matching_desc_5));

        // The ride owner's picture goes on the left and the signed-in user's on the right.
        loadImage(poolDetailUser.getImage(), ivLeft);
        loadImage(loginUser.getImage(), ivRight);

        // Whitespace-only contacts count as empty, so a contact of "  " hides the call button.
        mCallBtn.setVisibility(poolDetailCarpool.user.getContact().trim().isEmpty() ? View.GONE : View.VISIBLE);

        AppLogger.logResourceError(R.string.route_matching_screen_show_event, context);

        return view;
    }

    /**
     * Keeps the text before the first comma, so "Park Road, Springfield" becomes "Park Road". Text
     * without a comma is returned unchanged. A null location raises an exception that is printed,
     * so null is returned.
     */
    public String shortenLocation(String location) {
        try {
            String[] split = location.split(",");
            location = split[0];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return location;
    }

    @OnClick(R.id.send_message_btn)
    public void onSendMessageBtnClick() {
        // AccountSync receives the owner of the viewed ride, not poolDetailUser, together with two
        // string resource ids. The dialog closes right after the call returns.
        new AccountSync(context, poolDetailCarpool.user).syncAccount(R.string.route_matching_msg_btn_click,
                R.string.pool_detail_message_btn_to_login);
        dismiss();
    }


    @OnClick(R.id.call_btn)
    public void onCallBtnClick() {
        AppLogger.logResourceError(R.string.route_matching_call_btn_click, context);
        // Passes this fragment as the PermissionListener, so onDenied below shows the
        // could-not-call message. The trimmed contact is the same one that decided the button's
        // visibility.
        ViewUtils.callWithPermission(R.string.pool_detail_to_call, context, poolDetailCarpool.user.getContact().trim(), this, activity);
        dismiss();
    }

    public void configureDialog() {
        try {
            // Any failure, for example when no dialog is attached, is printed and leaves the
            // default dialog settings in place.
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            // Returning true consumes the back key, so the dialog closes through handleBackPress
            // and its logging rather than the default cancel.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return handleBackPress();
                    }
                    return false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dialog;
    }

    public boolean handleBackPress() {
        AppLogger.logResourceError(R.string.route_matching_screen_dismiss_back_press, context);
        dismiss();
        return true;
    }

    /**
     * Loads asynchronously through the shared ImageLoader. Only a completed load changes the image
     * view, so a failed or cancelled load leaves whatever image it had.
     */
    private void loadImage(String url, final CircleImageView iv) {
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    iv.setImageBitmap(loadedImage);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 124 is routed to onCallPermissionResult with the first grant result; other
        // codes go to the superclass.
        switch (requestCode) {
            case 124: // call permission request
                onCallPermissionResult(grantResults[0]);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * When the permission is granted, the owner's trimmed contact is dialled via IntentHelper with
     * this fragment as listener. Any other result shows a could-not-call message.
     */
    public void onCallPermissionResult(int permissionResult) {
        if (permissionResult == PackageManager.PERMISSION_GRANTED) {
            IntentHelper.dialNumberWithListener(context,
                    poolDetailCarpool.user.getContact().trim(), activity, this);
        } else {
            PermissionHelper.showMessage(context, context.getString(R.string.call_not_initate));
        }
    }

    @Override
    public void onGranted(String permission) {

    }

    @Override
    public void onDenied(String permission) {
        PermissionHelper.showMessage(context, context.getString(R.string.call_not_initate));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Releases the ButterKnife bindings. Any exception, including one from a repeated unbind, is
     * printed rather than thrown.
     */
    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
            unbinder.unbind();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}

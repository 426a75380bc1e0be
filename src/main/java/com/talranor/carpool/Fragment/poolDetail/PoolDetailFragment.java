/*
 * Shows one carpool ride's details and lets the viewer act on it: the owner gets edit and delete,
 * and other users get messaging or a join request, plus call, mail, share and view-count actions.
 * The ride arrives in the fragment arguments, and bindCarpool fills the bound views from it.
 * onCreateView also logs a view, requests the view list and, for a named non-owner, starts a route
 * match whose result comes back through onRouteReady. Broadcasts registered in onResume reach
 * handleIntent, which picks a handler by action and hands it this fragment and the intent. App
 * indexing starts in onStart and ends in onStop, using the URL, title and description built during
 * binding.
 */
package com.talranor.carpool.Fragment.poolDetail;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.PoolDetailActivity;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.ViewsActivity;
import com.talranor.carpool.Activity.myCarpools.MyCarpoolActivity;
import com.talranor.carpool.Activity.pmrPlus.PmrInstantDetails;
import com.talranor.carpool.CustomViews.LastTravelled;
import com.talranor.carpool.Fragment.BaseFragment;
import com.talranor.carpool.Fragment.company.carpool.CompanyCarpools;
import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.Reciever.relay.delta.ForwardingReceiver;
import com.talranor.carpool.Services.CarpoolView;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.feedback.AccountSync;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.interests.ScheduledNotification;
import com.talranor.carpool.match.CarpoolRide;
import com.talranor.carpool.match.MatchResult;
import com.talranor.carpool.match.Resource;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestManager;
import com.talranor.carpool.network2.HttpWebService;
import com.talranor.carpool.pitchinapi.PitchInRequesterFactory;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.route.RouteFetcher;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.DateTimeUtil;
import com.talranor.carpool.utils.IntentHelper;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.accountkit.loader.LoaderDialog;
import com.talranor.carpool.utils.dial.PermissionHelper;
import com.talranor.carpool.utils.dial.PermissionListener;
import com.talranor.carpool.utils.helpers.DateUtils;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;
import com.talranor.carpool.chat.api.ChatApiProvider;
import com.google.android.gms.maps.model.LatLng;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: the broadcast listener used by the receiver built in onResume, the
 * route callback given to RouteFetcher in fetchCarpoolDetails, and the permission listener passed
 * to the call dialog and the dialer helper.
 */
public class PoolDetailFragment extends BaseFragment implements ForwardingReceiver.ReceiveListener, RouteFetcher.RouteCallback, PermissionListener {

    public static final String TAG = PoolDetailFragment.class.getSimpleName();
    /**
     * Set in onAttach and cleared in onDetach; the interface declares no methods, so it only
     * enforces the host type.
     */
    private OnFragmentInteractionListener listener;

    /**
     * The displayed ride, read from the "Carpool" argument in onCreate and replaced by
     * bindCarpool; almost every method dereferences it.
     */
    Ride carpool;
    /**
     * Stays null until setViews runs; onViewsBtnClick treats null as "list not received yet".
     */
    ArrayList<CarpoolRide> views;
    AppCompatActivity activity;
    /**
     * The same host as activity, cast to PoolDetailActivity in onCreateView, so any other host
     * fails that cast; used for its isCreated flag and as the loader dialog's owner.
     */
    PoolDetailActivity poolDetailActivity;
    /**
     * Built in onCreateView, connected in onStart and disconnected in onStop.
     */
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    /**
     * Maps each broadcast action to its handler; filled in onResume with keys that must match the
     * receiver's filter actions.
     */
    HashMap<String, PoolDetailIntentHandler> receiversByAction = new HashMap<>();
    /**
     * At most one is registered: onResume unregisters the old one before creating a new one, and
     * onDestroy unregisters it.
     */
    ForwardingReceiver receiver;
    /**
     * The application context, not the activity, assigned in onCreateView; used for resources,
     * broadcasts, messages and starting screens.
     */
    Context context;
    /**
     * Index from the "pos" argument; not used for lookup here, only echoed in the delete broadcast
     * and the edit bundle.
     */
    int position;
    View rootView;
    Toolbar toolbar;
    /**
     * These three are set by buildIndexingUrls and read by buildAppIndexAction on every start and
     * stop; they stay null if building them failed.
     */
    private String indexUrl;
    private String indexTitle;
    private String indexDescription;
    @BindView(R.id.additional_info_tv)
    TextView mAdditionalInfoTv;
    @BindView(R.id.image_bg)
    CircleImageView mCircleImageView;

    FragmentManager fragmentManager;
    private Unbinder unbinder;
    /**
     * Non-null and showing only between showViewsLoading and the next setViews call.
     */
    ProgressDialog progressDialog = null;
    @BindView(R.id.view_count_layout)
    LinearLayout viewsLayout;
    @BindView(R.id.view_count_tv)
    TextView viewsTv;

    @BindView(R.id.charge_price_cv)
    CardView chargePriceCardView;
    @BindView(R.id.car_model_cv)
    CardView carModelCardView;
    @BindView(R.id.mail_cv)
    CardView mailCardView;
    @BindView(R.id.phone_cv)
    CardView phoneCardView;
    @BindView(R.id.additional_text_cv)
    CardView additionalTextCardView;
    @BindView(R.id.mail_ll)
    LinearLayout mailLl;
    @BindView(R.id.phone_ll)
    LinearLayout phoneLl;
    @BindView(R.id.edit_delete_ll)
    LinearLayout editDeleteLl;
    @BindView(R.id.message_ll)
    LinearLayout mMessageLl;
    @BindView(R.id.last_travelled_view)
    LastTravelled mLastTravelled;
    @BindView(R.id.user_name_tv)
    TextView mUserNameTv;
    @BindView(R.id.source_tv)
    TextView mSourceTv;
    @BindView(R.id.dest_tv)
    TextView mDestinationTv;
    @BindView(R.id.phone_tv)
    TextView mPhoneTv;
    @BindView(R.id.mail_tv)
    TextView mMailTv;
    @BindView(R.id.start_time_tv)
    TextView mStartTimeTv;
    @BindView(R.id.return_time_tv)
    TextView mReturnTimeTv;
    @BindView(R.id.has_car_tv)
    TextView mHasCarTv;
    @BindView(R.id.other_textview)
    TextView otherTextview;
    @BindView(R.id.car_model_tv)
    TextView carModelTv;
    @BindView(R.id.edit_btn)
    Button editBtn;
    @BindView(R.id.price_iv)
    ImageView priceIv;
    @BindView(R.id.charge_price_tv)
    TextView chargePriceTv;
    @BindView(R.id.request_for_carpool_iv)
    ImageView carpoolRequestIv;
    @BindView(R.id.delete_btn)
    Button deleteBtn;
    @BindView(R.id.views_btn)
    Button viewsBtn;
    @BindView(R.id.button_send_request)
    Button mSendRequestButton;
    @BindView(R.id.button_send_message)
    Button mMessageButton;
    @BindView(R.id.button_change_dropoff)
    Button mMoreDetailsButton;

    /**
     * Handles the HTTP delete sent by deleteCarpool.
     */
    HttpWebService.Callback deleteCallback=new HttpWebService.Callback() {
        @Override
        public void onResponse(String json) {
            try {
                // Three intents share one bundle, so the main list, the user's carpools and the
                // company list each get the type, the position and the ride to remove.
                Intent intent = new Intent(MainFragment.REMOVED_CARPOOL);
                Intent myCarpoolsIntent=new Intent(MyCarpoolActivity.DELETE_CARPOOL_ACTION);
                Intent companyCarpoolsIntent=new Intent(CompanyCarpools.removeCarpoolAction);
                Bundle bundle = new Bundle();
                bundle.putInt("type", AppConfig.typeDeleteCarpool);
                bundle.putInt("pos", position);
                bundle.putSerializable("carpool", carpool);
                intent.putExtras(bundle);
                myCarpoolsIntent.putExtras(bundle);
                companyCarpoolsIntent.putExtras(bundle);
                context.sendBroadcast(intent);
                context.sendBroadcast(myCarpoolsIntent);
                context.sendBroadcast(companyCarpoolsIntent);
                // Refreshes the user's carpool screen directly, in addition to the broadcast.
                MyCarpoolActivity.refreshEmptyState();
                ViewUtils.showMessage(context,context.getResources().getString(R.string.succesfully_deleted_carpool));

                // The screen closes only when the host's isCreated flag is true; otherwise it
                // stays open after the delete.
                if(poolDetailActivity.isCreated) {
                    ViewUtils.finishActivity(activity);
                }
            }catch (Exception e){
                Crashlytics.logException(e);
            }
        }

        @Override
        public void onNoResponse() {
            // With no response nothing is broadcast and the ride stays on screen; only a generic
            // error appears.
            ViewUtils.showDefaultError(context);
        }
    };

    public PoolDetailFragment() {
    }

    /**
     * Expects a Serializable Ride under "Carpool" and an int under "pos".
     */
    public static PoolDetailFragment newInstance(Bundle bundle) {
        PoolDetailFragment fragment = new PoolDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attach fail with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, carpool stays null and position stays 0.
        if (getArguments() != null) {
            carpool = (Ride) getArguments().getSerializable("Carpool");
            position = getArguments().getInt("pos");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Detaches any view from an earlier onCreateView before a fresh layout replaces it.
        ViewUtils.removeFromParent(rootView);
        rootView = inflater.inflate(R.layout.pool_detail, container, false);
        // Binding must come before bindCarpool, which writes to the bound views; onDestroyView
        // releases it through unbinder.
        unbinder = ButterKnife.bind(this, rootView);
        context = getActivity().getApplicationContext();
        activity = (AppCompatActivity) getActivity();
        poolDetailActivity=(PoolDetailActivity)getActivity();

        apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(activity).addApi(com.google.android.gms.appindexing.AppIndex.API).build();

        fragmentManager = getFragmentManager();
        setHasOptionsMenu(true);
        bindCarpool(carpool);
        User user=SessionManager.getLoggedInUser(context);
        // The route match runs only for a logged-in user with a user name who is not the ride's
        // owner, so an owner viewing their own ride skips it.
        if(UserUtils.hasUserName(user) && !user.getId().equals(carpool.user.getId())) {
            fetchCarpoolDetails();
        }
        // Logs a view (only for non-owners) and then requests the view list.
        refreshForUser(user);
        attachContext(context);

        return rootView;
    }

    /**
     * Empty here; onCreateView calls it last with the application context.
     */
    void attachContext(Context context) {
    }

    private void refreshForUser(User user) {
        logCarpoolViewBy(user);
        fetchCarpoolViews();
    }

    void fetchCarpoolViews() {
        // Starts fetching the view list for this rideId; showViewsLoading repeats the same call
        // when the user asks before the list arrives.
        CarpoolView.startGetCarpoolViews(context, carpool.rideId);
    }

    void logCarpoolViewBy(User user) {
        // Compares ignoring case, so the owner's own visits are never logged.
        if (!user.getId().equalsIgnoreCase(carpool.user.getId())) {
            CarpoolView.startLogCarpoolView(context, carpool.rideId, user.getId());
        }
    }


    void fetchCarpoolDetails() {
        try {
            // Skips the fetch once onRouteReady has stored a match for this rideId, so each ride
            // is matched only once.
            if (!RouteFetcher.isRouteMatched(context, carpool.rideId)) {
                // The first element of the stored carpools JSON is taken as the logged-in user's
                // own ride; missing or malformed JSON is caught and printed, and no match is
                // started.
                String jsonString = PreferenceHelper.getCarpoolsJson(context);
                JSONArray carpoolJSONArray = new JSONArray(jsonString);
                JSONObject carpoolJsonObject = carpoolJSONArray.optJSONObject(0);
                Ride loggedInRide = new Ride();
                loggedInRide.fromJson(carpoolJsonObject);

                // Both rides and this fragment as callback go to RouteFetcher; its result arrives
                // in onRouteReady.
                new RouteFetcher(loggedInRide, carpool, this, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All steps share one try block, so a failure at any step leaves the later fields unfilled and
     * logs the message with the rideId. The method is public so a new ride can be bound again.
     */
    public void bindCarpool(Ride carpool) {
        try {
            this.carpool = carpool;
            setToolbarTitle(carpool);
            loadAvatar();
            User user = this.carpool.user;
            updateActionButtons();
            mUserNameTv.setText(user.getName());
            // Uses the first profile only; an empty profile list throws here and ends the binding
            // at this step.
            setUserBadge(user.getProfiles().get(0));
            mSourceTv.setText(this.carpool.fromName);
            mDestinationTv.setText(this.carpool.toName);
            mStartTimeTv.setText(this.carpool.startTime);
            mReturnTimeTv.setText(this.carpool.returnTime);
            setPhoneText(user);
            setMailText(user);
            setAdditionalText();
            // Builds the indexing fields that onStart reads; bindCarpool runs in onCreateView,
            // before onStart.
            buildIndexingUrls();
            // A null hasCar counts as no car; the chosen string is then formatted with the owner's
            // name.
            String hasCarAdditionalInfo = carpool.hasCar != null && carpool.hasCar ? context.getString(R.string.has_car_text) : context.getString(R.string.no_car_text);
            mHasCarTv.setText(String.format(hasCarAdditionalInfo, user.getName()));
            loadLastTravelled();
            setChargePrice();
            setCarModel();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logErrorLog(e.getMessage(),carpool.rideId);
        }
    }

    public void setToolbarTitle(Ride carpool) {
        try {
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_tv);
            String carpoolDate = "";
            // A regular ride or a blank specificDay gets the monthly label; for example a
            // specificDay of "  " trims to empty and takes that branch. Otherwise the reformatted
            // date goes into the one-time label. A null specificDay on a non-regular ride throws,
            // and the title stays as it was.
            if (carpool.regularCarpool || carpool.specificDay.trim().isEmpty()) {
                tv.setText(context.getResources().getString(R.string.month_carpool));
            } else {
                carpoolDate = DateTimeUtil.reformatDate(this.carpool.specificDay);
                tv.setText(String.format(context.getResources().getString(R.string.one_time_carpool_date), carpoolDate));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateActionButtons() {
        try {
            User loggedInUser = SessionManager.getLoggedInUser(context);
            // The owner sees edit and delete; everyone else sees the message area.
            if (carpool.user.getId().equals(loggedInUser.getId())) {
                editDeleteLl.setVisibility(View.VISIBLE);
                mMessageLl.setVisibility(View.GONE);
            } else {
                mMessageLl.setVisibility(View.VISIBLE);
                editDeleteLl.setVisibility(View.GONE);
                String carpoolOwnerUserId = carpool.user.getId();
                // When the id stored for the owner equals the owner's id, the message button
                // replaces the join-request button; otherwise the request button shows. A failure
                // here leaves both buttons as laid out.
                String blockedByUserId = PreferenceHelper.getBlockedUser(context, carpoolOwnerUserId);
                if (blockedByUserId.equals(carpoolOwnerUserId)) {
                    mMessageButton.setVisibility(View.VISIBLE);
                    mSendRequestButton.setVisibility(View.GONE);
                } else {
                    mMessageButton.setVisibility(View.GONE);
                    mSendRequestButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startAppIndexing();
    }

    private void startAppIndexing() {
        try {
            // Connects first, then starts the view action; any exception is printed and the screen
            // carries on.
            apiClient.connect();
            com.google.android.gms.appindexing.AppIndex.AppIndexApi.start(apiClient, buildAppIndexAction());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        stopAppIndexing();
        super.onStop();
    }

    private void stopAppIndexing() {
        try {
            // Ends the action before disconnecting, mirroring startAppIndexing.
            com.google.android.gms.appindexing.AppIndex.AppIndexApi.end(apiClient, buildAppIndexAction());
            apiClient.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the title, description and URL in a schema.org ViewAction marked completed; both
     * callers catch whatever it throws.
     */
    public com.google.android.gms.appindexing.Action buildAppIndexAction() {

        com.google.android.gms.appindexing.Thing object = new com.google.android.gms.appindexing.Thing.Builder().setName(indexTitle).setDescription(indexDescription).setUrl(Uri.parse(indexUrl)).build();

        return new com.google.android.gms.appindexing.Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    public void loadAvatar() {
        // Draws the placeholder first, so a slow, failed or cancelled load leaves the default
        // avatar.
        mCircleImageView.setImageDrawable(getResources().getDrawable(R.drawable.user_avatar_circular));
        loadAvatarImage();
    }

    private void loadAvatarImage() {
        String imageUrl = carpool.user.getImage();
        // Loads asynchronously; only onLoadingComplete acts, swapping in the bitmap, and any
        // exception there is printed.
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                try {
                    mCircleImageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    public void setUserBadge(Resource resource) {
        // Compares the lower-cased provider type with the Facebook and LinkedIn constants; any
        // other type clears the left-hand drawable.
        if (resource.getLowerCaseType().equals(AppConfig.facebookProvider)) {
            mUserNameTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facebook_circle, 0, 0, 0);
        } else if (resource.getLowerCaseType().equals(AppConfig.linkedinProvider)) {
            mUserNameTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.linkedin_circle, 0, 0, 0);
        } else {
            mUserNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public void setMailText(User user) {
        try {
            // A whitespace-only email hides the card; a null email throws inside the try, and the
            // card keeps its current visibility.
            if (user.getEmail().trim().isEmpty()) {
                mailCardView.setVisibility(View.GONE);
            } else {
                mMailTv.setText(user.getEmail());
                mailCardView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPhoneText(User user) {
        try {
            // Same rule as setMailText, applied to the contact number.
            if (user.getContact().trim().isEmpty()) {
                phoneCardView.setVisibility(View.GONE);
            } else {
                mPhoneTv.setText(user.getContact());
                phoneCardView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdditionalText() {
        try {
            // No trim here, so whitespace-only text still shows the card.
            if (!carpool.otherText.isEmpty()) {
                additionalTextCardView.setVisibility(View.VISIBLE);
                // The label names the ride's owner as the sender of the note.
                otherTextview.setText(String.format(context.getString(R.string.message_from), carpool.user.getName()));
                mAdditionalInfoTv.setText(carpool.otherText);
            } else {
                additionalTextCardView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setChargePrice() {
        try {
            // An empty price hides the card.
            if (!carpool.chargePrice.isEmpty()) {
                chargePriceCardView.setVisibility(View.VISIBLE);
                chargePriceTv.setText(carpool.chargePrice);
                // The currency icon depends on the source name: "Pune, Maharashtra, India"
                // contains "India" and gets the rupee icon, and any other name gets the dollar
                // icon.
                Drawable drawable = carpool.fromName.contains("India") ? ContextCompat.getDrawable(context, R.drawable.rupee_indian) : ContextCompat.getDrawable(context, R.drawable.dollar);
                priceIv.setImageDrawable(drawable);
            } else {
                chargePriceCardView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCarModel() {
        try {
            // An empty car model hides the card.
            if (!carpool.carModel.isEmpty()) {
                carModelCardView.setVisibility(View.VISIBLE);
                carModelTv.setText(carpool.carModel);
            } else {
                carModelCardView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void buildIndexingUrls() {
        try {
            // Turns names into URL slugs: "Main St, Springfield" loses its comma to become "Main
            // St Springfield", then spaces become hyphens, giving "Main-St-Springfield".
            String sourceName = carpool.fromName.replace(",", "");
            sourceName = sourceName.replace(" ", "-");
            String destinationName = carpool.toName.replace(",", "");
            destinationName = destinationName.replace(" ", "-");
            // The ride id and both slugs fill the URL resource, which is appended to the website
            // base URL.
            indexUrl = AppConfig.getWebsiteUrl() + String.format(context.getResources().getString(R.string.app_indexing_url), carpool.rideId, sourceName, destinationName);
            // The title uses shortened names, and the description uses the full names.
            indexTitle = String.format(context.getResources().getString(R.string.app_indexing_title), shortenLocation(carpool.fromName), shortenLocation(carpool.toName));
            indexDescription = String.format(context.getResources().getString(R.string.app_indexing_description), carpool.fromName, carpool.toName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String shortenLocation(String locationName) {
        String shortName = "";
        try {
            // Keeps the first two comma parts only when there are more than two. "Andheri, Mumbai,
            // Maharashtra" gives "Andheri, Mumbai" (names[1] keeps its leading space), while
            // "Pune, India" or a name with no comma gives just the first part.
            String[] names = locationName.split(",");
            if (names.length > 2) {
                shortName = names[0] + "," + names[1];
            } else {
                shortName = names[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If anything throws, the full name is returned unchanged.
            shortName = locationName;
        }
        return shortName;
    }

    public void loadLastTravelled() {
        try {
            mLastTravelled.bindRecord(carpool);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivers the view list.
     */
    public void setViews(ArrayList<CarpoolRide> views) {
        this.views = views;

        // A showing loader means the user already tapped the views button, so the loader closes
        // and the views screen opens at once.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            openViewsScreen();
        }

        // A non-empty list reveals the counter, and 3 views show as "3"; an empty list leaves the
        // layout's visibility unchanged.
        if (!views.isEmpty()) {
            viewsLayout.setVisibility(View.VISIBLE);
            viewsTv.setText("" + views.size());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Screen tracking runs on every resume, not only on first display.
        AppLogger.trackResourceEvent(context,R.string.pool_detail_screen);
        AppLogger.trackMixpanelResource(context, R.string.pool_detail_screen);

        // Rebuilt on every resume; put replaces existing keys, so the map never grows. The blocked
        // and unblocked actions use the same handler type.
        receiversByAction.put("com.talranor.carpool.Fragment.poolDetail.REFRESH_DETAILS", new CarpoolExtraHandler());
        receiversByAction.put("com.talranor.carpool.Fragment.poolDetail.USER_LOGIN", new ReloadHandler());
        receiversByAction.put("com.talranor.carpool.Fragment.poolDetail.USER_BLOCKED", new ReloadIdHandler());
        receiversByAction.put("com.talranor.carpool.Fragment.poolDetail.USER_UNBLOCKED", new ReloadIdHandler());
        receiversByAction.put("com.talranor.carpool.Fragment.poolDetail.REPORT_ABUSE", new IdExtraHandler());
        receiversByAction.put("com.talranor.carpool.Fragment.poolDetail.VIEWS", new ViewsExtraHandler());

        // Drops the previous receiver, so resuming again never leaves two receivers registered.
        if (receiver != null) getActivity().unregisterReceiver(receiver);
        receiver = new ForwardingReceiver(this);

        // The filter lists the same six actions as the map keys; a filtered action without a key
        // would reach handleIntent with no handler.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talranor.carpool.Fragment.poolDetail.REFRESH_DETAILS");
        filter.addAction("com.talranor.carpool.Fragment.poolDetail.USER_LOGIN");
        filter.addAction("com.talranor.carpool.Fragment.poolDetail.USER_BLOCKED");
        filter.addAction("com.talranor.carpool.Fragment.poolDetail.USER_UNBLOCKED");
        filter.addAction("com.talranor.carpool.Fragment.poolDetail.REPORT_ABUSE");
        filter.addAction("com.talranor.carpool.Fragment.poolDetail.VIEWS");

        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        try {
            // An action with no handler gives null, and the resulting exception is printed and the
            // intent ignored.
            String action = intent.getAction();
            PoolDetailIntentHandler handler = receiversByAction.get(action);
            handler.handle(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears first so items already in the menu are not shown twice alongside this screen's
        // menu.
        menu.clear();
        inflater.inflate(R.menu.menu_pool_detail_demo, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateBack();
                result = true;
                break;
            case R.id.share:
                result = shareCarpool();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void navigateBack() {
        try {
            // Pops the top entry when there is one, such as the more-details screen pushed by
            // onMoreDetailsBtnClick; otherwise it finishes the activity with its exit transition.
            if (activity.getSupportFragmentManager().getBackStackEntryCount() >= 1) {
                activity.getSupportFragmentManager().popBackStack();
            } else {
                activity.supportFinishAfterTransition();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean shareCarpool() {
        // Logs the share event, then shares the route, price and ride id; returning true marks the
        // menu item as handled.
        AppLogger.logResourceError(R.string.pool_detail_to_share,context);

        ViewUtils.shareText(carpool.fromName, carpool.toName, carpool.chargePrice, carpool.rideId, context);
        return true;
    }

    @OnClick(R.id.request_for_carpool_iv)
    public void carpoolRequestClick(){
        AppLogger.logResourceError(R.string.carool_request_pooldetail,context);
        // The coordinates are swapped: the request's source is the ride's end point and its
        // destination is the ride's start, while the names are passed in from and to order.
        LatLng source = new LatLng(carpool.endLat, carpool.endLng);
        LatLng destination = new LatLng(carpool.startLat, carpool.startLng);
        Bundle extras=PmrInstantDetails.createArguments(carpool.fromName,carpool.toName,source,destination);
        context.startActivity(Navigator.createPmrIntent(context,extras));
    }

    @OnClick(R.id.image_bg)
    public void onUserImageClick() {
        Navigator.openUserProfile(context, carpool.user, R.string.pool_detail_image_to_profile);
    }

    @OnClick(R.id.user_name_tv)
    public void onNameClick() {
        ViewUtils.showSocialProfile(R.string.pool_detail_name_to_social_profile, context, carpool, activity);
    }

    @OnClick(R.id.button_send_message)
    public void onMessageBtnClick() {
        // Hands the owner to AccountSync with two event string ids, one for the chat path and one
        // for the login path.
        AccountSync accountSync = new AccountSync(context, carpool.user);
        accountSync.syncAccount(R.string.pool_detail_message_btn_to_chat, R.string.pool_detail_message_btn_to_login);
    }

    @OnClick(R.id.button_send_request)
    public void onSendRequestBtnClick() {
        User loggedInUser = SessionManager.getLoggedInUser(context);
        // Joining needs a user name; without one the login screen opens instead.
        if (UserUtils.hasUserName(loggedInUser)) {
            sendJoinRequest(loggedInUser);
        } else {
            Navigator.openLogin(context, true, R.string.pool_detail_send_request_btn_to_login);
        }
    }

    protected boolean sendJoinRequest(User loggedInUser) {
        // The success message appears before any step runs, so it shows even if a later step
        // throws. The method always returns true.
        ViewUtils.showMessage(context, context.getString(R.string.join_success_message));
        try{
            // Records the owner locally, sends the owner a chat message, registers the pitch-in
            // asynchronously and opens the chat without waiting for the server.
            PreferenceHelper.addJoinedUser(context, carpool.user.getId());
            String joinMessage;
            joinMessage = context.getResources().
                    getString(R.string.pitch_in_notification_message);

            User carpoolOwner = carpool.user;
            ChatApiProvider.getInstance(context).sendMessage(joinMessage, carpoolOwner.getId(), carpoolOwner.getImage(),
                    carpoolOwner.getName());
            notifyOwnerOfJoin(loggedInUser);
            Navigator.openChat(TAG, carpoolOwner.getId(), carpoolOwner.getImage(), carpoolOwner.getName(), context, R.string.pool_detail_send_request_btn_to_chat);
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    private void notifyOwnerOfJoin(User loggedInUser) {
        try{
            // Whatever the outcome, the callback refreshes the action buttons; the reminder is
            // scheduled only when responseJson is null.
            PitchInRequesterFactory.createPitchInRequester(context).addPitchIn(loggedInUser.getId(), carpool.rideId, new ResponseCallback() {
                @Override
                public void onResult(JSONObject responseJson, Object error) {
                    updateActionButtons();
                    if (responseJson == null) {
                        remindOfCarpool();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Reminds the user who pitched in of the carpool at its next start time
    private void remindOfCarpool() {
        try {
            // Sets today's date at the ride's start time; seconds are zeroed and milliseconds
            // carry over from now. With a start of "08:30" at 10:00 the time has passed, so it
            // moves to tomorrow at 08:30; with "18:00" it stays today.
            Calendar at = Calendar.getInstance();
            at.set(Calendar.HOUR_OF_DAY, DateUtils.parseHour(carpool.getStartTime()));
            at.set(Calendar.MINUTE, DateUtils.parseMinute(carpool.getStartTime()));
            at.set(Calendar.SECOND, 0);
            if (at.getTimeInMillis() < System.currentTimeMillis()) {
                at.add(Calendar.DATE, 1);
            }
            Intent reminder = new Intent(context, ScheduledNotification.class).putExtra("Carpool", carpool);
            // The request code comes from the rideId hash with FLAG_UPDATE_CURRENT, so joining the
            // same ride again reuses the PendingIntent and its alarm replaces the earlier one.
            // RTC_WAKEUP wakes the device at the wall-clock time.
            PendingIntent pendingIntent = PendingIntent.getService(context, carpool.rideId.hashCode(), reminder, PendingIntent.FLAG_UPDATE_CURRENT);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), pendingIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnClick(R.id.call_view)
    public void onPhoneViewClick(){
        // Passes the trimmed number and this fragment as permission listener, so a denial ends in
        // onDenied.
        ViewUtils.showCallDialog(R.string.pool_detail_to_call, context, carpool.user.getContact().trim(), this, activity);
    }

    @OnClick(R.id.email_view)
    public void onMailViewClick(){
        ViewUtils.showMailDialog(R.string.pool_detail_to_mail, context, carpool.user.getEmail());
    }

    @OnClick(R.id.button_change_dropoff)
    public void onMoreDetailsBtnClick() {
        // Replaces the content frame and records the transaction under screenMoreDetail, so back
        // navigation returns here.
        AppLogger.logResourceError(R.string.pool_detail_to_more_details, context);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Carpool", carpool);
        Fragment fragment = MorePoolDetailFragment.newInstance(bundle);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, AppConfig.screenMoreDetail).addToBackStack(AppConfig.screenMoreDetail).commit();
    }

    @OnClick(R.id.edit_btn)
    public void onEditBtnClick() {
        AppLogger.logResourceError(R.string.pool_detail_edit, context);
        openEditScreen();
    }

    /**
     * The edit screen gets the ride under lowercase "carpool", the list position, and a flag
     * marking the launch from this screen.
     */
    private void openEditScreen() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("carpool", carpool);
        bundle.putInt("pos", position);
        bundle.putBoolean("fromPoolDetail", true);
        Navigator.openMoreInfoWithBundle(context, bundle);
    }

    @OnClick(R.id.views_btn)
    public void onViewsBtnClick() {
        AppLogger.logResourceError(R.string.pool_detail_views, context);

        // Null means the list has not arrived yet, so a loader waits for it instead.
        if (views == null) {
            showViewsLoading();
        } else {
            openViewsScreen();
        }
    }

    boolean showViewsLoading() {
            // Owned by the activity because a dialog needs a window; it is not cancelable, so it
            // stays until setViews closes it. The method always returns false.
            progressDialog = new LoaderDialog(poolDetailActivity);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setCancelable(false);
            progressDialog.show();
            CarpoolView.startGetCarpoolViews(poolDetailActivity, carpool.rideId);
        return false;
    }

    boolean openViewsScreen() {
        // views must be non-null here; an empty list gives a message, otherwise ViewsActivity
        // opens with the list. Always returns false.
        if (views.isEmpty()) {
            ViewUtils.showMessage(context, "You don't have any views");
        } else {
            Intent intent = ViewsActivity.newIntent(activity, views);
            activity.startActivity(intent);
        }
        return false;
    }

    @OnClick(R.id.view_count_layout)
    public void onViewsLayoutClick() {
        AppLogger.logResourceError(R.string.pool_detail_views, context);

        openViewsScreen();
    }

    @OnClick(R.id.delete_btn)
    public void onDeleteBtnClick() {
        AppLogger.logResourceError(R.string.pool_detail_delete, context);

        showDeleteConfirmation();
    }

    private void showDeleteConfirmation() {
        try {
            // The dialog's "sure" button dismisses it and deletes; if inflating or showing the
            // dialog throws, the delete runs at once without confirmation.
            View promptsView = LayoutInflater.from(getActivity()).inflate(R.layout.info_carpool_delete_layout, null);
            Button btn = (Button) promptsView.findViewById(R.id.sure);
            final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(getActivity());
            dialog.setCustomView(promptsView, getActivity()).withEffect(Effectstype.Shake).withDuration(500).withDialogColor("#FFFFFF").show();

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    deleteCarpool();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            deleteCarpool();
        }
    }

    public void deleteCarpool() {
        // The ride id fills the delete path resource, which is appended to the API base URL.
        String url = ServerConfig.getApiBaseUrl() + String.format(context.getResources().getString(R.string.delete_carpool), carpool.rideId);

        // Resets the request manager before a new request; the delete goes out only when online,
        // and offline users get a network error dialog.
        RequestManager.reset();
        if (PreferenceHelper.isOnline(context)) {
            RequestManager.getInstance(context).delete(true,deleteCallback, url, context, null);
        } else {
            PreferenceHelper.showNetworkError(context, context.getResources().
                    getString(R.string.network_error_title), context.getResources().
                    getString(R.string.network_error_message));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 124 is handled as the call permission, using the first grant result; other
        // codes go to the superclass.
        switch (requestCode) {
            case 124:
                onCallPermissionResult(grantResults[0]);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public void onCallPermissionResult(int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            // On grant, dials the same trimmed number shown in the call dialog; otherwise it shows
            // the "call not initiated" message.
            IntentHelper.dialNumberWithListener(context, carpool.user.getContact().trim(), activity, this);

        } else {
            PermissionHelper.showMessage(context, context.getString(R.string.call_not_initate));
        }
    }

    @Override
    public void onGranted(String permissionName) {
    }

    @Override
    public void onDenied(String permissionName) {
        PermissionHelper.showMessage(context, context.getString(R.string.call_not_initate));
    }

    @Override
    public void onDestroyView() {
        try {
            // Unbinding after super leaves the bound fields unusable; exceptions are printed.
            super.onDestroyView();
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The receiver stays registered through pause and stop and is removed only here.
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onRouteReady(MatchResult result) {
        try {
            // Stores the match first, so fetchCarpoolDetails skips this ride from now on, even if
            // showing the result fails.
            PreferenceHelper.storeRouteMatchId(context, carpool.rideId);
            showRouteMatch(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRouteMatch(MatchResult result) throws JSONException {
        // Rebuilds the viewer's own ride from the first stored carpool, with the logged-in user as
        // the driver.
        String jsonString = PreferenceHelper.getCarpoolsJson(context);
        User driverUser = SessionManager.getLoggedInUser(context);
        JSONArray carpoolsJson = new JSONArray(jsonString);
        JSONObject driverRideJson = carpoolsJson.optJSONObject(0);
        Ride driverRide = new Ride();
        driverRide.fromJson(driverRideJson);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment previousFragment = getFragmentManager().findFragmentByTag(AppConfig.screenRouteMatching);
        if (previousFragment != null) {
            fragmentTransaction.remove(previousFragment);
        }
        fragmentTransaction.addToBackStack(null);

        // Shows the match as a dialog tagged screenRouteMatching, with the owner, the logged-in
        // user, the result, this ride and the driver's ride.
        RouteMatchFragment routeMatchFragment = RouteMatchFragment.newInstance(carpool.user, driverUser, result, carpool, driverRide);
        routeMatchFragment.show(fragmentManager, AppConfig.screenRouteMatching);
    }

    /**
     * Has no methods; onAttach only requires the host to implement it.
     */
    public interface OnFragmentInteractionListener {
    }

}

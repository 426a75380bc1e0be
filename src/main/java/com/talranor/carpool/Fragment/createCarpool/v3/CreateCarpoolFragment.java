/*
 * Drives the screen where a user builds and posts a carpool offer: a source and destination place,
 * a monthly or one-time frequency, an audience (everyone or within the company) and car details
 * from the has-car view. The form starts from the current location and the fragment arguments, and
 * place results come back through onActivityResult. Submission goes submitCarpool, then
 * submitIfReady, then postCarpool, which sends buildCarpoolJson to the server. A success
 * broadcasts the new Ride, then either plays a ring animation or moves to the main screen, and
 * finally opens the carpool details and clears the form. Login, logout and company-logout
 * broadcasts reset the audience choice while the fragment is resumed.
 */
package com.talranor.carpool.Fragment.createCarpool.v3;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.afterLogin.DriverPassengerFragment;
import com.talranor.carpool.Activity.myCarpools.MyCarpoolActivity;
import com.talranor.carpool.Activity.placesSuggestion.PlaceSuggestionLauncher;
import com.talranor.carpool.CustomViews.HasCarView;
import com.talranor.carpool.Fragment.BaseFragment;
import com.talranor.carpool.Fragment.company.carpool.CompanyCarpools;
import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.Reciever.relay.delta.ForwardingReceiver;
import com.talranor.carpool.Services.carpoolRecommendation.RecommendedCarpoolService;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.geofencing.MyCarpoolsService;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.CircleProgressDrawable;
import com.talranor.carpool.utils.accountkit.CompanyTutorialDialog;
import com.talranor.carpool.utils.accountkit.SelectRouteDialog;
import com.talranor.carpool.utils.callbacks.ActionCallback;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.constants.LoginType;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;
import com.google.android.gms.maps.model.LatLng;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateCarpoolFragment extends BaseFragment implements ForwardingReceiver.ReceiveListener, DatePickerDialog.OnDateSetListener {
    /**
     * Static, so every instance shares it; set in onCreateView and refreshArguments, and re-read
     * by resetForm through applyArguments.
     */
    public static Bundle sharedArguments;
    @BindView(R.id.card_view_destination)
    public CardView cardViewDestination;
    @BindView(R.id.card_view_source)
    public CardView cardViewSource;
    @BindView(R.id.create_carpool_btn)
    public Button createCarpoolButton;
    @BindView(R.id.destination)
    public TextView destinationTv;
    @BindView(R.id.everyone_tv)
    public TextView everyoneTv;
    @BindView(R.id.source)
    public TextView sourceTv;
    @BindView(R.id.visibility_tv)
    public TextView visibilityTv;
    @BindView(R.id.within_company_tv)
    public TextView withinCompanyTv;
    /**
     * Raw coordinates sent in the request's "loc" array; they are kept alongside sourceLatLng and
     * destinationLatLng, which only gate submission through hasRoute.
     */
    public Double fromLat, fromLon, toLat, toLon;
    AppCompatActivity activity;
    /**
     * Both maps use the keys 0 and 1, which the highlight loops depend on because they fetch
     * entries by index from 0 up to size minus one.
     */
    HashMap<Integer, TextView> frequencyTvs, audienceTvs;
    User user;
    OnFragmentInteractionListener listener;
    @BindView(R.id.iv_drawable)
    ImageView ivDrawable;
    @BindView(R.id.details_layout)
    NestedScrollView detailsLayout;
    @BindView(R.id.success_layout)
    RelativeLayout successLayout;
    @BindView(R.id.visibility_card_view)
    CardView visibilityCardView;
    /**
     * Set from the "comingFromSearch" argument; it decides whether a success plays the animation
     * and whether the form is reset afterwards.
     */
    Boolean comingFromSearch = false;
    /**
     * True after a source place is picked, false after a destination place is picked.
     */
    boolean sourceChosen = true;
    /**
     * Static flag copied into every request as "isCabPool".
     */
    public static boolean cabPool = false;
    public static String actionUserLoggedIn = "com.talranor.carpool.Fragment.createCarpool.v3.CreateCarpoolFragment.ACTION_USER_LOGGED_IN", actionUserLoggedOut = "com.talranor.carpool.Fragment.createCarpool.v3.CreateCarpoolFragment.ACTION_USER_LOGGED_OUT", actionCompanyLogout = "com.talranor.carpool.Fragment.createCarpool.v3.CreateCarpoolFragment.ACTION_COMPANY_LOGOUT";
    ForwardingReceiver receiver;
    Context context;
    /**
     * carpoolId is the server id of the last created ride and is written into each later Ride
     * model as "_id"; previousTimestamp keeps the server timestamp text before it is replaced.
     */
    String carpoolId, previousTimestamp;
    public LatLng sourceLatLng, destinationLatLng;
    /**
     * Empty for a monthly carpool, otherwise the picked date formatted dd/MM/yyyy by onDateSet.
     */
    String specificDay = "";
    View rootView;
    @BindView(R.id.monthly_carpool_tv)
    TextView monthlyCarpoolTv;
    @BindView(R.id.one_time_carpool_tv)
    TextView oneTimeCarpoolTv;
    Unbinder unbinder;
    public static CreateCarpoolFragment newInstance(Bundle bundle) {
        CreateCarpoolFragment createCarpoolFragment = new CreateCarpoolFragment();
        createCarpoolFragment.setArguments(bundle);
        return createCarpoolFragment;
    }
    @BindView(R.id.has_car_view)
    HasCarView hasCarView;
    /**
     * Length in milliseconds of each of the three ring animation steps.
     */
    public static int animationDuration = 300;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_create_carpool, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        activity = (AppCompatActivity) getActivity();
        context = getActivity();
        // The maps must be filled before resetAudience runs, because it calls highlightAudience,
        // which reads them.
        frequencyTvs = new HashMap<>();
        frequencyTvs.put(0, monthlyCarpoolTv);
        frequencyTvs.put(1, oneTimeCarpoolTv);
        audienceTvs = new HashMap<>();
        audienceTvs.put(0, everyoneTv);
        audienceTvs.put(1, withinCompanyTv);

        // fillCurrentLocation runs before applyArguments, so when arguments come from search,
        // fillFromSearch overwrites the source that the current location filled in.
        sharedArguments = getArguments();
        resetAudience();
        fillCurrentLocation();
        applyArguments();
        return rootView;
    }

    /**
     * Replaces the shared arguments and reapplies them to a fragment that is already showing,
     * without rebuilding the view.
     */
    public void refreshArguments(Bundle argu) {
        sharedArguments = argu;
        applyArguments();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_screen_create_carpool_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId()) {
            // The menu's create item goes through the same submit path as the button; only the
            // logged event resource differs.
            case R.id.create:
                submitCarpool(R.string.create_carpool_create_click);
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    void highlightFrequency(TextView tv) {
        // Colours the chosen view with the accent colour and every other one gray; that colour is
        // later read back as the selection by isMonthlyCarpool.
        for (int i = 0; i < frequencyTvs.size(); i++) {
            int colorId = frequencyTvs.get(i).equals(tv) ? R.color.accent : R.color.gray_shade_3;
            frequencyTvs.get(i).setTextColor(ContextCompat.getColor(context, colorId));
        }
    }

    void highlightAudience(TextView tv) {
        // Same colouring rule as highlightFrequency; getVisibility later reads everyoneTv's colour
        // to decide the audience.
        for (int i = 0; i < audienceTvs.size(); i++) {
            int colorId = audienceTvs.get(i).equals(tv) ? R.color.accent : R.color.gray_shade_3;
            audienceTvs.get(i).setTextColor(ContextCompat.getColor(context, colorId));
        }
    }

    /**
     * Turns off both enabled state and clickability, so the click handlers cannot change the
     * highlight while the audience is locked.
     */
    void setAudienceEnabled(boolean enable) {
        everyoneTv.setEnabled(enable);
        withinCompanyTv.setEnabled(enable);
        everyoneTv.setClickable(enable);
        withinCompanyTv.setClickable(enable);
    }

    /**
     * Search arguments fill both places and the car status; other arguments may only carry the car
     * status under the driver key. Any exception is reported to Crashlytics instead of being
     * thrown.
     */
    private void applyArguments() {
        try {
            if (sharedArguments != null) {
                comingFromSearch = sharedArguments.getBoolean("comingFromSearch");
                if (comingFromSearch) fillFromSearch();
                else if (sharedArguments.containsKey(DriverPassengerFragment.driverExtraKey))
                    hasCarView.setCarStatus(sharedArguments.getBoolean(DriverPassengerFragment.driverExtraKey));
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Missing double keys read as 0.0 from the Bundle, so a search bundle without coordinates
     * still gives non-null LatLngs at 0,0 and passes hasRoute.
     */
    private void fillFromSearch() {
        sourceTv.setText(sharedArguments.getString("source"));
        destinationTv.setText(sharedArguments.getString("destination"));
        fromLat = sharedArguments.getDouble("fromLat");
        fromLon = sharedArguments.getDouble("fromLon");
        toLat = sharedArguments.getDouble("toLat");
        toLon = sharedArguments.getDouble("toLon");
        sourceLatLng = new LatLng(fromLat, fromLon);
        destinationLatLng = new LatLng(toLat, toLon);
        hasCarView.setCarStatus(sharedArguments.getBoolean(DriverPassengerFragment.driverExtraKey));
    }

    /**
     * The source is set only when a location exists and ViewUtils accepts its coordinates;
     * otherwise the source fields keep their previous values.
     */
    void fillCurrentLocation() {
        try {
            Location location = ViewUtils.getCurrentLocation();
            if (location != null && ViewUtils.isValidLocation(location.getLatitude(), location.getLongitude())) {
                fromLat = location.getLatitude();
                fromLon = location.getLongitude();
                sourceLatLng = new LatLng(fromLat, fromLon);
                ViewUtils.showAddress(context, fromLat, fromLon, sourceTv, new ActionCallback() {
                    @Override
                    public void onStart() {
                        // The has-car view is refreshed from the showAddress start callback,
                        // reading whatever text sourceTv holds at that moment.
                        updateHasCarView();
                    }

                    @Override
                    public void onStop() {

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick(R.id.visibility_tv)
    public void onVisibilityTvClick() {
        handleVisibilityTap();
    }

    @OnClick(R.id.visibility_card_view)
    public void onVisibilityCardViewClick() {
        handleVisibilityCardTap();
    }

    @OnClick(R.id.everyone_tv)
    public void onEveryoneTvClick() {
        highlightAudience(everyoneTv);
    }

    @OnClick(R.id.within_company_tv)
    public void onWithinCompanyTvClick() {
        highlightAudience(withinCompanyTv);
    }

    @OnClick(R.id.card_view_source)
    public void onSourceCardViewClick() {
        // The second code is the one the search screen is opened with, so results arrive as 333
        // for the source and 444 for the destination and are resolved in handleSuggestion.
        openPlaceSearch(R.string.carpool_source, 111, 333);
    }

    @OnClick(R.id.card_view_destination)
    public void onDestinationCardViewClick() {
        openPlaceSearch(R.string.carpool_destination, 222, 444);
    }

    @OnClick(R.id.monthly_carpool_tv)
    public void onMonthlyCarpoolTvClick() {
        // Only the monthly choice logs an event here; the one-time path shows a date picker
        // instead.
        AppLogger.logResourceInfo(R.string.travel_regularly, context);
        selectMonthly();
    }

    @OnClick(R.id.one_time_carpool_tv)
    public void onOneTimeCarpoolTvClick() {
        selectOneTime();
    }

    @OnClick(R.id.create_carpool_btn)
    public void onCreateCarpoolBtnClick() {
        submitCarpool(R.string.create_carpool_button_click);
    }

    /**
     * A logged-in user sees one of two email dialogs depending on whether a company id is set; a
     * logged-out user sees the login prompt.
     */
    public void handleVisibilityTap() {
        user = SessionManager.getUser(context);
        AppLogger.logResourceInfo(R.string.carpool_visibility_event, context);
        if (UserUtils.isLoggedIn(user))
            showEmailConfirmationIfNeeded();
        else showLoginPrompt();
    }

    /**
     * Unlike the text tap, a logged-in user who already has a company id gets no dialog from a
     * card tap.
     */
    public void handleVisibilityCardTap() {
        user = SessionManager.getUser(context);
        AppLogger.logResourceInfo(R.string.carpool_visibility_event, context);
        if (UserUtils.isLoggedIn(user)) {
            if (user.getCompanyId().trim().isEmpty())
                showConfirmEmailDialog();
        } else showLoginPrompt();
    }

    /**
     * Returns true when the confirm-email tutorial is shown (no company id) and false when the
     * logged-in information dialog is shown.
     */
    public boolean showEmailConfirmationIfNeeded() {
        return user.getCompanyId().trim().isEmpty() ? showConfirmEmailDialog() : showLoggedInEmailDialog();
    }

    private boolean showConfirmEmailDialog() {
        new CompanyTutorialDialog().showTutorial(context, context.getString(R.string.confirm_my_email), context.getString(R.string.confirm_email_id_desc), new CompanyTutorialDialog.TutorialCallback() {
            @Override
            public void onDone() {
                // listener is null after onDetach, so finishing the tutorial after detaching does
                // nothing.
                if (listener != null) listener.onConfirmEmailRequested();
            }
        });
        return true;
    }

    private boolean showLoggedInEmailDialog() {
        new CompanyTutorialDialog().showTutorial(context, context.getString(R.string.got_it), context.getString(R.string.confirm_email_id_desc_logged_in), new CompanyTutorialDialog.TutorialCallback() {
            @Override
            public void onDone() {

            }
        });
        return false;
    }

    public boolean showLoginPrompt() {
        new CompanyTutorialDialog().showTutorial(context, context.getString(R.string.got_it), context.getString(R.string.login_to_access_feature), new CompanyTutorialDialog.TutorialCallback() {
            @Override
            public void onDone() {

            }
        });
        return true;
    }

    /**
     * One-time is highlighted before the picker opens; cancelling the picker switches back to
     * monthly, so one-time does not stay selected without a date.
     */
    public void selectOneTime() {
        highlightFrequency(oneTimeCarpoolTv);
        showDatePicker();
    }

    public void selectMonthly() {
        // Restores the one-time label, which onDateSet replaces with the picked date, and clears
        // specificDay so a monthly request sends an empty day.
        oneTimeCarpoolTv.setText(context.getResources().getString(R.string.one_time));
        highlightFrequency(monthlyCarpoolTv);
        specificDay = "";
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Any earlier receiver is unregistered before a new one is made, so repeated resumes
            // leave only one registration.
            if (receiver != null) context.unregisterReceiver(receiver);
            receiver = new ForwardingReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(actionUserLoggedIn);
            filter.addAction(actionUserLoggedOut);
            filter.addAction(actionCompanyLogout);
            context.registerReceiver(receiver, filter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        try {
            // All three actions lead to the same reset, because each can change whether the user
            // has a company. A null action throws, and the catch below swallows it.
            if (intent.getAction().equals(actionUserLoggedIn) || intent.getAction().equals(actionUserLoggedOut) || intent.getAction().equals(actionCompanyLogout))
                resetAudience();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The audience always goes back to everyone. The within-company choice becomes selectable only
     * for a logged-in user with a non-empty company id; the id is not trimmed here, unlike the
     * checks in the visibility handlers. The return value is always true.
     */
    private boolean resetAudience() {
        highlightAudience(everyoneTv);
        user = SessionManager.getUser(context);
        boolean disabled = !UserUtils.isLoggedIn(user) || user.getCompanyId().isEmpty();
        setAudienceEnabled(!disabled);
        return true;
    }

    // placeReqCode is not used here; the search screen is opened with reqCode
    public void openPlaceSearch(int hintId, int placeReqCode, int reqCode) {
        try {
            AppLogger.logResourceInfo(hintId, context);
            Navigator.openPlacesFromFragment(this, context, reqCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getCarType() {
        return hasCarView.getCarType();
    }

    /**
     * The picker opens on today's date; the choice arrives in onDateSet because this fragment is
     * the listener.
     */
    void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dpd.show(activity.getFragmentManager(), "Datepickerdialog");
        dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                selectMonthly();
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so 1 is added. For example, monthOfYear 2 and dayOfMonth 5
        // become "03" and "05", giving "05/03/" followed by the year.
        String month = "" + (monthOfYear + 1);
        String day = "" + dayOfMonth;
        if (dayOfMonth < 10) {
            day = "0" + dayOfMonth;
        }
        if (monthOfYear < 9) {
            month = "0" + (monthOfYear + 1);
        }
        specificDay = day + "/" + month + "/" + year;
        oneTimeCarpoolTv.setText(specificDay);
    }

    /**
     * The frequency choice is not stored in a field; it is read back from the text colour that
     * highlightFrequency set.
     */
    public boolean isMonthlyCarpool() {
        return monthlyCarpoolTv.getCurrentTextColor() == ContextCompat.getColor(context, R.color.accent);
    }

    public String getSpecificDay() {
        return specificDay;
    }

    /**
     * from is a string resource id that is only logged as the event. A logged-out user is sent to
     * login and nothing is posted.
     */
    public void submitCarpool(int from) {
        AppLogger.logResourceInfo(from, context);
        user = SessionManager.getUser(context);
        if (UserUtils.isLoggedIn(user)) submitIfReady();
        else Navigator.openLogin(context, true, R.string.create_carpool_login_click);
    }

    /**
     * Without both LatLngs the route dialog is shown and no request is sent.
     */
    private void submitIfReady() {
        if (hasRoute()) postCarpool();
        else new SelectRouteDialog().show(context);
    }

    private boolean hasRoute() {
        return sourceLatLng != null && destinationLatLng != null;
    }

    private boolean postCarpool() {
        AppLogger.logResourceInfo(R.string.create_carpool_intiate, context);
        JSONObject carpoolJson = buildCarpoolJson();
        // The endpoint is the server base URL followed by the add_pools string resource.
        String url = new StringBuilder(ServerConfig.getBaseUrl()).append(String.format(context.getResources().getString(R.string.add_pools))).toString();


        // On success the server result is cast to Ride and handed to onCarpoolCreated; any error
        // only shows a toast, and the form keeps its state.
        new RequestService<Ride>(context, url, Ride.class).sendRequest(true, carpoolJson, new ResponseCallback() {
            @Override
            public void onResult(JSONObject error, Object result) {
                if (error == null) {
                    onCarpoolCreated((Ride) result);
                } else {
                    ViewUtils.showToast(context, getString(R.string.error_server_side));
                }
            }
        });
        return true;
    }

    /**
     * Uses the user field, which submitCarpool refreshed before posting. Only the first profile is
     * sent; an exception anywhere, such as an empty profile list, makes the method return null.
     */
    public JSONObject buildUserJson() {
        JSONObject userObj = null;
        try {
            userObj = new JSONObject();
            userObj.put("_id", user.getId());
            userObj.put("age", user.getAge());
            userObj.put("contact", user.getContact());
            userObj.put("email", user.getEmail());
            userObj.put("fbid", user.getFbid());
            userObj.put("image", user.getImage());
            userObj.put("name", user.getName());
            // The same registration id is sent as "regid" and again as the device's "device_id".
            userObj.put("regid", ViewUtils.getRegistrationId(user));
            userObj.put("sex", user.getSex());
            userObj.put("company", user.getCompanyId());

            JSONObject deviceObj = new JSONObject();
            deviceObj.put("OS", AppConfig.osCode);
            deviceObj.put("device_id", ViewUtils.getRegistrationId(user));
            deviceObj.put("device_name", ViewUtils.getDeviceName());
            userObj.put("device", deviceObj);


            JSONObject profileObj = new JSONObject();
            profileObj.put("_id", user.getProfiles().get(0).docId);
            profileObj.put("type", user.getProfiles().get(0).type);
            profileObj.put("url", user.getProfiles().get(0).url);
            profileObj.put("id", user.getProfiles().get(0).id);

            JSONArray profileArray = new JSONArray();
            profileArray.put(0, profileObj);
            userObj.put("profiles", profileArray);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            userObj = null;
        }
        return userObj;
    }

    /**
     * Returns LoginType.typeEveryone when everyoneTv has the accent colour, otherwise typeCompany;
     * if reading the colour throws, it returns 0.
     */
    public int getVisibility() {
        int val = 0;
        try {
            val = everyoneTv.getCurrentTextColor() == ContextCompat.getColor(context, R.color.accent) ? LoginType.typeEveryone : LoginType.typeCompany;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return val;
    }

    /**
     * Errors are logged and the partly filled object is still returned, so the request may lack
     * later keys such as "loc".
     */
    public JSONObject buildCarpoolJson() {
        JSONObject req = new JSONObject();
        try {
            req.put("carModel", "");
            req.put("chargePrice", "");
            req.put("fromName", sourceTv.getText().toString());
            req.put("fuelType", "");
            req.put("carType", getCarType());
            req.put("toName", destinationTv.getText().toString());
            // Start and return times are the fixed values from getStartTime and getReturnTime, not
            // user input.
            req.put("returnTime", getReturnTime());
            req.put("startTime", getStartTime());
            req.put("smoking", "Not allowed");
            req.put("visibility", getVisibility());
            String worksAt = SessionManager.getUser(context).getCompanyId();
            // A blank company becomes null; org.json's put with a null value removes the key, so
            // "company" is left out of the request.
            worksAt = worksAt.trim().length() == 0 ? null : worksAt;
            req.put("company", worksAt);
            req.put("timestamp", "" + System.currentTimeMillis());
            req.put("hasCar", hasCar());
            req.put("otherText", "");
            req.put("specificDay", getSpecificDay());
            req.put("isRegularCarpool", isMonthlyCarpool());

            req.put("isCabPool", cabPool);

            // "loc" is a LineString with destination at index 0 and source at index 1. Each point
            // is [longitude, latitude], the GeoJSON order.
            JSONObject loc = new JSONObject();
            loc.put("type", "LineString");
            JSONArray coordinates = new JSONArray();
            JSONArray sourceCoordinates = new JSONArray();
            JSONArray destinationCoordinates = new JSONArray();

            sourceCoordinates.put(0, fromLon);
            sourceCoordinates.put(1, fromLat);
            destinationCoordinates.put(0, toLon);
            destinationCoordinates.put(1, toLat);
            coordinates.put(0, destinationCoordinates);
            coordinates.put(1, sourceCoordinates);
            loc.put("coordinates", coordinates);
            req.put("loc", loc);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        return req;
    }

    private String getStartTime() {
        return "9:30";
    }

    private String getReturnTime() {
        return "18:30";
    }

    /**
     * Any exception inside is printed and the method still returns true; the caller ignores the
     * result.
     */
    public boolean onCarpoolCreated(Ride ride) {
        try {
            AppLogger.logResourceInfo(R.string.create_carpool_successful, context);
            ViewUtils.showToast(context, context.getResources().getString(R.string.carpool_created_succesfully));
            // carpoolId must be stored before buildCarpoolModel runs below, so the broadcast model
            // carries the server's "_id".
            carpoolId = ride.rideId;
            previousTimestamp = ride.timestampText;
            // Replaces the ride's timestamp with the current UTC time in ISO-8601 form with
            // milliseconds, after keeping the server's value in previousTimestamp.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            ride.timestampText = df.format(new Date());
            ride.setPolyline(ride.timestampText);
            Intent intent = new Intent(MainFragment.ADD_CARPOOL);
            Intent intentMyCarpoolActivity = new Intent(MyCarpoolActivity.ADD_CARPOOL_ACTION);
            Intent intentCompanyCarpool = new Intent(CompanyCarpools.addCarpoolAction);
            Intent intentMainActivity = new Intent("com.talranor.carpool.Activity.main.v3.MainActivity.MOVE_MAIN");

            // All three broadcasts share this bundle: an add-carpool type, position 0 and a Ride
            // rebuilt from the form rather than the server result.
            Bundle newCarpool = new Bundle();
            newCarpool.putInt("type", AppConfig.typeAddCarpool);
            newCarpool.putInt("pos", 0);
            newCarpool.putSerializable("carpool", buildCarpoolModel());
            intent.putExtras(newCarpool);
            intentMyCarpoolActivity.putExtras(newCarpool);
            intentCompanyCarpool.putExtras(newCarpool);

            context.sendBroadcast(intent);
            context.sendBroadcast(intentMyCarpoolActivity);
            context.sendBroadcast(intentCompanyCarpool);

            // Records that a carpool exists before MyCarpoolsService.startIfNeeded runs, so that
            // call can see the flag.
            PreferenceHelper.setCarpoolCreated(context, true);
            MyCarpoolsService.startIfNeeded(context);

            // From search, the animation shows first and navigation follows after a delay;
            // otherwise the main activity is told to move and navigation happens at once.
            if (comingFromSearch)
                showSuccessAnimation();
            else {
                context.sendBroadcast(intentMainActivity);
                finishAndNavigate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Each call rebuilds the request JSON, so the "timestamp" value differs between calls. Returns
     * null if the JSON or the Ride construction fails.
     */
    public Ride buildCarpoolModel() {
        Ride ride = null;
        try {
            JSONObject json = buildCarpoolJson();
            json.put("user", buildUserJson());
            json.put("_id", carpoolId);
            ride = new Ride(json.toString(), false);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        return ride;
    }

    /**
     * The three ring steps take 900 ms in total at 300 ms each, so they end before the 2000 ms
     * delayed navigation.
     */
    private void showSuccessAnimation() {
        successLayout.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.GONE);
        CircleProgressDrawable drawable = new CircleProgressDrawable.Builder()
                .setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
                .setBorderColor(getResources().getColor(android.R.color.darker_gray))
                .setProgressColor(getResources().getColor(android.R.color.holo_green_light))
                .setFillColor(getResources().getColor(android.R.color.holo_blue_dark)).build();
        ivDrawable.setImageDrawable(drawable);

        Animator ringAnimator = createRingAnimator(drawable);
        ringAnimator.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAndNavigate();
            }
        }, 2000);
    }

    /**
     * Two separate Ride models are built: one for the details screen and one for the
     * recommendation service. The form is reset only when the user did not come from search.
     */
    public void finishAndNavigate() {
        try {
            Navigator.openMoreInfo(context, buildCarpoolModel());
            activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
            Bundle bundle = new Bundle();
            bundle.putSerializable("recommendedCarpool", buildCarpoolModel());
            RecommendedCarpoolService.startRecommendation(context, bundle);//get recommendations for created user carpool
            if (!comingFromSearch)
                resetForm();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * applyArguments runs before the explicit resets, so the car status is then forced back to
     * true and the destination is cleared even if the shared arguments filled them. The source is
     * filled again from the current location.
     */
    void resetForm() {
        resetAudience();
        applyArguments();
        hasCarView.setCarStatus(true);
        destinationTv.setText("");
        destinationLatLng = null;
        selectMonthly();
        fillCurrentLocation();
        detailsLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
    }

    private Animator createRingAnimator(CircleProgressDrawable drawable) {
        //Animate circle scale to make ring appear
        AnimatorSet scaleRingAnimatorSet = new AnimatorSet();
        // The first step starts from the drawable's progress value; the next two start at 0.75.
        ObjectAnimator scaleAnimator1 = ObjectAnimator.ofFloat(drawable, "circleScale", drawable.getProgress(), 0.88f);
        scaleAnimator1.setDuration(animationDuration);
        // CycleInterpolator(1) maps time to a full sine cycle. With 0.75 to 0.83 the scale rises
        // to 0.83, falls to 0.67 and returns to 0.75, giving a pulse instead of a one-way change.
        scaleAnimator1.setInterpolator(new CycleInterpolator(1));

        ObjectAnimator scaleAnimator2 = ObjectAnimator.ofFloat(drawable, "circleScale", 0.75f, 0.83f);
        scaleAnimator2.setDuration(animationDuration);
        scaleAnimator2.setInterpolator(new CycleInterpolator(1));

        ObjectAnimator scaleAnimator3 = ObjectAnimator.ofFloat(drawable, "circleScale", 0.75f, 0.80f);
        scaleAnimator3.setDuration(animationDuration);
        scaleAnimator3.setInterpolator(new CycleInterpolator(1));

        // playSequentially gives three shrinking pulses of 300 ms each.
        scaleRingAnimatorSet.playSequentially(scaleAnimator1, scaleAnimator2, scaleAnimator3);
        return scaleRingAnimatorSet;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface make attachment throw; a valid host is handed
        // this fragment through registerFragment.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
            listener.registerFragment(this);
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                // 111 and 222 return a PlacePicker result; 333 and 444 return a suggestion that
                // handleSuggestion still has to resolve. Results that are not RESULT_OK are
                // ignored.
                case 111: {
                    handleSourceResult(resultCode, data);
                    break;
                }
                case 222: {
                    handleDestinationResult(resultCode, data);
                    break;
                }
                case 333: {
                    if (resultCode == Activity.RESULT_OK) handleSuggestion(data, true);
                    break;
                }
                case 444: {
                    if (resultCode == Activity.RESULT_OK) handleSuggestion(data, false);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleSourceResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            handleSourcePlace(data);
        }
    }

    private void handleDestinationResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            handleDestinationPlace(data);
        }
    }

    private void handleSourcePlace(Intent data) {
        try {
            // sourceChosen is set before parsing, so it changes even when reading the place fails.
            sourceChosen = true;
            com.google.android.gms.location.places.Place place = com.google.android.gms.location.places.ui.PlacePicker.getPlace(context, data);
            sourceLatLng = place.getLatLng();
            fromLat = sourceLatLng.latitude;
            fromLon = sourceLatLng.longitude;
            sourceTv.setText(place.getName());
            updateHasCarView();
        } catch (Exception ex) {
            ex.printStackTrace();
            sourceTv.setText("");
            sourceLatLng = null;
        }
    }

    private void handleDestinationPlace(Intent data) {
        try {
            // sourceChosen is false from here on, even if reading the place fails.
            sourceChosen = false;
            com.google.android.gms.location.places.Place place = com.google.android.gms.location.places.ui.PlacePicker.getPlace(context, data);
            destinationLatLng = place.getLatLng();
            toLat = destinationLatLng.latitude;
            toLon = destinationLatLng.longitude;
            destinationTv.setText(place.getName());
            updateHasCarView();
        } catch (Exception ex) {
            // Clearing destinationLatLng makes the next submit show the route dialog instead of
            // posting.
            ex.printStackTrace();
            destinationTv.setText("");
            destinationLatLng = null;
        }
    }

    /**
     * isSource tells fetchPlaceDetails which end to resolve; the listener sets the text,
     * coordinates and LatLng for that end and refreshes the has-car view.
     */
    public void handleSuggestion(Intent data, boolean isSource) {
        try {
            Bundle bundle = data.getExtras();
            PlaceSuggestionLauncher.fetchPlaceDetails(context, bundle, isSource, new PlaceSuggestionLauncher.PlaceSuggestionListener() {
                @Override
                public void onStartLocationResolved(LatLng latLng, String name) {
                    sourceTv.setText(name);
                    fromLat = latLng.latitude;
                    fromLon = latLng.longitude;
                    sourceLatLng = latLng;
                    updateHasCarView();
                }

                @Override
                public void onEndLocationResolved(LatLng latLng, String name) {
                    destinationTv.setText(name);
                    toLat = latLng.latitude;
                    toLon = latLng.longitude;
                    destinationLatLng = latLng;
                    updateHasCarView();
                }

                @Override
                public void onError() {
                    // A failed lookup clears both ends, not only the one being resolved.
                    sourceTv.setText("");
                    sourceLatLng = null;
                    destinationTv.setText("");
                    destinationLatLng = null;
                    ViewUtils.notifyPlacesCleared(context);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes the current place texts, which are empty strings if reading a view fails.
     */
    void updateHasCarView() {
        hasCarView.setRideDetails(getSourceText(), getDestinationText());
    }

    String getSourceText() {
        String source = "";
        try {
            source = sourceTv.getText().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return source;
    }

    /**
     * The value sent as "hasCar" comes from the view's passenger selection.
     */
    public boolean hasCar() {
        return hasCarView.isPassengerSelected();
    }

    String getDestinationText() {
        String destination = "";
        try {
            destination = destinationTv.getText().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return destination;
    }

    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
            unbinder.unbind();
            ViewUtils.removeFromParent(rootView);
            // The receiver is unregistered here and set to null, so the next onResume registers a
            // new one instead of unregistering a stale one.
            if (receiver != null) context.unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener keeps the confirm-email callback from calling a detached host.
        listener = null;
    }

    /**
     * The host activity must implement this; it receives the fragment on attach and handles the
     * request to confirm a company email.
     */
    public interface OnFragmentInteractionListener {
        void registerFragment(Fragment fragment);

        void onConfirmEmailRequested();
    }
}

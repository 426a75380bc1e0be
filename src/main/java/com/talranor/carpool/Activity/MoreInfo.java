/*
 * Edits a carpool's extra details: start and return times, daily charge, car model and free text.
 * onCreate reads the Ride from the intent extras, hides the car and price cards when the ride has
 * no car, and prefills each field from the ride. The time rows open a picker, and the static
 * timePickerMode decides which label receives the picked time. The update menu item sends a Ride
 * built from the fields, using stored values for empty ones. On success the stored ride is
 * patched, broadcast to other screens, and the user is routed on by goToNextScreen, which Back and
 * Up also use.
 */
package com.talranor.carpool.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.R;
import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.Activity.myCarpools.MyCarpoolActivity;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Activity.recommendedCarpools.RecommendedCarpoolActivity;
import com.talranor.carpool.Fragment.company.carpool.CompanyCarpools;
import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.DateUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.accountkit.loader.LoaderDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import org.json.JSONObject;

public class MoreInfo extends BaseAppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * True only when the ride's hasCar is true; decides whether the car model and charge cards are
     * shown.
     */
    boolean chargeEnabled = false;
    /**
     * List position read from the "pos" extra and sent back unchanged in the update broadcasts so
     * receivers can find the edited row.
     */
    int position = 0;
    /**
     * Ride being edited, taken from the "carpool" extra; it supplies fallbacks for empty fields
     * and is patched in place after a successful update.
     */
    Ride carpool;
    boolean fromPoolDetail = false;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    //Declare All views and widgets
    ProgressDialog progressDialog;
    @BindView( R.id.start_time)
    TextView startTime;
    @BindView( R.id.return_time)
    TextView returnTime;

    @BindView( R.id.daily_charge_price_tv)
    TextView chargePriceTv;
    @BindView( R.id.charge_price_card_view)
    CardView chargePriceCardView;
    @BindView( R.id.car_model_tv)
    TextView carModelTv;
    @BindView( R.id.car_model_card_view)
    CardView carModelCardView;
    @BindView(R.id.start_time_ll)LinearLayout startTimeLl;
    @BindView(R.id.return_time_ll)LinearLayout returnTimeLl;


    @BindView(R.id.charge_price_edit_text)
    EditText priceEditText;
    @BindView(R.id.car_model_edit_text) EditText carModelEditText;
    @BindView( R.id.other_edit_text)EditText mOthersEditText;
    //Declare other objects
    static int timePickerMode = 0;
    AppCompatActivity activity;
    /**
     * Holds the application context, not the activity, and is used for resources, preferences,
     * logging and the success toast.
     */
    Context context;
    User userInfo;
    //Declare constants
    public final int noPosition = -1;
    /**
     * startPosition and returnPosition are the values stored in timePickerMode to choose which
     * label the picker writes; noPosition matches neither.
     */
    public final int startPosition = 0;
    public final int returnPosition = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Construct the activity view
        setContentView(R.layout.more_info_layout);
        //Set the view using butterknife
        ButterKnife.bind(this);
        context = getApplicationContext();
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));
        setSupportActionBar(toolbar);
        ViewUtils.setupActionBar(getSupportActionBar(), this,-1, R.string.actionbar_generic_title);
        // The session user is needed later by goToNextScreen to check for a phone number.
        userInfo = SessionManager.getUser(context);
        AppLogger.identifyMixpanelUser(userInfo.getId());
        this.activity = this;
        //Check for the intent extras
        try
        {
            // If the extras or the "carpool" entry are missing, the exception is caught below and
            // the card visibility stays as the layout defines it.
            Bundle extras = getIntent().getExtras();
            carpool = (Ride) extras.getSerializable("carpool");
            position = extras.getInt("pos");
            fromPoolDetail = extras.getBoolean("fromPoolDetail");
            // hasCar is a boxed Boolean, so null is treated as no car.
            chargeEnabled = carpool.hasCar != null ? carpool.hasCar : false;

            // Without a car the car model views are hidden; with one they keep their layout
            // visibility, while the price views are set explicitly either way.
            carModelCardView.setVisibility(!chargeEnabled ? View.GONE : carModelCardView.getVisibility());
            carModelTv.setVisibility(!chargeEnabled ? View.GONE : carModelTv.getVisibility());
            chargePriceTv.setVisibility(chargeEnabled ? View.VISIBLE : View.GONE);
            chargePriceCardView.setVisibility(chargeEnabled ? View.VISIBLE : View.GONE);
        }catch(Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        // Runs even if reading the extras failed; a null carpool then throws inside
        // populateFields, where it is caught and logged.
        populateFields();
        configureSoftInputMode();
    }

    private void configureSoftInputMode() {
        try {
            // Keeps the soft keyboard hidden when the screen opens so the edit fields do not raise
            // it; any failure here is ignored.
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Each field gets the ride's value, or keeps whatever text the layout already shows when that
     * value is empty.
     */
    public void populateFields() {
        try {
            startTime.setText(textOrCurrent(carpool.getStartTime(), startTime));
            returnTime.setText(textOrCurrent(carpool.getReturnTime(), returnTime));
            priceEditText.setText(textOrCurrent(carpool.getChargePrice(), priceEditText));
            carModelEditText.setText(textOrCurrent(carpool.getCarModel(), carModelEditText));
            mOthersEditText.setText(textOrCurrent(carpool.getOtherText(), mOthersEditText));
        }catch(Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Returns text unless it is empty, in which case the view's current text is kept; for example
     * "" with a label showing "09:00" yields "09:00".
     */
    protected CharSequence textOrCurrent(String text, TextView textview) {
        CharSequence result = text;
        try {
            result = text.isEmpty() ? textview.getText() : text;
        } catch (Exception ex) {
            ex.printStackTrace();
            // A null text makes isEmpty throw, so the result becomes "" rather than the view's
            // current text.
            result = "";
        }
        return result;
    }

    /**
     * public void showTimePicker(int mHour, int mMinute)
     * shows the time picker as dialog and does the necessary operations
     * @param mHour , int
     * @param mMinute , int
     */
    public void showTimePicker(int mHour, int mMinute) {
        // Launch Time Picker Dialog
        try {
            // The listener routes the picked time into one of the two labels according to the
            // shared timePickerMode.
            TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                    // Mode 0 writes the start label; any other mode goes on to the return check.
                    if (timePickerMode == MoreInfo.this.startPosition)
                        setStartTime(hourOfDay, minute);
                    else
                        setReturnTimeIfNeeded(hourOfDay, minute);
                }

                public boolean setReturnTimeIfNeeded(int hourOfDay, int minute) {
                    // Only mode 1 writes the return label, so a mode such as noPosition writes
                    // nothing and returns false.
                    return timePickerMode == MoreInfo.this.returnPosition ? setReturnTime(hourOfDay, minute) : false;
                }

                public boolean setReturnTime(int hourOfDay, int minute) {
                    returnTime.setText(formatTime(hourOfDay, minute));
                    return true;
                }

                public boolean setStartTime(int hourOfDay, int minute) {
                    startTime.setText(formatTime(hourOfDay, minute));
                    return true;
                }
            }, mHour, mMinute, true);
            tpd.setTitle(activity.getResources().getString(R.string.select_time));
            // Shown through the platform fragment manager under the tag "TimePicker"; any failure
            // is only printed.
            tpd.show(getFragmentManager(), "TimePicker");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pads each part to two digits, so 7 and 5 give "07:05" and 14 and 30 give "14:30".
     */
    public String formatTime(int hourOfDay, int minute) {
        String hrSt = hourOfDay + "";
        String minSt = minute + "";
        hrSt = hourOfDay < 10 ? "0" + hourOfDay : hrSt;
        minSt = minute < 10 ? "0" + minute : minSt;
        return hrSt + ":" + minSt;
    }

    /**
     * public String getStartTimeText()
     * entered start time, or the carpool's start time if nothing was entered
     * @return String startTime
     */
    public String getStartTimeText() {
        // An empty label falls back to the ride's stored start time, so the request never sends an
        // empty time when one is stored.
        return startTime.getText().toString().isEmpty() ? carpool.startTime : startTime.getText().toString();
    }

    /**
     * public String getReturnTimeText()
     * entered return time, or the carpool's return time if nothing was entered
     * @return String returnTime
     */
    public String getReturnTimeText() {
        return returnTime.getText().toString().isEmpty() ? carpool.returnTime : returnTime.getText().toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_more_info, menu);
        return true;
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            AppLogger.trackResourceEvent(context, R.string.more_info_screen);
            AppLogger.trackMixpanelResource(context, R.string.more_info_screen);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Update sends the edits; Up routes like Back, and if goToNextScreen throws, onBackPressed is
     * used instead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = true;
        switch (id) {
            case R.id.update:
                updateCarpool();
                break;
            case android.R.id.home:
                try {
                    goToNextScreen();
                } catch (Exception ex) {
                    onBackPressed();
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        try {
            // The default back handling runs first, then the screen routes onward, which may start
            // another activity as this one closes.
            super.onBackPressed();
            AppLogger.trackMixpanelResource(this.context, R.string.more_info_screen_back_press);
            goToNextScreen();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Routes to the phone number screen if the user has no contact, otherwise to recommendations
     * once, otherwise just closes.
     */
    private void goToNextScreen() {
        //check if phone number is present
        if (userInfo.getContact().isEmpty()) {
            //Move to number screen
            Intent addContact = new Intent(this, AddPhoneActivity.class);
            startActivity(addContact);
            activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
            finish();
        } else if (PreferenceHelper.shouldShowRecommendations(context)) {
            // The flag is cleared before launching, so recommendations are shown after this screen
            // only once.
            PreferenceHelper.setShowRecommendations(context, false);
            Intent intent = new Intent(this, RecommendedCarpoolActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
            finish();
        } else {
            ViewUtils.closeScreen(this);
        }
    }

    //Sends the edited details to the server when the update menu item is tapped
    public void updateCarpool() {

        // Shows the loader, builds the request body from the fields, then calls the update
        // endpoint for this ride's id.
        showProgress();
        AppLogger.trackMixpanelResource(this.context, R.string.more_info_screen_update_click);
        Ride ride = buildCarpool();
        // The update_pools string resource is a format pattern into which the ride id is inserted,
        // then appended to the API base URL.
        String url = ServerConfig.getApiBaseUrl() + String.format(context.getResources().getString(R.string.update_pools), carpool.rideId );
        RequestService <Ride> requestService = new RequestService<>(context, url, Ride.class );

        requestService.updateModel(false, ride, new ResponseCallback() {
            @Override
            public void onResult(JSONObject jsonObject, Object object) {
                dismissProgress();
                // The loader is dismissed for every reply, but only a null jsonObject is handled
                // as success, with object cast to the updated Ride.
                if( jsonObject == null ) {
                    onCarpoolUpdated( (Ride) object );
                }
            }
        });
    }

    //Butterknife click handlers
    @OnClick(R.id.start_time_ll)
    public void onStartTimeLayoutClick() {
        // Opens the picker preset to the ride's stored start time.
        openTimePicker(startPosition, getStartHour(), getStartMinute() );
    }

    @OnClick(R.id.return_time_ll)
    public void onReturnTimeLayoutClick() {
        openTimePicker(returnPosition, getReturnHour(), getReturnMinute() );
    }

    /** Getter for default minute for return time .
     * The return minute value is set as the current system time if not set in the intent *
     * @return returnMinute , int
     */
    protected int getReturnMinute() {
        // With no ride the current minute is used; otherwise the minute is parsed from the ride's
        // stored return time, not from the label.
        return ( carpool == null ? Calendar.getInstance().get(Calendar.MINUTE):
                DateUtils.parseMinute(carpool.getReturnTime()));
    }

    protected int getReturnHour() {
        return ( carpool == null ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY):
                DateUtils.parseHour(carpool.getReturnTime()));
    }

    protected int getStartMinute() {
        return ( carpool == null ? Calendar.getInstance().get(Calendar.MINUTE):
                DateUtils.parseMinute(carpool.getStartTime()));
    }

    protected int getStartHour() {
        return ( carpool == null ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY):
                DateUtils.parseHour(carpool.getStartTime()));
    }

    public void openTimePicker(int type, int hour, int mins) {
        // timePickerMode is static, so its value is shared by every instance until the next picker
        // is opened.
        timePickerMode = type;
        showTimePicker(hour, mins);
    }

    /**
     * Each text field falls back to the ride's stored value when empty; if a read throws, the
     * partly filled Ride is still returned.
     */
    public Ride buildCarpool() {
        Ride ride = new Ride();
        try {
            ride.carModel = getCarModelText();
            ride.chargePrice = getPriceText();
            ride.returnTime = getReturnTimeText();
            ride.startTime = getStartTimeText();
            // The smoking value is always sent as this fixed string, whatever the ride held.
            ride.smoking = "Not allowed";
            ride.otherText = getOthersText();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return ride;
    }

    public String getPriceText() {
        // An empty price field sends the stored price instead, so clearing the field does not
        // clear the price.
        return priceEditText.getText().toString().isEmpty() ? carpool.chargePrice : priceEditText.getText().toString();
    }

    public String getCarModelText() {
        return carModelEditText.getText().toString().isEmpty() ? carpool.carModel : carModelEditText.getText().toString();
    }

    public String getOthersText() {
        return mOthersEditText.getText().toString().isEmpty() ? carpool.otherText : mOthersEditText.getText().toString();
    }

    /**
     * Runs after a successful update: patches the stored ride, tells other screens, shows a toast
     * and routes onward.
     */
    public void onCarpoolUpdated( Ride ride ) {
        AppLogger.trackMixpanelResource(this.context, R.string.more_info_screen_update_success);

        // Must run before the bundles are built so that receivers get the server's values, not the
        // pre-edit ones.
        applyCarpool(ride);
        // This broadcast carries no extras; the other three share one bundle with the edit type,
        // position and updated ride.
        Intent intent = new Intent( MainActivity.ACTION_CARPOOL_UPDATED );

        Intent intentMainFragment = new Intent(MainFragment.EDIT_CARPOOL);
        Intent myCarPoolIntent = new Intent(MyCarpoolActivity.EDIT_CARPOOL_ACTION);
        Intent companyIntent = new Intent(CompanyCarpools.editCarpoolAction);
        Bundle bundle = new Bundle();
        bundle.putInt("type", AppConfig.typeEditCarpool);
        bundle.putInt("pos", position);
        bundle.putSerializable("carpool", carpool);
        intentMainFragment.putExtras(bundle);
        myCarPoolIntent.putExtras(bundle);
        companyIntent.putExtras(bundle);
        this.activity.sendBroadcast(intentMainFragment);
        this.activity.sendBroadcast(myCarPoolIntent);
        this.activity.sendBroadcast(companyIntent);
        this.activity.sendBroadcast( intent );

        //Send to pool detail fragment
        Intent poolDetailIntent = new Intent("com.talranor.carpool.Fragment.poolDetail.REFRESH_DETAILS");
        // The detail screen's refresh broadcast gets only the updated ride, without type or
        // position.
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("carpool", carpool);
        poolDetailIntent.putExtras(bundle1);
        this.activity.sendBroadcast( poolDetailIntent );
        // Show a toast and move on to the next screen.
        Toast.makeText(context, R.string.carpool_updated, Toast.LENGTH_SHORT).show();
        goToNextScreen();
    }

    //Method to dismiss progressDialog/AlertDialog
    public void dismissProgress()
    {
        try
        {
            // Dismisses the most recent loader; if none was created, the exception is caught and
            // printed.
            progressDialog.dismiss();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    //Method to show progressDialog
    public void showProgress()
    {
        try
        {
            // A new loader is created on each call and replaces the previous reference, so only
            // the latest one can be dismissed.
            progressDialog = new LoaderDialog(this);
            // A transparent window background makes only the loader's own content visible.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    //Method to call when there is a success in response
    public void applyCarpool( Ride ride )
    {
        try
        {
            // Copies the server's returned values into the stored ride so later broadcasts and
            // fallbacks use them.
            carpool.carModel = ride.carModel;
            carpool.chargePrice = ride.chargePrice;
            carpool.fuelType = ride.getFuelType();
            carpool.returnTime = ride.getReturnTime();
            carpool.startTime = ride.getStartTime();
            carpool.otherText = ride.getOtherText();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Recolors the selected item view black; it assumes the first child of the AdapterView is a
     * TextView.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // set selected item text color
        ((TextView) parent.getChildAt(0)).setTextColor(context.getResources().getColor(R.color.black));
    }

    /**
     * Nothing to do when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}

/*
 * Collects an instant carpool request and sends it to the server: source and destination, start
 * and return times, and a phone number. Place names and coordinates arrive as intent extras built
 * by createArguments. The place picker and phone login can replace them, and their results return
 * through onActivityResult, which routes each one by request code to a PmrAction handler. On Done
 * the same handler classes check the inputs and the payment-terms box must be ticked.
 * buildRequestJson then turns the view text and coordinates into the request body, and a
 * successful response stores the ride id and moves on to PendingCarpoolRequest.
 */
package com.talranor.carpool.Activity.pmrPlus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.PendingCarpoolRequest;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.pmrPlus.actions.DestinationAction;
import com.talranor.carpool.Activity.pmrPlus.actions.PhoneAction;
import com.talranor.carpool.Activity.pmrPlus.actions.PmrAction;
import com.talranor.carpool.Activity.pmrPlus.actions.ReturnTimeAction;
import com.talranor.carpool.Activity.pmrPlus.actions.SourcePlaceAction;
import com.talranor.carpool.Activity.pmrPlus.actions.StartTimeAction;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.CarpoolRequest;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.AccountKitHelper;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;
import com.google.android.gms.maps.model.LatLng;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PmrInstantDetails extends AppCompatActivity {

	@BindView(R.id.source)
	public TextView source;

	@BindView(R.id.destination)
	public TextView destination;

	@BindView(R.id.start_time)
	public TextView startTimeTv;

	@BindView(R.id.return_time)
	public TextView returnTimeTv;


    @BindView(R.id.phone)
    public TextView phone;

    @BindView(R.id.done)
    public TextView done;

    @BindView(R.id.driver_rb)
    public TextView driverRb;
    @BindView(R.id.passenger_rb)
    public TextView passengerRb;
    @BindView(R.id.both_rb)
    public TextView bothRb;
    @BindView(R.id.terms_to_pay)
    public CheckBox termsToPay;


    /**
     * These are boxed so they stay null when onCreate cannot read the extras at all. A Bundle that
     * exists but lacks a key gives 0.0 instead, because getDouble defaults to zero.
     */
    public Double sourceLat, sourceLng;
    public Double destinationLat, destinationLng;

    public Context context;

	/**
	 * Builds the extras that onCreate reads, under the same keys. If either LatLng is null, the
	 * exception is caught and an empty Bundle is returned, so no partial values survive. onCreate
	 * then shows empty text and sets every coordinate to 0.0.
	 */
	public static Bundle createArguments(String source, String destination,
                                         LatLng sourceLatLng, LatLng destinationLatLng) {
	    Bundle args;
        try {
            args = new Bundle();
            args.putString("source", source);
            args.putString("destination", destination);
            args.putDouble("sourceLat", sourceLatLng.latitude);
            args.putDouble("sourceLng", sourceLatLng.longitude);
            args.putDouble("destinationLat", destinationLatLng.latitude);
            args.putDouble("destinationLng", destinationLatLng.longitude);
        }
        catch (Exception e)
        {
           args = new Bundle();
        }
		return args;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pmr_instant_details);

		ButterKnife.bind(this);

		context = getApplicationContext();

		// Without extras, args is null and the first setText throws. The catch then leaves the
		// text views as laid out and all four coordinates null.
		try {
			Bundle args = getIntent().getExtras();
			source.setText(args.getString("source"));
			destination.setText(args.getString("destination"));

			sourceLat = args.getDouble("sourceLat");
			sourceLng = args.getDouble("sourceLng");
			destinationLat = args.getDouble("destinationLat");
			destinationLng = args.getDouble("destinationLng");
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@OnClick(R.id.start_time)
	public void startTimeClicked() {

		// Opens a 24-hour picker preset to 9:30. The chosen time goes into startTimeTv, which
		// buildRequestJson later sends as startTime.
		TimePickerDialog tsd = TimePickerDialog.newInstance(
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
						// Hour and minute are joined by a colon with no padding, so 9 and 5 give
						// "9:5".
						startTimeTv.setText(hourOfDay + ":" + minute);
					}
				}, 9, 30, true
		);
		tsd.setTitle(getResources().getString(R.string.select_time));
		tsd.show(getFragmentManager(), "TimePicker");
	}


	@OnClick(R.id.return_time)
	public void returnTimeClicked() {

		// Works like the start picker, but it is preset to 18:30 and writes returnTimeTv, which is
		// sent as returnTime.
		TimePickerDialog tsd = TimePickerDialog.newInstance(
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
						returnTimeTv.setText(hourOfDay + ":" + minute);
					}
				}, 18, 30, true
		);
		tsd.setTitle(getResources().getString(R.string.select_time));
		tsd.show(getFragmentManager(), "TimePicker");
	}

    @OnClick(R.id.source)
    public void onSourceClicked() {
        // 1111 here and 2222 below are the codes that createResultHandlers maps to
        // SourcePlaceAction and DestinationAction.
        launchPicker(R.string.carpool_source, 1111);
    }

    @OnClick(R.id.destination)
    public void onDestinationClicked() {
        launchPicker(R.string.carpool_destination, 2222);
    }

    @OnClick(R.id.phone)
    public void onPhoneClicked() {
        requestPhoneNumber();
    }

    void requestPhoneNumber() {
        // Code 3333 sends the login result to PhoneAction in onActivityResult.
        AccountKitHelper.startLogin(this, R.string.instant_add_phone, 3333);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 4444 restarts the phone login whatever the grant results are. Other codes are
        // ignored.
        switch (requestCode) {
            case 4444:
                requestPhoneNumber();
                break;
        }
    }

    @OnClick(R.id.done)
    public void onDoneClicked() {


        // All inputs are checked first, then the terms box and the JSON. Nothing is sent unless
        // every check passes.
        if (validateInputs()) {
            if (termsToPay.isChecked() && buildRequestJson() != null) {
                // buildRequestJson reads the current view text, so this call builds a new object
                // from the same inputs.
                JSONObject requestJson = buildRequestJson();
                // The endpoint is the API base URL followed by the add_request string resource.
                String requestUrl = new StringBuilder(ServerConfig.getApiBaseUrl())
                        .append(String.format(context.getResources().getString(R.string.add_request)))
                        .toString();

                new RequestService<CarpoolRequest>(context, requestUrl, CarpoolRequest.class)
                        .sendRequest(true, requestJson, new ResponseCallback() {
                            @Override
                            public void onResult(JSONObject error, Object response) {
                                // A non-null error object means failure. In that case only a
                                // generic server-error message is shown and this screen stays
                                // open.
                                if (error == null)
                                    onRequestSubmitted((CarpoolRequest) response);
                                else
                                    ViewUtils.showMessage(PmrInstantDetails.this.context, getString(R.string.error_server_side));
                            }
                        });
            } else {
                ViewUtils.showMessage(context, "Please accept the payment terms");
            }
        } else {
            ViewUtils.showMessage(context, "Please fill all the details");
        }
    }

    /**
     * Runs only on success. It logs the submitted message, stores the returned ride id, opens
     * PendingCarpoolRequest and finishes this screen. The return value is always false and
     * onDoneClicked ignores it.
     */
    boolean onRequestSubmitted(CarpoolRequest carpoolRequest) {
        AppLogger.logResourceError(R.string.carool_request_submitted, context);

        PreferenceHelper.saveRideId(context, carpoolRequest.rideId);


        Intent intent = new Intent(context, PendingCarpoolRequest.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        return false;
    }


    /**
     * Builds the request body from the current view text and coordinates. "user" is added only
     * when the session user's id is non-empty. "loc" is a GeoJSON-style LineString. Any exception
     * is reported to Crashlytics and makes the method return null.
     */
    private JSONObject buildRequestJson() {
        JSONObject json = new JSONObject();
        try {
            User currentUser = SessionManager.getInstance(context);
            String userId = currentUser.getId();

            json.put("fromName", source.getText().toString());
            json.put("toName", destination.getText().toString());

            json.put("startTime", startTimeTv.getText().toString());
            json.put("returnTime", returnTimeTv.getText().toString());

            json.put("phone", phone.getText().toString());

            if (!userId.isEmpty())
                json.put("user", userId);


            JSONObject locJson = new JSONObject();
            locJson.put("type", "LineString");

            JSONArray coOrdinateArray = new JSONArray();
            JSONArray sourceArray = new JSONArray();
            JSONArray destinationArray = new JSONArray();

            // positions are written as [longitude, latitude]
            sourceArray.put(0, sourceLng);
            sourceArray.put(1, sourceLat);

            destinationArray.put(0, destinationLng);
            destinationArray.put(1, destinationLat);

            // Destination goes at index 0 and source at index 1. A source at lat 12.9, lng 77.6
            // therefore gives [[destLng, destLat], [77.6, 12.9]].
            coOrdinateArray.put(0, destinationArray);
            coOrdinateArray.put(1, sourceArray);

            locJson.put("coordinates", coOrdinateArray);
            json.put("loc", locJson);



        } catch (Exception e) {
            Crashlytics.logException(e);
            json = null;
        }

        return json;
    }

	/**
	 * Runs the five PmrAction checks in order and stops at the first failure, so later actions are
	 * not consulted. The result is true only when all five pass.
	 */
	private boolean validateInputs(){
        ArrayList<PmrAction> actionList = new ArrayList<>();
        actionList.add(new SourcePlaceAction(this));
        actionList.add(new DestinationAction(this));
        actionList.add(new PhoneAction(this));
        actionList.add(new StartTimeAction(this));
        actionList.add(new ReturnTimeAction(this));

        for (PmrAction action : actionList) {
            if (!action.isValid()) {
                return false;
            }
        }

        return true;
    }

    /**
     * errorMsg is only passed to AppLogger.logResourceError, and requestCode comes back in
     * onActivityResult. If opening the picker throws, the exception is printed and swallowed and
     * the screen stays unchanged.
     */
    public void launchPicker(int errorMsg, int requestCode) {
        try {
            AppLogger.logResourceError(errorMsg, context);
            Navigator.openPlacesFromActivity(this, requestCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A new handler map is built for each result, and only 1111, 2222 and 3333 have entries.
		HashMap<Integer, PmrAction> actions = createResultHandlers();

		// Results other than RESULT_OK are ignored, so a cancelled picker or login changes nothing
		// here.
		if(resultCode == Activity.RESULT_OK){
            PmrAction action = actions.get(requestCode);
            action.handleResult(data);
		}
	}

    private HashMap<Integer, PmrAction> createResultHandlers() {
        HashMap<Integer, PmrAction> actionMap = new HashMap<>();

        actionMap.put(1111, new SourcePlaceAction(this));
        actionMap.put(2222, new DestinationAction(this));
        actionMap.put(3333, new PhoneAction(this));

        return actionMap;
    }
}

/*
 * Shows a role choice after login. Tapping the driver or passenger card opens the create-carpool
 * screen with a boolean extra saying which role was picked, then finishes the host activity. The
 * skip link finishes the host without opening anything.
 */
package com.talranor.carpool.Activity.afterLogin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

public class DriverPassengerFragment extends Fragment implements View.OnClickListener {

    /**
     * Key of the boolean extra sent to the create-carpool screen: true for driver, false for
     * passenger.
     */
    public static String driverExtraKey = "isDriver";
    CardView driverCard, passengerCard;
    View rootView;
    Context appContext;
    Activity hostActivity;

    TextView skipText;

    public DriverPassengerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Detaches a view kept from an earlier onCreateView before a new one is inflated.
        ViewUtils.removeFromParent(rootView);

        rootView = inflater.inflate(R.layout.driver_passenger, container, false);

        // The application context is used for navigation and the host activity for finishing, so
        // finishWithRole needs both set here.
        appContext = getActivity().getApplicationContext();
        hostActivity = getActivity();

        bindViews(rootView);
        setClickListeners();

        // Underlines the skip text.
        skipText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        return rootView;
    }

    public void setClickListeners() {
        driverCard.setOnClickListener(this);
        passengerCard.setOnClickListener(this);
        skipText.setOnClickListener(this);
    }

    public void bindViews(View rootView) {
        driverCard = (CardView) rootView.findViewById(R.id.card_view_driver);
        passengerCard = (CardView) rootView.findViewById(R.id.card_view_passenger);
        skipText = (TextView) rootView.findViewById(R.id.skip);
    }

    /**
     * For example, tapping the driver card sends isDriver=true with the two string resource ids,
     * then closes the host activity.
     */
    void finishWithRole(boolean driver) {
        Bundle extras = new Bundle();
        extras.putBoolean(driverExtraKey, driver);
        Navigator.openCreateCarpool(appContext,
                extras,
                R.string.need_offer_ride_to_create_carpool,
                R.string.need_offer_ride_to_login);

        hostActivity.finish();
    }

    @Override
    public void onClick(View v) {

        // Clicks from views other than these three ids are ignored.
        switch (v.getId()) {
            case R.id.card_view_driver:
                finishWithRole(true);
                break;

            case R.id.card_view_passenger:
                finishWithRole(false);
                break;
            case R.id.skip:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewUtils.removeFromParent(rootView);
    }
}

/*
 * Lets the user pick a role, driver or passenger, and, for passengers with a valid ride date and
 * time, a car type of odd, even or both. The role is not kept in a field. It is read back from the
 * passenger label's text color, so highlightRole, isPassengerSelected and getCarType all depend on
 * the accent color marking the selection. The type card shows only when the passenger role is
 * highlighted and setRideDetails last saw a valid date and time. getCarType then maps selectedType
 * to a label, or returns null.
 */
package com.talranor.carpool.CustomViews;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.utils.constants.CarTypeConstants;
import com.talranor.carpool.utils.filter.FilterDefaults;

import java.util.HashMap;

public class HasCarView extends LinearLayout implements View.OnClickListener {
    Context context;

    CardView cardView;

    TextView oddTv;
    TextView evenTv;
    TextView bothTv;
    String date;
    String time;

    TextView driverTv;
    TextView passengerTv;

    /**
     * Keyed 0, 1, 2 (and 0, 1 for roles) because the highlight loops index them from zero up to
     * size minus one.
     */
    HashMap<Integer, TextView> typeViews = new HashMap<>();
    HashMap<Integer, TextView> roleViews = new HashMap<>();

    /**
     * Cached result of the last date/time check; it stays GONE until setRideDetails reports valid
     * details.
     */
    int visibility = View.GONE;

    /**
     * Defaults to both, so getCarType returns "both" if the user never taps a type.
     */
    public int selectedType = CarTypeConstants.CAR_TYPE_BOTH;

    HashMap<Integer, String> typeLabels = new HashMap<>();
    HashMap<Integer, Integer> typeStringIds = new HashMap<>();


    public HasCarView(Context context) {
        super(context);
        initView(context);
    }

    public HasCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HasCarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.has_car_layout, this);

        findViews();

        oddTv.setOnClickListener(this);
        evenTv.setOnClickListener(this);
        bothTv.setOnClickListener(this);
        driverTv.setOnClickListener(this);
        passengerTv.setOnClickListener(this);

        typeViews = new HashMap<>();
        typeViews.put(0, oddTv);
        typeViews.put(1, evenTv);
        typeViews.put(2, bothTv);


        roleViews = new HashMap<>();
        roleViews.put(0, driverTv);
        roleViews.put(1, passengerTv);

        typeStringIds.put(CarTypeConstants.CAR_TYPE_ODD, R.string.odd);
        typeStringIds.put(CarTypeConstants.CAR_TYPE_EVEN, R.string.even);
        typeStringIds.put(CarTypeConstants.CAR_TYPE_BOTH, R.string.both);


        // NONE maps to null, so getCarType can yield null for this type as well as when the card
        // is hidden.
        typeLabels.put(CarTypeConstants.CAR_TYPE_NONE, null);
        typeLabels.put(CarTypeConstants.CAR_TYPE_ODD, "odd");
        typeLabels.put(CarTypeConstants.CAR_TYPE_EVEN, "even");
        typeLabels.put(CarTypeConstants.CAR_TYPE_BOTH, "both");


    }


    private void findViews() {


        cardView = findViewById(R.id.odd_even_card_view);
        oddTv = findViewById(R.id.odd_tv);
        evenTv = findViewById(R.id.even_tv);
        bothTv = findViewById(R.id.both_tv);

        driverTv = findViewById(R.id.driver_tv);
        passengerTv = findViewById(R.id.passenger_tv);

    }

    public void setCarStatus(boolean hasCar) {
        int selectRole = hasCar ? R.string.has_car : R.string.doesnt_has_car;
        // With a car, the passenger label is highlighted and the card may appear; without one, the
        // driver label is highlighted and the card is hidden.
        TextView toSelect = hasCar ? passengerTv : driverTv;

        selectRole(selectRole, context, toSelect, hasCar, visibility);
    }

    public boolean isPassengerSelected() {
        // Role state is derived from color: this is true only while the passenger text uses the
        // accent color set by highlightRole.
        return passengerTv.getCurrentTextColor() == ContextCompat.getColor(context, R.color.accent);
    }


    public void setRideDetails(String date, String time) {
        this.date = date;
        this.time = time;

        // The result is stored so that later role taps reuse it without checking again.
        this.visibility = FilterDefaults.isValid(date, time) ? View.VISIBLE : View.GONE;


        updateVisibility(isPassengerSelected(), visibility);
    }

    public void updateVisibility(boolean has_car, int visibility) {

        // Both conditions are needed; for example, passenger selected with an invalid date gives
        // GONE, and the card hides.
        if (has_car && visibility == View.VISIBLE)
            showCard();
        else
            cardView.setVisibility(View.GONE);
    }


    public void showCard() {
        // Re-enables every type label before making the card fully opaque and visible.
        for (int index = 0; index < typeViews.size(); index++)
            typeViews.get(index).setEnabled(true);

        cardView.setAlpha(1.0f);
        cardView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.both_tv:
                selectType(bothTv, CarTypeConstants.CAR_TYPE_BOTH);

                break;
            case R.id.driver_tv:
                // Tapping driver passes false, so the card hides whatever the ride details are.
                selectRole(R.string.has_car, context, driverTv, false, visibility);

                break;
            case R.id.even_tv:
                selectType(evenTv, CarTypeConstants.CAR_TYPE_EVEN);
                break;

            case R.id.odd_tv:
                selectType(oddTv, CarTypeConstants.CAR_TYPE_ODD);
                break;

            case R.id.passenger_tv:

                selectRole(R.string.doesnt_has_car, context, passengerTv, true, visibility);

                break;
        }


    }

    public void selectRole(int selectRole, Context context, TextView toSelect, boolean has_car, int visibility) {
        AppLogger.logResourceError(selectRole, context);

        highlightRole(toSelect);

        updateVisibility(has_car, visibility);
    }


    public void selectType(TextView odd, int carTypeOdd) {
        highlightType(odd);
        setCarType(carTypeOdd);

    }


    void highlightType(TextView to_select) {
        for (int i = 0; i < typeViews.size(); i++) {
            // Only the tapped label gets the accent color and the others reset to gray, so at most
            // one type looks selected.
            int color_resource = typeViews.get(i).equals(to_select) ? R.color.accent : R.color.gray_shade_3;
            typeViews.get(i).setTextColor(ContextCompat.getColor(context, color_resource));
        }
    }

    public void setCarType(int carTypeOdd) {
        selectedType = carTypeOdd;
        AppLogger.logResourceError(typeStringIds.get(carTypeOdd), context);
    }

    void highlightRole(TextView to_select) {
        for (int i = 0; i < roleViews.size(); i++) {
            int color_resource = roleViews.get(i).equals(to_select) ? R.color.accent : R.color.gray_shade_3;
            roleViews.get(i).setTextColor(ContextCompat.getColor(context, color_resource));
        }
    }

    public String getCarType() {
        // Example: passenger highlighted, a valid date and time, and selectedType EVEN give
        // "even"; driver highlighted gives null.
        return isPassengerSelected() && FilterDefaults.isValid(date, time) ? typeLabels.get(selectedType) : null;
    }
}

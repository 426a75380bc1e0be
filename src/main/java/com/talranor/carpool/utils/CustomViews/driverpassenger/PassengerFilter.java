package com.talranor.carpool.utils.CustomViews.driverpassenger;

import android.content.Context;
import android.widget.Button;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.filter.FilterListener;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.utils.CustomViews.DriverPassengerView;

/**
 * Clase para gestionar el filtro de la vista Driver Passenger para indicar que quiere ser pasajero.
 */
public class PassengerFilter implements DriverPassengerFilter {
    Context context;
    Button button;

    public PassengerFilter(Context context,Button button) {
        this.context = context;
        this.button = button;
    }

    @Override
    public void apply(DriverPassengerView parent, FilterListener listener) {
        AppLogger.logResourceError(R.string.filter_passenger_button,context);
        // marca el boton
        parent.highlight(button);
        // actualiza el filtro
        listener.setDriverPassengerMode(DriverPassengerView.PASSENGER_TAG);
    }
}

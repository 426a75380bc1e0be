/*
 * Driver choice of a DriverPassengerView filter: apply logs through AppLogger, highlights the
 * button given at construction, then sets the listener's mode to DRIVER_TAG.
 */
package com.talranor.carpool.utils.CustomViews.driverpassenger;

import android.content.Context;
import android.widget.Button;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.filter.FilterListener;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.utils.CustomViews.DriverPassengerView;

/**
 * Clase para gestionar el filtro de la vista Driver Passenger para indicar que quiere ser conductor
 */
public class DriverFilter implements DriverPassengerFilter {
    /**
     * Button handed to the parent view's highlight on each apply.
     */
    Button button;
    Context context;

    public DriverFilter(Context context,Button button) {
        this.button = button;
        this.context = context;
    }

    @Override
    public void apply(DriverPassengerView parent, FilterListener listener) {
        // Logs with the stored context before any view or listener change.
        AppLogger.logResourceError(R.string.filter_driver_button,context);
        parent.highlight(button);
        // DRIVER_TAG keeps the listener's mode in step with the highlighted button.
        listener.setDriverPassengerMode(DriverPassengerView.DRIVER_TAG);
    }
}

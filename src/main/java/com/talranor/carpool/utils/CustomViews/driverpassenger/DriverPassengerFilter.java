/*
 * One choice of a DriverPassengerView: apply marks it in the view and reports it to a listener.
 */
package com.talranor.carpool.utils.CustomViews.driverpassenger;

import com.talranor.carpool.Activity.filter.FilterListener;
import com.talranor.carpool.utils.CustomViews.DriverPassengerView;

public interface DriverPassengerFilter {
    public void apply(DriverPassengerView parent, FilterListener listener);
}

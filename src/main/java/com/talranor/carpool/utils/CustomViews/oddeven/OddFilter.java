/*
 * Odd-number choice of an OddEvenView filter: apply logs through AppLogger with the stored
 * context, highlights the constructor's button in the parent view, then sets the listener's car
 * type to CarTypeConstants.ODD.
 */
package com.talranor.carpool.utils.CustomViews.oddeven;

import android.content.Context;
import android.widget.Button;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.filter.FilterListener;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.utils.CustomViews.OddEvenView;
import com.talranor.carpool.utils.constants.CarTypeConstants;

/**
 * Clase para gestionar el filtro de la vista Odd Even para indicar que quiere impares.
 */
public class OddFilter implements OddEvenFilter {
    Context context;
    Button button;

    public OddFilter(Context context,Button button) {
        this.context = context;
        this.button = button;
    }

    @Override
    public void apply(OddEvenView parent, FilterListener listener) {
        AppLogger.logResourceError(R.string.filter_odd_button,context);
        parent.highlight(button);
        // ODD here, where EvenFilter passes EVEN and BothOddEvenFilter passes BOTH.
        listener.setCarType(CarTypeConstants.ODD);
    }
}

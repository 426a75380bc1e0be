/*
 * One OddEvenView choice: apply highlights it there and sets the listener's car type.
 */
package com.talranor.carpool.utils.CustomViews.oddeven;

import com.talranor.carpool.Activity.filter.FilterListener;
import com.talranor.carpool.utils.CustomViews.OddEvenView;

public interface OddEvenFilter {
    public void apply(OddEvenView parent, FilterListener listener);
}

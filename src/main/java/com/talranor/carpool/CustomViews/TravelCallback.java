package com.talranor.carpool.CustomViews;

import com.talranor.carpool.match.TravelItem;

public interface TravelCallback {
    void onSelected(TravelItem item);
}

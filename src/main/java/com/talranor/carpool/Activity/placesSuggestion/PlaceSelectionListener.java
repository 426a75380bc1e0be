/*
 * Callback that receives the picked prediction and whether it came from history.
 */
package com.talranor.carpool.Activity.placesSuggestion;

import com.talranor.carpool.match.PlacePrediction;

public interface PlaceSelectionListener {
    public void onPlaceSelected(PlacePrediction _placePrediction, boolean isFromHistory);
}

/*
 * Part of the Google Places stand-in (play-services-places shows its picker from the Google Play
 * services app): a small screen where the user types a place's name, latitude and longitude. "Select"
 * returns them to the caller as a PlacePicker result; back cancels. Its views take the ids
 * place_picker_name, place_picker_latitude, place_picker_longitude and place_picker_select when the
 * app's resources define them.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PlacePickerActivity extends Activity {
    EditText name, latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        name = field(layout, "place_picker_name", "Place name", InputType.TYPE_CLASS_TEXT);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        latitude = field(layout, "place_picker_latitude", "Latitude", number);
        longitude = field(layout, "place_picker_longitude", "Longitude", number);
        Button select = new Button(this);
        select.setId(idFor("place_picker_select"));
        select.setText("Select");
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select();
            }
        });
        layout.addView(select);
        setContentView(layout);
    }

    void select() {
        double lat, lng;
        try {
            lat = Double.parseDouble(latitude.getText().toString().trim());
            lng = Double.parseDouble(longitude.getText().toString().trim());
        } catch (NumberFormatException e) {
            latitude.setError("Latitude and longitude are numbers");
            return;
        }
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            latitude.setError("Latitude is -90..90, longitude -180..180");
            return;
        }
        Intent result = new Intent();
        result.putExtra(PlacePicker.EXTRA_NAME, name.getText().toString().trim());
        result.putExtra(PlacePicker.EXTRA_LATITUDE, lat);
        result.putExtra(PlacePicker.EXTRA_LONGITUDE, lng);
        setResult(RESULT_OK, result);
        finish();
    }

    private EditText field(LinearLayout layout, String idName, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setId(idFor(idName));
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        layout.addView(field);
        return field;
    }

    private int idFor(String idName) {
        int id = getResources().getIdentifier(idName, "id", getPackageName());
        return id != 0 ? id : View.generateViewId();
    }
}

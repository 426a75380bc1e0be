/*
 * Lists the permissions the app still lacks and lets the user request them or leave. onCreate asks
 * PermissionHelper for the missing permissions; if there are none the screen finishes with
 * RESULT_OK at once, otherwise it shows one row each for contacts, location and storage when
 * missing. Continue requests the missing permissions with code 124. The reply is merged over a map
 * where all three count as granted, and the screen returns OK after broadcasting
 * MainFragment.PERMISSION, or opens the app settings and returns RESULT_CANCELED. Exit returns
 * RESULT_CANCELED directly.
 */
package com.talranor.carpool.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.talranor.carpool.R;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.adapter.PermissionsAdapter;
import com.talranor.carpool.match.SeatInfo;
import com.talranor.carpool.utils.dial.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionActivity extends BaseAppCompatActivity implements View.OnClickListener{

    Context context;
    /**
     * One row per missing permission, shown in the order contacts, location, storage.
     */
    ArrayList <SeatInfo> permissionItems;
    ListView permissionList;
    PermissionsAdapter adapter;
    Button continueButton, exitButton;
    List <String> permissionTitles;
    List <Integer> iconIds, descriptionIds;
    /**
     * Missing permissions as reported by PermissionHelper; the item builders check membership in
     * this list.
     */
    List <String> requiredPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set the content view
        setContentView(R.layout.content_permission);
        context = this;
        //Initialize widgets, lists and adapters
        permissionList = (ListView) findViewById(R.id.lv);
        continueButton = (Button) findViewById(R.id.continue_button);
        exitButton = (Button) findViewById(R.id.exit);
        requiredPermissions = new ArrayList<>();
        // May call finish right away when nothing is missing; the adapter is still set up, with an
        // empty list.
        checkPermissions();
        adapter = new PermissionsAdapter(context, permissionItems);
        permissionList.setAdapter(adapter);
        //Button Click Listener
        continueButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    public void checkPermissions() {
        requiredPermissions = PermissionHelper.getMissingPermissions(this);
        permissionTitles = new ArrayList<>();
        iconIds = new ArrayList<>();
        descriptionIds = new ArrayList<>();
        permissionItems = new ArrayList<SeatInfo>();
        // Rows are built only when something is missing; otherwise the caller gets RESULT_OK with
        // an empty intent.
        if( !requiredPermissions.isEmpty() ) {
            buildPermissionItems();
        } else {
            finishWithResult();
        }
    }

    public void finishWithResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * public void buildPermissionItems()
     * creates the permission list items which have titles, content and icons
     */
    public void buildPermissionItems() {
        // The call order here fixes the row order in the list.
        prepareLists();
        addContactsPermission();
        addLocationPermission();
        addStoragePermission();
    }

    public void addStoragePermission() {
        //Add Storage permission item to items list if Storage is not granted
        if (requiredPermissions.contains( Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Storage is listed when READ_EXTERNAL_STORAGE is missing.
            addPermissionItem(context.getString(R.string.storage), R.drawable.storage, R.string.storage_desc);
        }
    }

    public void addPermissionItem(String title, Integer iconResource, Integer titleDescription) {
        // Each row holds a title string, an icon drawable id and a description string id.
        SeatInfo info = new SeatInfo(title, iconResource, titleDescription);
        permissionItems.add(info);
    }

    public void addLocationPermission() {

        //Add Location permission item to items list if Location is not granted
        if (requiredPermissions.contains( Manifest.permission.ACCESS_FINE_LOCATION)) {
            addPermissionItem(context.getString(R.string.action_location), R.drawable.location_per, R.string.location_desc);
        }
    }

    public void addContactsPermission() {
        //Add Contact permission item to items list if Contacts is not granted
        if (requiredPermissions.contains(Manifest.permission.GET_ACCOUNTS)) {
            addPermissionItem(context.getString(R.string.contacts), R.drawable.contacts, R.string.contacts_desc);
        }
    }

    public void prepareLists() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 124 must match the request code passed in onClick, or the result goes to the default
            // handler.
            case 124: {
                handlePermissionResult(permissions, grantResults);
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    public void handlePermissionResult(String [] permissions, int [] grantResults) {
        // Permissions missing from the result were not requested, so they count as granted
        Map <String, Integer> permissionResults = new HashMap<>();
        // Because all three keys are preloaded, allPermissionsGranted always finds a value and
        // never unboxes a null.
        permissionResults.put( Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
        permissionResults.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        permissionResults.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
        applyPermissionResults(permissions, grantResults, permissionResults );
    }

    public void applyPermissionResults(String [] permissions, int [] grantResults, Map <String, Integer> permResult) {
        // The loop stops at the shorter array; for example, permissions [location] with results
        // [denied] overwrite only the location entry, so the check fails.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            permResult.put(permissions[i], grantResults[i]);
        }
        if( allPermissionsGranted( permResult)) {
            grantAndReturn();
        } else {
            // Settings open first, then the screen finishes as cancelled, so the user comes back
            // from settings to the calling screen.
            openAppSettings();
            denyAndReturn();
        }
    }

    public boolean allPermissionsGranted(Map <String, Integer> permResult ) {
        // The boxed map value is unboxed for the comparison, so this relies on every key being
        // present.
        boolean locationPermission = permResult.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean writePermission = permResult.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean accountPermission = permResult.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
        return locationPermission && writePermission && accountPermission;
    }

    public void grantAndReturn() {
        // Other screens are told through the broadcast before this one returns RESULT_OK.
        Intent intent = new Intent(MainFragment.PERMISSION);
        this.sendBroadcast(intent);
        finishWithResult();
    }

    public void denyAndReturn() {
        Intent intent = new Intent();
        setResult( RESULT_CANCELED, intent );
        finish();
    }

    // Open this app's system settings page
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's name makes the settings page show this app.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch( v.getId()) {
            case R.id.continue_button:
                // A true result is treated as all permissions already granted; otherwise the
                // answer arrives later in onRequestPermissionsResult under code 124.
                boolean allPermissionsGranted = PermissionHelper.requestMissingPermissions( this, 124);
                showAllGrantedMessage( allPermissionsGranted );
                break;
            case R.id.exit:
                // Exit returns RESULT_CANCELED without requesting anything.
                denyAndReturn();
                break;
        }
    }

    public void showAllGrantedMessage(boolean permissionsGranted) {
        // When false, nothing happens here and the screen waits for the permission callback.
        if( permissionsGranted ) {
            Toast.makeText(this, "You have given all the permissions needed", Toast.LENGTH_SHORT).show();
            finishWithResult();
        }
    }

}

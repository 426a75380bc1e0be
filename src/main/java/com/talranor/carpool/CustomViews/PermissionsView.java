/*
 * A card that prompts for permissions the app still lacks and, when its inner layout is tapped,
 * opens the permissions screen through Navigator. showIfNeeded must run first, because it stores
 * the activity that needsPermissions and onClick read.
 */
package com.talranor.carpool.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.utils.dial.PermissionHelper;
import com.talranor.carpool.utils.intents.Navigator;

import java.util.ArrayList;
import java.util.List;

public class PermissionsView extends CardView implements View.OnClickListener {

    Context context;
    RelativeLayout permissionLayout;
    List<String> missingPermissions;
    Activity activity;


    public PermissionsView(Context context) {
        super(context);
        initView(context);

    }

    public PermissionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PermissionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {
        this.context = context;

        inflate(this.context, R.layout.permissions_view, this);
        permissionLayout = findViewById(R.id.permission_ll);

        // Starts empty; needsPermissions replaces it with the helper's current list on each check.
        missingPermissions = new ArrayList<>();
    }


    public void showIfNeeded(Activity activity) {
        this.activity = activity;

        // When permissions are missing, only the inner layout is made visible and clickable;
        // otherwise the whole card is hidden.
        if (needsPermissions())
            setLayoutVisibility(VISIBLE);
        else
            setVisibility(GONE);
    }

    public void setLayoutVisibility(int visibility) {
        permissionLayout.setVisibility(visibility);
        // The click listener is attached here, where visibility is set, rather than in initView.
        permissionLayout.setOnClickListener(this);
    }

    public boolean needsPermissions() {
        missingPermissions = PermissionHelper.getMissingPermissions(activity.getApplicationContext());
        // Runtime permission requests start with API level M, so below it a non-empty list still
        // returns false.
        return !missingPermissions.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.permission_ll:
                Navigator.openPermissions(activity, R.string.main_screen_permission_view_clck);

                break;
        }
    }
}

/*
 * Connects a MainFragment to its inflated layout. The constructor looks up each required view by
 * resource ID, casts it to the field's type and assigns it to the fragment, and attaches debounced
 * click listeners that call the fragment's handler methods. It also copies three default strings
 * from resources. The clickable views are kept in private fields so unbind can detach their
 * listeners later. unbind may run once after construction: it nulls the fragment's view fields,
 * removes the listeners, and throws if called again.
 */
package com.talranor.carpool.Fragment.mainFragment.v3;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.CustomViews.PermissionsView;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Holds the bound fragment from construction until unbind so the bindings can be cleared later.
 */
public class MainFragment_ViewBinding implements Unbinder {

    /**
     * Non-null only while bound; unbind sets it to null and uses that to detect a second call.
     */
    private MainFragment target;

    /**
     * source must be a root view that contains every listed ID. findRequiredView throws an
     * IllegalStateException naming the field when an ID is absent, and castView throws when the
     * view has a different type. A mismatched layout therefore fails here, at bind time, rather
     * than later at first use.
     */
    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        // The quoted descriptions are used only in the exception message on failure; they name the
        // field, and the handler where there is one, being bound.
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.mSourceDestinationRl = Utils.findRequiredViewAsType(source, R.id.search_route_rl, "field 'mSourceDestinationRl'", RelativeLayout.class);
        // Clickable views are first fetched as a plain View so the same reference can be cast for
        // the fragment field and also kept for listener removal in unbind.
        View view = Utils.findRequiredView(source, R.id.arrow_up_iv, "field 'mArrowUpIv' and method 'onArrowIvClick'");
        target.mArrowUpIv = Utils.castView(view, R.id.arrow_up_iv, "field 'mArrowUpIv'", ImageView.class);
        // Kept privately because unbind nulls the fragment's own field before it detaches
        // listeners, so it needs its own reference to this view.
        arrowUpView = view;
        // The debouncing listener suppresses rapid repeat clicks, so a quick double tap normally
        // reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onArrowIvClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_all_tv, "field 'clearAllTv' and method 'onClearAllClick'");
        target.clearAllTv = Utils.castView(view, R.id.clear_all_tv, "field 'clearAllTv'", TextView.class);
        clearAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClearAllClick();
            }
        });
        target.selectOneTv = Utils.findRequiredViewAsType(source, R.id.select_one_tv, "field 'selectOneTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.source_tv, "field 'sourceTv' and method 'onSourceTvClick'");
        target.sourceTv = Utils.castView(view, R.id.source_tv, "field 'sourceTv'", TextView.class);
        sourceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSourceTvClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.destination_tv, "field 'destinationTv' and method 'onDestinationTvClick'");
        target.destinationTv = Utils.castView(view, R.id.destination_tv, "field 'destinationTv'", TextView.class);
        destinationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDestinationTvClick();
            }
        });
        // A checkbox flips its checked state before its click listener runs, so
        // onDriverCheckboxClick already sees the new state; the same holds for the passenger
        // checkbox below.
        view = Utils.findRequiredView(source, R.id.driver_checkbox, "field 'driverCheckBox' and method 'onDriverCheckboxClick'");
        target.driverCheckBox = Utils.castView(view, R.id.driver_checkbox, "field 'driverCheckBox'", CheckBox.class);
        driverCheckboxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDriverCheckboxClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.passenger_checkbox, "field 'passengerCheckbox' and method 'onPassengerCheckboxClick'");
        target.passengerCheckbox = Utils.castView(view, R.id.passenger_checkbox, "field 'passengerCheckbox'", CheckBox.class);
        passengerCheckboxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPassengerCheckboxClick();
            }
        });
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.searchCarpoolLl, "field 'searchCarpoolLl' and method 'onSearchCarpoolLlClick'");
        target.searchCarpoolLl = Utils.castView(view, R.id.searchCarpoolLl, "field 'searchCarpoolLl'", LinearLayout.class);
        searchCarpoolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchCarpoolLlClick();
            }
        });
        target.searchCarpoolTv = Utils.findRequiredViewAsType(source, R.id.search_carpool_tv, "field 'searchCarpoolTv'", TextView.class);
        // PermissionsView is the app's own view class; the cast throws if the layout declares a
        // different type for this ID.
        target.permissionsView = Utils.findRequiredViewAsType(source, R.id.permissions_view, "field 'permissionsView'", PermissionsView.class);
        view = Utils.findRequiredView(source, R.id.nearby_ll, "field 'nearbyLl' and method 'onNearbyLlClick'");
        target.nearbyLl = Utils.castView(view, R.id.nearby_ll, "field 'nearbyLl'", LinearLayout.class);
        nearbyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNearbyLlClick();
            }
        });
        target.nearbyPlaceTv = Utils.findRequiredViewAsType(source, R.id.nearby_place_tv, "field 'nearbyPlaceTv'", TextView.class);
        // The two lists are bound as plain RecyclerViews; their adapters and layout managers must
        // be set by the fragment itself.
        target.geolocRecyclerView = Utils.findRequiredViewAsType(source, R.id.geoloc_listview, "field 'geolocRecyclerView'", RecyclerView.class);
        target.carpoolRecyclerView = Utils.findRequiredViewAsType(source, R.id.carpool_listview, "field 'carpoolRecyclerView'", RecyclerView.class);
        target.aviLoader = Utils.findRequiredViewAsType(source, R.id.aviLoader, "field 'aviLoader'", AVLoadingIndicatorView.class);
        target.noSearchResultLl = Utils.findRequiredViewAsType(source, R.id.no_search_result_ll, "field 'noSearchResultLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.go_back_btn, "field 'goBackBtn' and method 'onGoBackBtnClick'");
        target.goBackBtn = Utils.castView(view, R.id.go_back_btn, "field 'goBackBtn'", Button.class);
        goBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGoBackBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.create_carpool_btn, "field 'createCarpoolBtn' and method 'onCreateCarpoolClick'");
        target.createCarpoolBtn = Utils.castView(view, R.id.create_carpool_btn, "field 'createCarpoolBtn'", Button.class);
        createCarpoolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCreateCarpoolClick();
            }
        });
        target.noResultSourceTv = Utils.findRequiredViewAsType(source, R.id.no_result_source_tv, "field 'noResultSourceTv'", TextView.class);
        target.noResultDestinationTv = Utils.findRequiredViewAsType(source, R.id.no_result_destination_tv, "field 'noResultDestinationTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFabClick'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        fabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFabClick();
            }
        });

        // Strings are read through the root view's context, so they follow that context's current
        // configuration, such as locale, at bind time only.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.defaultSearchCarpoolText = res.getString(R.string.search_all_carpools);
        target.defaultSourceText = res.getString(R.string.source_hint);
        target.defaultDestinationText = res.getString(R.string.destination_hint);
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        // A second call throws instead of returning quietly, because the first call has already
        // nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks this binder as spent before any other reset happens.
        this.target = null;

        // Dropping the fragment's view references lets the old view hierarchy be released even if
        // the fragment object lives on.
        target.mAppBarLayout = null;
        target.mCollapsingToolbarLayout = null;
        target.mSourceDestinationRl = null;
        target.mArrowUpIv = null;
        target.clearAllTv = null;
        target.selectOneTv = null;
        target.sourceTv = null;
        target.destinationTv = null;
        target.driverCheckBox = null;
        target.passengerCheckbox = null;
        target.mToolbar = null;
        target.searchCarpoolLl = null;
        target.searchCarpoolTv = null;
        target.permissionsView = null;
        target.nearbyLl = null;
        target.nearbyPlaceTv = null;
        target.geolocRecyclerView = null;
        target.carpoolRecyclerView = null;
        target.aviLoader = null;
        target.noSearchResultLl = null;
        target.goBackBtn = null;
        target.createCarpoolBtn = null;
        target.noResultSourceTv = null;
        target.noResultDestinationTv = null;
        target.fab = null;

        // Each listener captured the constructor's target parameter, not the field, so nulling
        // this.target does not silence it; detaching the listeners is what stops clicks from
        // reaching the fragment.
        arrowUpView.setOnClickListener(null);
        arrowUpView = null;
        clearAllView.setOnClickListener(null);
        clearAllView = null;
        sourceView.setOnClickListener(null);
        sourceView = null;
        destinationView.setOnClickListener(null);
        destinationView = null;
        driverCheckboxView.setOnClickListener(null);
        driverCheckboxView = null;
        passengerCheckboxView.setOnClickListener(null);
        passengerCheckboxView = null;
        searchCarpoolView.setOnClickListener(null);
        searchCarpoolView = null;
        nearbyView.setOnClickListener(null);
        nearbyView = null;
        goBackView.setOnClickListener(null);
        goBackView = null;
        createCarpoolView.setOnClickListener(null);
        createCarpoolView = null;
        fabView.setOnClickListener(null);
        fabView = null;
    }

    /**
     * All eleven are assigned in the constructor and are non-null until unbind. unbind calls
     * setOnClickListener on each without a null check and relies on this.
     */
    private View arrowUpView;
    private View clearAllView;
    private View sourceView;
    private View destinationView;
    private View driverCheckboxView;
    private View passengerCheckboxView;
    private View searchCarpoolView;
    private View nearbyView;
    private View goBackView;
    private View createCarpoolView;
    private View fabView;
}

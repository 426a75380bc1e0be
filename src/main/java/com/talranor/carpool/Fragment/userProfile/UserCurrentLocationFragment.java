/*
 * Shows on a map the most recent location reported for the user passed in the arguments, together
 * with the device's position. When the child map fragment reports the map ready, a style is picked
 * by hour and a list request is sent. The first result is sent out as a local broadcast, which the
 * fragment's own GeolocReceiver catches and hands to handleGeolocIntent. showGeoloc then adds a
 * marker with a custom info window and fits the camera to both points. showOnly toggles the map,
 * no-location and progress views, and most failures along this path fall back to the no-location
 * view.
 */
package com.talranor.carpool.Fragment.userProfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.match.Trip;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.DateTimeUtil;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.DateUtils;
import com.talranor.carpool.utils.helpers.MapUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class UserCurrentLocationFragment extends Fragment implements OnMapReadyCallback {

    static String userKey = "buddyUser";

    /**
     * Local broadcast action used both to send and to receive the fetched location;
     * LocalBroadcastManager delivers it only within the app's process.
     */
    public static String geolocAction = "com.talranor.carpool.Fragment.userProfile.UserCurrentLocationFragment.GEOLOC_MODEL";

    SupportMapFragment mapFragment;

    FragmentManager childFragmentManager;

    Context context;

    Unbinder unbinder;

    @BindView(R.id.no_location_layout)
    LinearLayout noLocationLayout;

    @BindView(R.id.progress_layout)
    LinearLayout progressLayout;

    @BindView(R.id.map_layout)
    RelativeLayout mapLayout;

    User user;

    GeolocReceiver geolocReceiver;

    /**
     * The location currently shown; showGeoloc sets it, the info window reads it, and onMapReady
     * uses it to decide whether to show progress.
     */
    Trip geolocation;

    LayoutInflater inflater;

    GoogleMap map;

    View rootView;

    /**
     * Results of the last request; only the first element is displayed.
     */
    ArrayList<Trip> nearbyGeolocs = new ArrayList<>();

    /**
     * Filled in onCreateView after binding; showOnly toggles whichever views it holds.
     */
    ArrayList<View> stateViews = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewUtils.removeFromParent(rootView);
        rootView = inflater.inflate(R.layout.content_user_current_location_fragment, container, false);
        // Binding must come before stateViews is filled, or null entries would be added to it.
        unbinder = ButterKnife.bind(this, rootView);
        context = getActivity();
        // Kept for the info window adapter, which inflates its layout outside onCreateView.
        this.inflater = LayoutInflater.from(context);
        stateViews.add(mapLayout);
        stateViews.add(noLocationLayout);
        stateViews.add(progressLayout);
        childFragmentManager = getChildFragmentManager();
        // The map fragment is declared in the layout, so it is found through the child manager; if
        // it is absent, onMapReady never runs and no request is sent.
        mapFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }


        return rootView;
    }

    public static UserCurrentLocationFragment newInstance(User buddyUser) {
        UserCurrentLocationFragment fragment = new UserCurrentLocationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(userKey, buddyUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Makes the given view VISIBLE and the others GONE; the return value is always true.
     */
    public boolean showOnly(View view) {
        for (View stateView : stateViews) {
            stateView.setVisibility(view == stateView ? View.VISIBLE : View.GONE);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user = (User) getArguments().getSerializable(userKey);
        }
    }

    public void loadUserLocation(){
        // A format string resource is filled with the user id and appended to the base URL; user
        // must already have been set in onCreate.
        String api = ServerConfig.getApiBaseUrl() + String.format(context.getResources().getString(R.string.users_geoloc_location), user.getId());

        new RequestService<Trip>(context, api, Trip.class).sendRequestWithListCallback(false, null,
                new ListCallback() {
                    @Override
                    public void onList(JSONObject jsonObject, ArrayList resultList) {
                        try {
                            // A non-null jsonObject is taken as failure and yields an empty list,
                            // which leads to the no-location view.
                            nearbyGeolocs = jsonObject == null ? new ArrayList<Trip>(resultList) : new ArrayList<Trip>();

                            if(nearbyGeolocs.size() > 0){
                                // The result is not drawn here; it reaches showGeoloc through the
                                // local broadcast and the GeolocReceiver registered in onResume.
                                broadcastGeoloc();
                            }
                            else{
                                showOnly(noLocationLayout);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showOnly(noLocationLayout);
                        }
                    }
                });
    }

    public boolean broadcastGeoloc() {
        // Callers must make sure the list is non-empty, because get(0) throws on an empty list.
        Trip geoloc = nearbyGeolocs.get(0);

        Intent intent = new Intent(geolocAction);
        // Stored under "geoloc", the key that handleGeolocIntent checks for.
        intent.putExtra("geoloc", geoloc);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is registered on each resume in place of the previous one, and
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(geolocReceiver);
        // An inner-class receiver, so it can call the fragment's showOnly and handleGeolocIntent
        // directly.
        geolocReceiver = new GeolocReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(geolocAction);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(geolocReceiver, intentFilter);
    }

    public boolean handleGeolocIntent(Intent intent){
        Bundle bundle = intent.getExtras();

        // bundle is null when the intent has no extras, which throws here; the receiver catches
        // that and shows the no-location view.
        if(bundle.containsKey("geoloc")) {
            showGeoloc(bundle);
        }
        else{
            showOnly(noLocationLayout);
        }
        return true;
    }

    public void showGeoloc(Bundle bundle) {
        try {
            // The cast assumes the extra holds a Trip; any other type lands in the catch below.
            geolocation = (Trip)bundle.get("geoloc");
            LatLng destLatLng = new LatLng(geolocation.locLat, geolocation.locLng);

            // The adapter is installed before the marker is added, so showInfoWindow builds the
            // custom contents.
            setInfoWindow();

            map.addMarker(new MarkerOptions().position(destLatLng)).showInfoWindow();
            // The camera jumps to zoom 10 on the target and then animates to zoom 14 over 2000 ms;
            // fitMapToBounds below is then given both the target and device points.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(destLatLng, 10));
            map.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);
            // Enabling the my-location layer needs location permission; a SecurityException lands
            // in the catch below and shows the no-location view.
            map.setMyLocationEnabled(true);

            // If this returns null, the dereference below throws, and the no-location view is
            // shown even though the marker was already added.
            Location deviceLocation = ViewUtils.getLastLocation();

            LatLng deviceLatLng = new LatLng(deviceLocation.getLatitude(), deviceLocation.getLongitude());
            List<LatLng> objectList = new ArrayList<>();
            objectList.add(destLatLng);
            objectList.add(deviceLatLng);

            MapUtils.fitMapToBounds(context, objectList, map, 300, 200);

            showOnly(mapLayout);
        }catch(Exception e){
            e.printStackTrace();
            showOnly(noLocationLayout);
        }
    }

    public void setInfoWindow(){
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {

                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View infoView = null;

                try {
                    // Inflated without a parent because the map renders the returned view itself.
                    infoView = inflater.inflate(R.layout.custom_info_window_layout, null);

                    ImageView userImage = infoView.findViewById(R.id.user_image);
                    TextView userName = infoView.findViewById(R.id.user_name);
                    TextView locationText = infoView.findViewById(R.id.user_location);
                    TextView farText = infoView.findViewById(R.id.far_tv);

                    ViewUtils.loadImage(user.getImage(), userImage);
                    userName.setText(user.getName());
                    // Reverse-geocodes the stored coordinates with an English Geocoder each time
                    // the info window is built.
                    locationText.setText(ViewUtils.getAddress(new Geocoder(context, Locale.ENGLISH), geolocation.locLat, geolocation.locLng));
                    // timestamp is treated as seconds and scaled to milliseconds; for example,
                    // 1500 becomes 1500000.
                    String dateString = DateTimeUtil.getRelativeTime(geolocation.timestamp * 1000L, context);

                    // A blank relative-time string hides the text view instead of leaving an empty
                    // gap.
                    if(dateString.trim().length() > 0){
                        farText.setVisibility(View.VISIBLE);
                        farText.setText(dateString);
                    }
                    else{
                        farText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the no-location view is shown, and the partly filled or null view
                    // is still returned.
                    showOnly(noLocationLayout);
                }

                return infoView;
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap map) {
        try {
            // The style is chosen from the hour at map-ready time and is not updated later.
            int currentHour = DateUtils.currentHour();
            this.map = map;
            applyMapStyle(currentHour);
            loadUserLocation();

            // Progress is shown only if no location has been displayed yet.
            if(geolocation == null) {
                showOnly(progressLayout);
            }
        }catch (Exception e){
            e.printStackTrace();
            showOnly(noLocationLayout);
        }
    }

    private void applyMapStyle(int currentHour) {
        try {
            // Hours below 19 use the retro style and all others the night style; for example, 18
            // gives retro and 20 gives night.
            if (currentHour < 19) {
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.retro_map_style));
            } else {
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.night_map_style));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
            // Clears the ButterKnife view fields; a second call throws IllegalStateException,
            // which is printed here.
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver from the last onResume so that broadcasts stop reaching a
        // destroyed fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(geolocReceiver);
        super.onDestroy();
    }

    public class GeolocReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // Any other action, or a failure while handling this one, falls back to the
                // no-location view.
                if(intent.getAction().equals(geolocAction)){
                    handleGeolocIntent(intent);
                }
                else{
                    showOnly(noLocationLayout);
                }
            }catch (Exception e){
                e.printStackTrace();
                showOnly(noLocationLayout);
            }
        }
    }
}

/*
 * Shows one carpool on a map. newInstance stores a bundle, and onCreate reads a serialized Ride
 * under "Carpool" from it. onCreateView inflates map_detail, fills the header image, name, source
 * and destination from that Ride, and asks the child SupportMapFragment for its map. onResume logs
 * the screen event and asks for the map again. Each onMapReady styles the map by hour, draws the
 * route, drops two markers and fits the camera to them. The bundle must carry the Ride, because
 * onCreateView reads carpool.user without a null check.
 */
package com.talranor.carpool.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.utils.helpers.DateUtils;
import com.talranor.carpool.utils.helpers.MapUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.routes.RouteDrawer;

import java.util.ArrayList;
import java.util.List;

public class MapDetailFragment extends BaseFragment implements OnMapReadyCallback {

    SupportMapFragment mapFragment;
    TextView headerText, sourceText, destinationText;
    ImageView headerImage;
    Context context;
    AppCompatActivity activity;
    Ride carpool;
    View rootView;
    FragmentManager fragmentManager;

    public static MapDetailFragment newInstance(Bundle extras) {
        MapDetailFragment fragment = new MapDetailFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, carpool stays null.
        if (getArguments() != null) {
            carpool = (Ride) getArguments().getSerializable("Carpool");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Detaches a view left from an earlier onCreateView before a new one replaces it.
        ViewUtils.removeFromParent(rootView);
        rootView = inflater.inflate(R.layout.map_detail, container, false);
        context = getActivity();
        activity = (AppCompatActivity) getActivity();
        bindViews();
        // Image loading goes through ViewUtils with the hosting activity as context.
        ViewUtils.loadImage(carpool.user.getImage(),headerImage,getActivity());
        headerText.setText(carpool.user.getName());
        sourceText.setText(carpool.fromName);
        destinationText.setText(carpool.toName);
        // The map fragment lives in the child fragment manager, so it is looked up there rather
        // than in the activity's manager.
        fragmentManager = getChildFragmentManager();
        mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map);
        // If the lookup returns null, the resulting exception is printed and the view is still
        // returned without a map.
        try {
            mapFragment.getMapAsync(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return rootView;
    }

    public void bindViews() {
        headerImage = (ImageView)rootView.findViewById(R.id.iv);
        headerText = (TextView) rootView.findViewById(R.id.tv_header);
        sourceText = (TextView) rootView.findViewById(R.id.tv_source);
        destinationText = (TextView) rootView.findViewById(R.id.tv_destination);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            AppLogger.trackResourceEvent(context, R.string.map_detail_screen);
            // The map fragment is looked up and requested again on every resume, so onMapReady can
            // run more than once for one view.
            mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Kept outside the try so the menu refresh happens even when the map request fails.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Errors thrown by the superclass during destruction are printed instead of propagated.
        try {
            super.onDestroy();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // The style depends on the current hour, taken when the map becomes ready.
            setMapStyle(googleMap, DateUtils.currentHour());
            LatLng startLatLng = new LatLng(carpool.endLat, carpool.endLng);
            LatLng endLatLng = new LatLng(carpool.startLat, carpool.startLng);


            GoogleMap map = googleMap;
            // RouteDrawer gets the same two points that receive the markers below.
            RouteDrawer routeDrawer = new RouteDrawer(map, startLatLng, endLatLng);
            routeDrawer.draw(false);
            // Instantiates a new MarkerOptions object and adds a marker to the map
            map.addMarker(new MarkerOptions().title(activity.getResources().getString(R.string.start)).snippet(carpool.fromName).position(startLatLng));
            map.addMarker(new MarkerOptions().title(activity.getResources().getString(R.string.destination)).snippet(carpool.toName).position(endLatLng));

            // Both marker points go to MapUtils so the camera covers them together.
            List<LatLng> markerPoints = new ArrayList<>();
            markerPoints.add(startLatLng);
            markerPoints.add(endLatLng);
            MapUtils.fitMapToBounds(context, markerPoints, map, 100, 100 );

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setMapStyle(GoogleMap googlemap, int hour) {
        try {
            // With hour 21 the night style loads; with hour 6 or 18 the retro style loads, since
            // only hours of 19 and above count as night.
            MapStyleOptions style = hour >= 19 ?
                    MapStyleOptions.loadRawResourceStyle(context, R.raw.night_map_style) :
                    MapStyleOptions.loadRawResourceStyle(context, R.raw.retro_map_style);
            googlemap.setMapStyle(style);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

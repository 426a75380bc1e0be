/*
 * Shows nearby rides in a RecyclerView, each item an icon above a status line. onBindViewHolder
 * chooses between the ride-now entry and a driving-user entry, then makes the status visible and
 * sends taps on the icon to the TravelCallback with the bound Trip. The activity supplies strings
 * in bindDrivingRide. The context handles inflation, image loading and the ride-now label.
 */
package com.talranor.carpool.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.CustomViews.TravelCallback;
import com.talranor.carpool.match.Trip;
import com.talranor.carpool.utils.helpers.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Adapter to display other users driving, offering ride
 */
public class RealtimeRideAdapter extends RecyclerView.Adapter {

    ArrayList<Trip> rides;
    Context context;
    AppCompatActivity activity;
    TravelCallback listener;

    public RealtimeRideAdapter(Context context, ArrayList<Trip> rides,
                               AppCompatActivity activity, TravelCallback listener) {
        this.activity = activity;
        this.context = context;
        this.rides = rides;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.realtime_list_item, parent, false);
        return new RealtimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final Trip ride = rides.get(position);

        // Only a first entry with no user is drawn as the ride-now entry. Every other entry goes
        // to bindDrivingRide, which needs a non-null user to load its image.
        if (position == 0 && ride.user == null) {
            bindRideNow(((RealtimeViewHolder) holder).icon, ((RealtimeViewHolder) holder).status);
        } else {
            bindDrivingRide(((RealtimeViewHolder) holder).icon, ((RealtimeViewHolder) holder).status,
                    ride, ((RealtimeViewHolder) holder).carTypeIcon);
        }

        ((RealtimeViewHolder) holder).status.setVisibility(View.VISIBLE);
        ((RealtimeViewHolder) holder).icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(ride);
            }
        });

    }

    /**
     * ride.status must be non-null because it is compared with "isDriving". For driving rides,
     * ride.toName must also be non-null.
     */
    protected void bindDrivingRide(CircleImageView icon, TextView textView, Trip ride,
                                   ImageView carType) {
        // The car-type badge shows only for a driving user who has a car; every other ride hides
        // it.
        carType.setVisibility(ride.status.equals("isDriving") && ride.hasCar ?
                View.VISIBLE : View.GONE);
        ViewUtils.loadImage(ride.user.getImage(), icon, context);
        // A driving ride shows the first comma-separated part of its destination; for example,
        // "Indiranagar, Bengaluru" gives "Indiranagar". An empty destination, or any status other
        // than driving, shows the nearby label.
        textView.setText(ride.status.equals("isDriving") ? (ride.toName.isEmpty() ?
                activity.getString(R.string.nearby) : (ride.toName.split(","))[0]) :
                activity.getString(R.string.nearby));
    }

    /**
     * The ride-now entry uses a fixed drawable and label and leaves the car-type icon as it was.
     */
    protected void bindRideNow(CircleImageView icon, TextView textView) {
        icon.setImageResource(R.drawable.add_ride_now);
        textView.setText(context.getString(R.string.ride_now_small));
    }

    @Override
    public int getItemCount() {
        return rides.size();
    }

    /**
     * View holder class describing recyclerview item
     */
    public class RealtimeViewHolder extends RecyclerView.ViewHolder {

        CircleImageView icon;
        TextView status;
        ImageView carTypeIcon;

        public RealtimeViewHolder(View itemView) {
            super(itemView);
            icon = (CircleImageView) itemView.findViewById(R.id.iv);
            status = (TextView) itemView.findViewById(R.id.status);
            carTypeIcon = (ImageView) itemView.findViewById(R.id.car_type_iv);
        }
    }
}

/*
 * Draws one carpooler's ride as a notification image from the carpool_recommendation_notification
 * layout. NotificationImageLoader.loadSingleUser creates it with the Ride and calls render once
 * the avatar is loaded. The avatar comes from the map, and the name, source, destination and times
 * come from the ride.
 */
package com.talranor.carpool.utils.notification.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.utils.helpers.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class SingleUserRenderer implements BitmapRenderer {

    LayoutInflater inflater;
    Context context;
    Ride ride;
    HashMap<String, Bitmap> bitmaps;

    public SingleUserRenderer(Ride ride, Context context) {
        this.ride = ride;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Bitmap render(HashMap<String, Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        View v = inflater.inflate(R.layout.carpool_recommendation_notification, null);
        CircleImageView avatar = (CircleImageView)v.findViewById(R.id.iv1);
        TextView username = (TextView)v.findViewById(R.id.username);
        TextView status = (TextView) v.findViewById(R.id.status);
        TextView sourceTv = (TextView) v.findViewById(R.id.source_tv);
        TextView destinationTv = (TextView) v.findViewById(R.id.destination_tv);
        TextView sourceTime = (TextView) v.findViewById(R.id.source_time);
        TextView destinationTime = (TextView) v.findViewById(R.id.destination_time);
        if (ride != null && bitmaps != null) {
            avatar.setImageBitmap(bitmaps.get(ride.user.getId()));
            username.setText(ride.user.getName());
            // The status text depends on whether the rider has a car: a car owner is looking for a
            // passenger, anyone else for a driver.
            status.setText(ride.hasCar? "Looking for passenger" : "Looking for driver");
            sourceTv.setText(ride.fromName);
            destinationTv.setText(ride.toName);
            sourceTime.setText(ride.startTime);
            destinationTime.setText(ride.returnTime);
            return ViewUtils.getBitmapFromView(v, context);
        } else {
            return null;
        }
    }
}

/*
 * Draws a notification image from the multiple_user_notification layout for a list of carpoolers.
 * NotificationImageLoader calls render once it holds a bitmap for each carpooler. The map size
 * picks the layout: one avatar and name, or two avatars and names plus a count of everyone. The
 * inflated view is turned into a Bitmap through ViewUtils.
 */
package com.talranor.carpool.utils.notification.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.helpers.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MultiUserRenderer implements BitmapRenderer {

    LayoutInflater inflater;
    Context context;
    ArrayList<User> carpoolers;
    private HashMap<String, Bitmap> bitmaps;

    public MultiUserRenderer(ArrayList<User> carpoolers, Context context) {
        this.carpoolers = carpoolers;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Bitmaps are found by each user's getId(), so the map keys must match the ids of the first
     * one or two carpoolers in the list. With an empty map, or any null bitmap, the layout is
     * captured without being filled in.
     */
    @Override
    public Bitmap render(HashMap<String, Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        View v = inflater.inflate(R.layout.multiple_user_notification, null);
        RelativeLayout row = (RelativeLayout) v.findViewById(R.id.layout);
        CircleImageView iv1 = (CircleImageView) row.findViewById(R.id.iv1);
        CircleImageView iv2 = (CircleImageView) row.findViewById(R.id.iv2);
        TextView userName1 = (TextView) row.findViewById(R.id.username_tv1);
        TextView userName2 = (TextView) row.findViewById(R.id.username2);
        TextView extraTv = (TextView) row.findViewById(R.id.extra_carpoolers_tv);
        RelativeLayout secondUserLayout = (RelativeLayout) row.findViewById(R.id.layout2);
        if (bitmaps.size() == 1 && allBitmapsLoaded()) {
            row.setVisibility(View.VISIBLE);
            secondUserLayout.setVisibility(View.GONE);
            extraTv.setVisibility(View.GONE);
            iv1.setImageBitmap(bitmaps.get(carpoolers.get(0).getId()));
            userName1.setText(carpoolers.get(0).getName());
            return ViewUtils.getBitmapFromView(v, context);
        } else if (bitmaps.size() > 1 && allBitmapsLoaded()) {
            row.setVisibility(View.VISIBLE);
            extraTv.setVisibility(View.VISIBLE);
            iv1.setImageBitmap(bitmaps.get(carpoolers.get(0).getId()));
            iv2.setImageBitmap(bitmaps.get(carpoolers.get(1).getId()));
            userName1.setText(carpoolers.get(0).getName());
            userName2.setText(carpoolers.get(1).getName());
            // The count is the whole list size, including the two users shown above it.
            extraTv.setText(formatCarpoolerCount(carpoolers.size()));
            return ViewUtils.getBitmapFromView(v, context);
        } else {
            return ViewUtils.getBitmapFromView(v, context);
        }
    }

    /**
     * 1 gives "1+ carpooler near you" and 5 gives "5+ carpoolers near you".
     */
    String formatCarpoolerCount(int number) {
        return number == 1 ? "1+ carpooler near you" : (number + "+ carpoolers near you");
    }

    /**
     * Returns false as soon as one entry holds a null bitmap. An empty map returns true, but
     * render's size checks never let an empty map through.
     */
    private boolean allBitmapsLoaded() {
        Iterator<Map.Entry<String, Bitmap>> i = bitmaps.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, Bitmap> entry = i.next();
            if (entry.getValue() == null) {
                return false;
            }
        }
        return true;
    }
}

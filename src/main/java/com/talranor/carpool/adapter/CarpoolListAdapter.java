/*
 * A RecyclerView adapter that fills one row per Ride with a car icon, the owner's avatar, the
 * route names and a text line. The car icon comes from a lowercase-keyed map when the ride has a
 * car type; otherwise the generic car icon is shown if the ride has a car, and the icon is hidden
 * if not. Tapping the details area opens the pool detail screen for that ride and position.
 */
package com.talranor.carpool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class CarpoolListAdapter extends RecyclerView.Adapter<CarpoolListAdapter.CarpoolViewHolder> {


    Context context;
    ArrayList<Ride> carpools;
    /**
     * Keys are lowercase, which is why setCarTypeIcon lowercases the ride's type before the
     * lookup.
     */
    HashMap<String, Integer> cartypeDrawables = new HashMap<>();
    public CarpoolListAdapter(Context context, ArrayList<Ride> carpools) {
        this.context = context;
        this.carpools = carpools;
        cartypeDrawables.put("odd" ,R.drawable.cartype_odd);
        cartypeDrawables.put("even",R.drawable.cartype_even);
        cartypeDrawables.put("both",R.drawable.cartype_both);
    }

    @Override
    public CarpoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.carpool_list_item, parent, false);
        return new CarpoolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CarpoolViewHolder holder, int position) {
        try {
            // An exception while binding is logged and the row is left as far as it got.
            bindCarpool(position, holder);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return carpools.size();
    }

    private void bindCarpool(final int position , CarpoolViewHolder holder) {

        final Ride carpool = carpools.get(position);
        try {

            // A recycled holder may still carry the GONE state from an earlier row, so visibility
            // is reset before the branch below.
            holder.carTypeIcon.setVisibility(View.VISIBLE);

            // Example: carType "ODD" takes the type branch and shows cartype_odd; a null or blank
            // type falls back to the hasCar check.
            if (hasCarType(carpool)) {
                setCarTypeIcon(holder, carpool);
            } else {
                applyCarIcon(holder, carpool);
            }

            //load user image
            String userImageUrl = carpool.user.getImage();
            // Whether the image is usable is judged from the ride through ViewUtils, not by
            // checking the URL string here.
            boolean isValidUrl = ViewUtils.hasUserImage(carpool);

            if (isValidUrl)
                ViewUtils.loadImage(userImageUrl, holder.avatar, context);
            else
                setDefaultAvatar(holder);

        }catch(Exception e){
            // This catch covers only the icon and avatar; the texts and click listener below are
            // still set if image loading fails.
            e.printStackTrace();
        }

        holder.source.setText(carpool.fromName);
        holder.destination.setText(carpool.toName);
        holder.header.setText(carpool.user.getName());
        // The polyline field is shown as-is in the time-ago view.
        holder.timeAgo.setText(carpool.polyline);

        // A new listener is set on every bind, so the ride and position it captures always match
        // the current row.
        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openPoolDetail(context, carpool, position, R.string.main_screen_user_pool_detail_click);
            }
        });
    }

    /**
     * These helpers return whether an icon is shown; applyCarIcon passes that value back, and
     * bindCarpool ignores it.
     */
    private boolean setDefaultAvatar(CarpoolViewHolder holder) {
        holder.avatar.setImageResource(R.drawable.user_avatar);
        return false;
    }

    private boolean applyCarIcon(CarpoolViewHolder holder, Ride carpool) {
        // hasCar is a Boolean object and is unboxed here.
        boolean showIcon = carpool.hasCar.booleanValue();
        return showIcon ? setDefaultCarIcon(holder) : hideView(holder.carTypeIcon);
    }

    private boolean hasCarType(Ride carpool) {
        return carpool.carType != null
                && carpool.carType.trim().length() > 0;
    }

    private boolean hideView(View view) {
        view.setVisibility(View.GONE);
        return false;
    }

    private boolean setDefaultCarIcon(CarpoolViewHolder holder) {
        holder.carTypeIcon.setImageResource(R.drawable.car_icon);
        return true;
    }



    private boolean setCarTypeIcon(CarpoolViewHolder holder, Ride carpool) {

        String type = carpool.carType;
        // Lowercasing lets any capitalization of the three known types match the map.
        type = type.toLowerCase();

        holder.carTypeIcon.setImageResource(cartypeDrawables.get(type));
        return true;
    }


    public class CarpoolViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView timeAgo, source, destination, header;
        RelativeLayout row;
        LinearLayout detailsLayout;
        ImageView carTypeIcon;
        public CarpoolViewHolder(View v) {
            super(v);
            row = (RelativeLayout)v.findViewById(R.id.ll);
            avatar = (CircleImageView)v.findViewById(R.id.iv);
            timeAgo = (TextView)v.findViewById(R.id.tv_time_ago);
            source = (TextView)v.findViewById(R.id.tv_source);
            destination = (TextView)v.findViewById(R.id.tv_destination);
            header = (TextView)v.findViewById(R.id.tv_header);
            detailsLayout = (LinearLayout)v.findViewById(R.id.linear_ll);
            carTypeIcon = (ImageView)v.findViewById(R.id.car_type_iv);

        }
    }

}

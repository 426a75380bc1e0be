/*
 * Shows a list of Ride objects in a RecyclerView, one carpool_list_item row per ride, with the
 * route names, the rider's name and avatar, and a car icon. onCreateViewHolder and
 * onBindViewHolder only cast and forward to createHolder and bindHolder, and bindHolder hands off
 * to bindPool, which fills a recycled CarpoolHolder from the ride at the same position in pools.
 * pools is stored as given, so later changes to that list show up once the adapter is notified.
 * Tapping a row opens the pool detail screen and makes the host activity rebuild its options menu.
 */
package com.talranor.carpool.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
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

public class CarpoolListAdapter2 extends RecyclerView.Adapter {

    ArrayList<Ride> pools;
    Context context;
    AppCompatActivity activity;
    /**
     * Never reassigned in this class, so every row reports view type 0 and all rows share one
     * holder layout.
     */
    int itemType = 0;
    LayoutInflater inflater;
    /**
     * Maps a lowercased car type to its drawable. Only the keys odd, even and both exist, and
     * showTypeIcon lowercases before the lookup, so "Even" finds cartype_even.
     */
    HashMap<String, Integer> typeIcons = new HashMap<>();

    public CarpoolListAdapter2(Context context, ArrayList<Ride> pools, AppCompatActivity activity) {
        this.context = context;
        this.pools = pools;
        this.activity = activity;
        inflater = LayoutInflater.from(this.context);
        typeIcons.put("odd", R.drawable.cartype_odd);
        typeIcons.put("even", R.drawable.cartype_even);
        typeIcons.put("both", R.drawable.cartype_both);
    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    private void bindPool(final int position, final CarpoolHolder holder) {
        final Ride ride = pools.get(position);
        try {

            // A recycled holder may still be GONE from hideView for an earlier ride without a car,
            // so the icon is made visible before its image is chosen. For example, a row that last
            // showed a carless ride and now shows a ride of type odd would otherwise stay hidden.
            holder.carTypeIcon.setVisibility(View.VISIBLE);
            if (hasCarType(ride)) {
                showTypeIcon(holder, ride);
            } else {
                applyCarIcon(holder, ride);
            }
            String avatarUrl = ride.user.getImage();
            // hasUserImage chooses between the remote avatar and the bundled user_avatar. The
            // default is set explicitly so that a recycled row does not keep the previous rider's
            // picture.
            if(ViewUtils.hasUserImage(ride))
                ViewUtils.loadImage(avatarUrl,holder.avatar,context);
            else
                setDefaultAvatar(holder);
        }
        catch (Exception e)
        {
            // An exception here only skips the rest of the icon and avatar setup. The text fields
            // and the click listener below are still bound.
            e.printStackTrace();
        }
        holder.source.setText(ride.fromName);
        holder.destination.setText(ride.toName);
        holder.header.setText(ride.user.getName());
        holder.timeAgo.setText(ride.polyline);

        // Each bind replaces the holder's listener, so a tap opens the ride and position captured
        // in this bind, not those of the holder's earlier ride.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Navigator.openPoolDetail(context, ride, position, R.string.user_profile_pool_detail_click);
                    // Runs after the detail screen is launched, so the host activity prepares its
                    // options menu again.
                    activity.invalidateOptionsMenu();
                }
        });
    }

    private boolean setDefaultAvatar(CarpoolHolder holder) {
        holder.avatar.setImageResource(R.drawable.user_avatar);
        return false;
    }

    private boolean applyCarIcon(CarpoolHolder holder, Ride ride) {
        // Returns true when a ride with a car gets the generic car icon and false when the icon is
        // hidden. bindPool ignores the value.
        return ride.hasCar ? showCarIcon(holder) : hideView(holder.carTypeIcon);
    }

    private boolean hasCarType(Ride ride) {
        // A car type that is null, empty or only whitespace counts as none, and bindPool then
        // falls back to applyCarIcon.
        return (ride.carType != null) && ride.carType.trim().length() > 0;
    }

    private boolean hideView(View v) {
        v.setVisibility(View.GONE);
        return false;
    }

    private boolean showCarIcon(CarpoolHolder holder) {
        holder.carTypeIcon.setImageResource(R.drawable.car_icon);
        return true;
    }

    private boolean showTypeIcon(CarpoolHolder holder, Ride ride) {
        String carType = ride.carType.toLowerCase();
        holder.carTypeIcon.setImageResource(typeIcons.get(carType));
        return true;
    }


    public CarpoolHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself. The
        // parent is still passed so that the row's layout params are built for it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.carpool_list_item, parent, false);
        return new CarpoolHolder(v);
    }

    public void bindHolder(CarpoolHolder holder, int position) {
        bindPool(position, holder);

    }


    @Override
    public int getItemCount() {
        return pools.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CarpoolHolder)holder,position);
    }

    /**
     * Looks up every row view once, in the constructor, so bindPool does not search the layout
     * again on each bind.
     */
    public class CarpoolHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        LinearLayout contentLayout;
        CircleImageView avatar;
        TextView timeAgo;
        TextView source;
        TextView destination;
        TextView header;
        ImageView carTypeIcon;

        public CarpoolHolder(View view) {
            super(view);
            root = (RelativeLayout) view.findViewById(R.id.ll);
            avatar = (CircleImageView) view.findViewById(R.id.iv);
            timeAgo = (TextView) view.findViewById(R.id.tv_time_ago);
            source = (TextView) view.findViewById(R.id.tv_source);
            destination = (TextView) view.findViewById(R.id.tv_destination);
            header = (TextView) view.findViewById(R.id.tv_header);
            contentLayout = (LinearLayout) view.findViewById(R.id.linear_ll);
            carTypeIcon = (ImageView) view.findViewById(R.id.car_type_iv);

        }
    }
}

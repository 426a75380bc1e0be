/*
 * Shows a RecyclerView list whose first row is a banner image and whose other rows are Ride
 * entries, each with route, rider name and avatar, company name and logo, and a car icon.
 * getItemCount is pools.size() plus one for the banner, and bindPool maps adapter position p to
 * pools index p-1, clamped to 0 so that the banner row still reads pools[0]. Every holder comes
 * from the same layout, and each bind turns it into the banner or into a ride row by adding or
 * removing an ImageView built in code and by toggling root. Tapping a ride row opens the pool
 * detail screen.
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

public class CircleCarpoolAdapter extends RecyclerView.Adapter {

    ArrayList<Ride> pools;
    Context context;
    /**
     * Maps a lowercased car type to its drawable. showTypeIcon falls back to car_icon for any type
     * other than odd, even and both.
     */
    HashMap<String, Integer> cartypeIcons = new HashMap<>();

    public CircleCarpoolAdapter(Context context, ArrayList<Ride> pools) {
        this.context = context;
        this.pools = pools;
        cartypeIcons.put("odd", R.drawable.cartype_odd);
        cartypeIcons.put("even", R.drawable.cartype_even);
        cartypeIcons.put("both", R.drawable.cartype_both);
    }

    public CircleCarpoolHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates through the constructor's context rather than the parent's, with attachToRoot
        // false because RecyclerView attaches rows itself.
        View v = LayoutInflater.from(context).inflate(R.layout.circle_carpool_list_item, parent, false);
        return new CircleCarpoolHolder(v);
    }

    public void bindHolder(CircleCarpoolHolder holder, final int position) {
        try {
            // Logs anything that escapes bindPool. One example is the index error from
            // pools.get(0) when pools is empty and the banner row is the only item.
            bindPool(position, holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindPool(final int position, final CircleCarpoolHolder holder) {
        // Position 0 is the banner, so position 3 reads pools.get(2) and position 1 reads
        // pools.get(0). Position 0 is clamped and also reads pools.get(0).
        final Ride ride = pools.get(Math.max(position - 1, 0));
        try {

            // This block runs for every row, the banner row included, so at position 0 it styles
            // the ride views that are about to be hidden, using pools[0].
            holder.carTypeIcon.setVisibility(View.VISIBLE);
            if (hasCarType(ride)) {
                showTypeIcon(holder, ride);
            } else {
                applyCarIcon(holder, ride);
            }
        String avatarUrl = ride.user.getImage();
        // A ride without a company gives an empty logo string, and the company icon below is then
        // cleared instead of loaded.
        String companyLogo = "";
        if(ride.company != null)
            companyLogo = ride.company.logo;
        if(ViewUtils.hasUserImage(ride))
        ViewUtils.loadImage(avatarUrl, holder.avatar, context);
        else
        setDefaultAvatar(holder);
        if(ViewUtils.isNotEmpty(companyLogo))
            ViewUtils.loadImage(companyLogo,holder.companyIcon,context);
        else
            holder.companyIcon.setImageDrawable(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // the first row holds the circle banner
        ((ViewGroup) holder.itemView).removeView(holder.bannerImage);
        if(position == 0)
        {
            // A new ImageView is built on every bind of position 0 and added after the row's
            // existing children. root is then hidden so that only the banner shows.
            holder.bannerImage = new ImageView(context);
            holder.bannerImage.setImageDrawable(context.getDrawable(R.drawable.circle_banner));
            ((ViewGroup) holder.itemView).addView(holder.bannerImage);
            holder.root.setVisibility(View.GONE);
        }
        else {
            // root may still be GONE from an earlier banner bind of this holder, so it is shown
            // again for every ride row.
            holder.root.setVisibility(View.VISIBLE);
            try {

                // The icon is made visible again because hideView may have left it GONE for an
                // earlier carless ride in this holder.
                holder.carTypeIcon.setVisibility(View.VISIBLE);
                if (hasCarType(ride)) {
                    showTypeIcon(holder, ride);
                } else {
                    applyCarIcon(holder, ride);
                }
                String avatarUrl = ride.user.getImage();
                String companyLogo = ride.company == null ? "" : ride.company.logo;
                if (ViewUtils.hasUserImage(ride))
                    ViewUtils.loadImage(avatarUrl, holder.avatar, context);
                else
                    setDefaultAvatar(holder);
                // Clearing the drawable when there is no logo keeps a recycled row from showing
                // another company's logo.
                if (ViewUtils.isNotEmpty(companyLogo))
                    ViewUtils.loadImage(companyLogo, holder.companyIcon, context);
                else
                    holder.companyIcon.setImageDrawable(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.source.setText(ride.fromName);
            holder.destination.setText(ride.toName);
            holder.header.setText(ride.user.getName());
            holder.timeAgo.setText(ride.polyline);
            // Set to an empty string for rides without a company, so that old text does not stay
            // in a recycled row.
            holder.companyName.setText(ride.company == null ? "" : ride.company.name);
             holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Passes the adapter position, not the pools index. For position 2 that value
                    // is 2, while the ride came from pools.get(1).
                    Navigator.openPoolDetail(context, ride, position, R.string.main_screen_user_pool_detail_click);
                }
            });
        }
    }

    private boolean setDefaultAvatar(CircleCarpoolHolder holder) {
        holder.avatar.setImageResource(R.drawable.user_avatar);
        return false;
    }

    private boolean applyCarIcon(CircleCarpoolHolder holder, Ride ride) {
        return ride.hasCar ? showCarIcon(holder) : hideView(holder.carTypeIcon);
    }

    private boolean hasCarType(Ride ride) {
        return (ride.carType != null) && ride.carType.trim().length() > 0;
    }

    private boolean hideView(View v) {
        v.setVisibility(View.GONE);
        return false;
    }

    private boolean showCarIcon(CircleCarpoolHolder holder) {
        holder.carTypeIcon.setImageResource(R.drawable.car_icon);
        return true;
    }

    private boolean showTypeIcon(CircleCarpoolHolder holder, Ride ride) {
        String carType = ride.carType.toLowerCase();
        // Lowercasing makes the match case-insensitive: "BOTH" gets cartype_both, while "electric"
        // gets the generic car_icon.
        holder.carTypeIcon.setImageResource(cartypeIcons.containsKey(carType) ? cartypeIcons.get(carType) : R.drawable.car_icon);
        return true;
    }

    @Override
    public int getItemCount() {
        // Adds one item for the banner row, so an empty pools list still gives a count of 1.
        return pools.size()+1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CircleCarpoolHolder) holder, position);
    }

    public class CircleCarpoolHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        LinearLayout contentLayout;
        CircleImageView avatar;
        TextView timeAgo;
        TextView source;
        TextView destination;
        TextView header;
        TextView companyName;
        ImageView carTypeIcon;
        /**
         * Not found in the layout. It stays null until bindPool creates it for position 0, and
         * afterwards it refers to the last banner added to this holder.
         */
        ImageView bannerImage;
        CircleImageView companyIcon;

        public CircleCarpoolHolder(View view) {
            super(view);
            root = (RelativeLayout) view.findViewById(R.id.ll);
            avatar = (CircleImageView) view.findViewById(R.id.iv);
            companyIcon = (CircleImageView) view.findViewById(R.id.company_icon);
            timeAgo = (TextView) view.findViewById(R.id.tv_time_ago);
            companyName = (TextView) view.findViewById(R.id.company_name_tv);
            source = (TextView) view.findViewById(R.id.tv_source);
            destination = (TextView) view.findViewById(R.id.tv_destination);
            header = (TextView) view.findViewById(R.id.tv_header);
            contentLayout = (LinearLayout) view.findViewById(R.id.linear_ll);
            carTypeIcon = (ImageView) view.findViewById(R.id.car_type_iv);

        }
    }
}

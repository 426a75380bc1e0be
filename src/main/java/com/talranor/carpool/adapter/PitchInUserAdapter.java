/*
 * Shows the users of a pitch-in page in a RecyclerView, where each row acts either as a section
 * header or as a user card. onBindViewHolder picks the mode from the user's id, fills in the name
 * and avatar, and sets a click listener that opens the user's profile. Which string resource goes
 * with that call depends on the user's selected flag. Any exception during binding is caught and
 * printed, so a bad entry leaves its row partly bound instead of stopping the list.
 */
package com.talranor.carpool.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Adapter to display users in recyclerview of pitch in page
 */
public class PitchInUserAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<User> users = new ArrayList<>();
    public PitchInUserAdapter(Context context, ArrayList<User> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pitch_in_user_item, parent, false);
        return new PitchInUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
        final User user = users.get(position);

        // A user whose id is exactly "header" is a marker row: the header text view is shown and
        // the card hidden, and every other user gets the reverse. Both branches set both views
        // because recycled holders keep the visibility from their last bind. A null id throws here
        // and ends up in the catch below.
        if(user.getId().equals("header")){
            ((PitchInUserViewHolder)holder).header.setVisibility(View.VISIBLE);
            ((PitchInUserViewHolder)holder).card.setVisibility(View.GONE);
        } else{
            ((PitchInUserViewHolder)holder).header.setVisibility(View.GONE);
            ((PitchInUserViewHolder)holder).card.setVisibility(View.VISIBLE);
        }
        ((PitchInUserViewHolder)holder).name.setText(user.getName());
        ViewUtils.loadImage(user.getImage(), ((PitchInUserViewHolder) holder).avatar,
                context);

        ((PitchInUserViewHolder)holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, a user with selected true passes
                // search_carpool_users_to_user_profile; any other user passes
                // pitch_in_interested_users_to_user_profile_analytics.
                Navigator.openUserProfile(context, user, user.selected?R.string.search_carpool_users_to_user_profile
                :R.string.pitch_in_interested_users_to_user_profile_analytics);
            }
        });}
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Finds the header, avatar, name, container and card views once per inflated row.
     */
    public class PitchInUserViewHolder extends RecyclerView.ViewHolder {

        TextView header;
        CircleImageView avatar;
        TextView name;
        LinearLayout container;
        CardView card;
        public PitchInUserViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.image_view);
            name = (TextView) itemView.findViewById(R.id.text_view);
            header = (TextView) itemView.findViewById(R.id.header_tv);
            container = (LinearLayout) itemView.findViewById(R.id.ll);
            card = (CardView) itemView.findViewById(R.id.mutual_card_view);
        }
    }
}

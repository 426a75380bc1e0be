/*
 * Lists mutual friends in a RecyclerView, one row per user showing a name and an avatar.
 * onCreateViewHolder inflates a row and wraps its views in a MutualFriendViewHolder.
 * onBindViewHolder fills that holder from the user at the position and sets a click listener on
 * the row container that fetches that friend's profile by id. The adapter is declared without a
 * holder type, so each bind casts the generic holder back to MutualFriendViewHolder.
 */
package com.talranor.carpool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Adapter class to show mutual friends
 */
public class MutualFriendsAdapter2 extends RecyclerView.Adapter {
    List<User> friends;
    Context context;

    public MutualFriendsAdapter2(Context context,
                                            List<User> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.mutual_friends_simple_layout, parent, false);
        return new MutualFriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The friend is captured as final so the click listener below opens the profile of the
        // user bound at this time; rebinding a recycled row replaces the listener.
        final User friend = friends.get(position);

        ((MutualFriendViewHolder) holder).name.setText(friend.getName());
        ViewUtils.loadImage(friend.getImage(),
                ((MutualFriendViewHolder) holder).avatar, context);

        ((MutualFriendViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserUtils.fetchUserProfile(context, friend.getId(), R.string.linkedin_mutual_friend_profile);
            }
        });
    }

    @Override
    public int getItemCount() {

        return friends.size();
    }

    /**
     * Looks up the avatar, name and clickable container once per inflated row, so binding does not
     * search the view tree again.
     */
    public class MutualFriendViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView name;
        LinearLayout container;

        public MutualFriendViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.image_view);
            name = (TextView) itemView.findViewById(R.id.text_view);
            container = (LinearLayout) itemView.findViewById(R.id.ll);
        }
    }
}

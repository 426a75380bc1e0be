/*
 * Shows a list of users as rows with an avatar and a name, opening that user's profile when a row
 * is tapped. The RecyclerView callbacks hand off to createHolder, which inflates the row layout
 * and looks up its views once, and to bindHolder, which fills those views for one position. The
 * constructor stores the given list itself, so the item count and each bind read whatever the list
 * holds at call time.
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
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MutualFriendsAdapter3 extends RecyclerView.Adapter
{
    Context context;
    List<User> friends;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns holders built by
        // createHolder.
        bindHolder((MutualFriendHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public MutualFriendsAdapter3(Context context, List<User> friends)
    {
        this.context=context;
        this.friends=friends;
    }


    public class MutualFriendHolder extends RecyclerView.ViewHolder
    {
        CircleImageView avatarView;
        TextView nameView;
        LinearLayout rootLayout;

        public MutualFriendHolder(View itemView) {
            super(itemView);
            avatarView=(CircleImageView)itemView.findViewById(R.id.image_view);
            nameView=(TextView)itemView.findViewById(R.id.text_view);
            rootLayout=(LinearLayout)itemView.findViewById(R.id.ll);
        }
    }

    public MutualFriendHolder createHolder(ViewGroup parent, int viewType) {

        // Passing false leaves attaching the row to RecyclerView; the parent is given only so the
        // layout's size parameters are resolved.
        View row=LayoutInflater.from(context).inflate(R.layout.mutual_friends_simple_layout, parent, false);
        return new MutualFriendHolder(row);
    }


    public void bindHolder(MutualFriendHolder holder, int position) {

        // Captured as final so the click listener opens the user of this bind, not of a later
        // position the view is reused for.
        final User friend=friends.get(position);
        holder.nameView.setText(friend.getName());
        ViewUtils.loadImage(friend.getImage(), holder.avatarView, context);
        // Each bind sets a new listener, replacing the one from the row's previous position.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openUserProfile(context,friend, R.string.similar_user_to_user_profile);
            }
        });
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }
}

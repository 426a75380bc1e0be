/*
 * Lists mutual friends in a RecyclerView, one mutual_friends_simple_layout row per StringPair.
 * Each pair's second value becomes the row's label. Its first value is used twice: it is formatted
 * into the fb_image string resource and appended to the Facebook Graph base URL from ServerConfig
 * to load the avatar, and it is passed to UserUtils.fetchUserProfileByFbId when the row is tapped.
 * The framework callbacks only cast and forward to createHolder and bindHolder.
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
import com.talranor.carpool.match.StringPair;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MutualFriendsAdapter extends RecyclerView.Adapter {

    /**
     * Stored as given, so the item count and the rows follow the caller's list once the adapter is
     * notified.
     */
    List<StringPair> friends;
    Context context;

    public MutualFriendsAdapter(Context context, List<StringPair> friends)
    {
        this.context = context;
        this.friends = friends;
    }

    public MutualFriendHolder createHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.mutual_friends_simple_layout, parent, false);
        return new MutualFriendHolder(view);
    }

    public void bindHolder(MutualFriendHolder holder, final int position)
    {
        final StringPair pair = friends.get(position);
        holder.nameText.setText(pair.second);
        // The image URL is the Graph base URL followed by the fb_image format, with pair.first
        // filled into its placeholder.
        ViewUtils.loadImage(ServerConfig.getFacebookGraphUrl() + String.format(context.getString(R.string.fb_image), pair.first), holder.avatar, context);

        // Each bind replaces the container's listener, so a recycled row always opens the profile
        // of the pair it was bound to last.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserUtils.fetchUserProfileByFbId(context, pair.first, R.string.fb_mutual_friend_profile);
            }
        });

    }
    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MutualFriendHolder)holder, position);
    }

    /**
     * Finds the avatar, label and tappable container once per inflated row.
     */
    public class MutualFriendHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView nameText;
        LinearLayout container;

        public MutualFriendHolder(View view) {
            super(view);
            avatar = (CircleImageView)view.findViewById(R.id.image_view);
            nameText = (TextView)view.findViewById(R.id.text_view);
            container = (LinearLayout)view.findViewById(R.id.ll);
        }
    }
}

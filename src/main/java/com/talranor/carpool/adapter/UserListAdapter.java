/*
 * Lists users in a RecyclerView, one row per user with a name and an avatar, and opens the user's
 * profile on tap. onBindViewHolder first looks in bitmapCache, which is keyed by image URL. On a
 * hit the bitmap is set directly. On a miss, a load starts through ViewUtils with this adapter as
 * the BitmapCallback, but only when the user has an image. Rows are created in onCreateViewHolder,
 * and UserViewHolder looks up their views once.
 */
package com.talranor.carpool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.callbacks.BitmapCallback;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter to display users in recyclerview of user list page
 */
public class UserListAdapter extends RecyclerView.Adapter implements BitmapCallback {
    ArrayList<User> users;
    Context context;
    LayoutInflater inflater;
    /**
     * Maps an image URL to its bitmap; the constructor replaces it with a new empty map.
     */
    HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    public UserListAdapter(Context context, ArrayList<User> users) {
        this.context = context;
        this.users = users;
        this.inflater = LayoutInflater.from(context);
        bitmapCache = new HashMap<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.user_list_item, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final User user = users.get(position);

        ((UserViewHolder)holder).header.setText(user.getName());
        // A missing key and a key mapped to null both count as a miss. On a miss for a user
        // without an image, the avatar view keeps whatever it showed from its last bind.
        if(bitmapCache.get(user.getImage()) == null) {
            if (UserUtils.hasImage(user)) {
                ViewUtils.loadImageWithCallback(user.getImage(), ((UserViewHolder) holder).avatar,
                        UserListAdapter.this);
            }
        } else {
            ((UserViewHolder) holder).avatar.setImageBitmap(bitmapCache.get(user.getImage()));
        }

        ((UserViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row opens the profile with the company_member string resource.
                Navigator.openUserProfile(context, user, R.string.company_member);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
    }

    /**
     * View holder class describing recycleview item
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {

        TextView header;
        CircleImageView avatar;
        LinearLayout container;

        public UserViewHolder(View itemView) {
            super(itemView);

            header = (TextView) itemView.findViewById(R.id.tv_header);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv);
            container = (LinearLayout) itemView.findViewById(R.id.linear_ll);
        }
    }
}

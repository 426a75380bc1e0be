/*
 * Shows the users attached to a list of carpool rides as rows with an avatar and a name, opening
 * the user's profile when a row is tapped. The RecyclerView callbacks hand off to createHolder,
 * which inflates the row layout and finds its views once, and to bindHolder, which fills them for
 * one position. The constructor stores the given list itself, so the count and each bind read its
 * contents at call time.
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
import com.talranor.carpool.match.CarpoolRide;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ViewsAdapter extends RecyclerView.Adapter
{
    Context context;
    List<CarpoolRide> viewers;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders built by createHolder.
        bindHolder((ViewsHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public ViewsAdapter(Context context, List<CarpoolRide> viewers)
    {
        this.context=context;
        this.viewers=viewers;
    }


    public class ViewsHolder extends RecyclerView.ViewHolder
    {
        CircleImageView avatarView;
        TextView nameView;
        LinearLayout rootLayout;

        public ViewsHolder(View itemView) {
            super(itemView);
            avatarView=(CircleImageView)itemView.findViewById(R.id.image_view);
            nameView=(TextView)itemView.findViewById(R.id.text_view);
            rootLayout=(LinearLayout)itemView.findViewById(R.id.ll);
        }
    }

    public ViewsHolder createHolder(ViewGroup parent, int viewType) {

        // Reuses the mutual friends row layout, so the view ids found in ViewsHolder must match
        // that layout.
        View row=LayoutInflater.from(context).inflate(R.layout.mutual_friends_simple_layout, parent, false);
        return new ViewsHolder(row);
    }


    public void bindHolder(ViewsHolder holder, int position) {

        // Final so the click listener opens the user of this ride even after the view is bound to
        // another position; each ride must have a user, since getUser is read without a check.
        final CarpoolRide ride=viewers.get(position);
        holder.nameView.setText(ride.getUser().getName());
        ViewUtils.loadImage(ride.getUser().getImage(), holder.avatarView, context);
        // Each bind replaces the listener left from the row's previous position.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openUserProfile(context,ride.getUser(), R.string.views_to_user_profile);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts every ride in the list, so no rows are hidden or skipped here.
        return viewers.size();
    }
}

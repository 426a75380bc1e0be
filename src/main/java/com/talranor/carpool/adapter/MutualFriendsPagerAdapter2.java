/*
 * Shows mutual friends as narrow pages in a ViewPager, each page holding an avatar and a name.
 * instantiateItem inflates the page, keeps its views in a holder set as the view's tag, fills them
 * from the user at that position and adds the view to the pager. The view is also the page key:
 * isViewFromObject matches it by identity and destroyItem removes it. Both methods cast the
 * container to ViewPager, so this adapter works only with a ViewPager.
 */
package com.talranor.carpool.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.helpers.UserUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Adapter class to show mutual friends
 */
public class MutualFriendsPagerAdapter2 extends PagerAdapter {

    List<User> friends;
    LayoutInflater inflater;
    Context context;

    public MutualFriendsPagerAdapter2(Context context,
                                      List<User> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MutualFriendsPageHolder holder = new MutualFriendsPageHolder();

        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mutual_friends_layout, container, false);
        holder.avatar = (CircleImageView) view.findViewById(R.id.circleImageView);
        holder.name = (TextView) view.findViewById(R.id.userName);

        // The holder is stored as the tag so code holding the page view can reach its avatar and
        // name without searching the view tree again.
        view.setTag(holder);

        final User friend = friends.get(position);

        holder.name.setText(friend.getName());

        ViewUtils.loadImage(friend.getImage(),
                holder.avatar, context);

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserUtils.fetchUserProfile(context, friend.getId(), R.string.linkedin_mutual_friend_profile);
            }
        });

        // Detaching the view from any parent first keeps addView from throwing, since a view can
        // have only one parent.
        ViewUtils.removeFromParent(view);

        ((ViewPager) container).addView(view, 0);

        return view;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes a quarter of the pager width, so about four friends are visible at once.
        return (float) 0.25;
    }

    public class MutualFriendsPageHolder {
        CircleImageView avatar;
        TextView name;
    }
}

/*
 * Pages through mutual friends in a ViewPager, showing each StringPair as an avatar and a name,
 * four to a screen because every page is a quarter of the pager's width. instantiateItem builds a
 * new view for each page, adds it to the pager and returns that view as the page key.
 * isViewFromObject compares that key by identity, and destroyItem removes the view again. Tapping
 * an avatar fetches the profile for the pair's first value, which also goes into the avatar URL.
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
import com.talranor.carpool.match.StringPair;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MutualFriendsPagerAdapter extends PagerAdapter {

    private Context context;

    LayoutInflater inflater;

    List<StringPair> friends;

    public MutualFriendsPagerAdapter(Context context, List<StringPair> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final MutualFriendPage page = new MutualFriendPage();
        // Created again on every call, from the constructor's context.
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mutual_friends_layout, container, false);
        page.avatar = (CircleImageView) view.findViewById(R.id.circleImageView);
        page.nameText = (TextView) view.findViewById(R.id.userName);
        // Stores the MutualFriendPage on the view. This adapter does not read it back.
        view.setTag(page);

        final StringPair pair = friends.get(position);
        page.nameText.setText(pair.second);
        // The avatar URL is the Graph base URL followed by the fb_image format, with pair.first
        // filled into its placeholder.
        ViewUtils.loadImage(ServerConfig.getFacebookGraphUrl() + String.format(context.getString(R.string.fb_image), pair.first), page.avatar, context);

        // Only the avatar is clickable, not the whole page.
        page.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserUtils.fetchUserProfileByFbId(context, pair.first, R.string.fb_mutual_friend_profile);
            }
        });

        ViewUtils.removeFromParent(view);
        ((ViewPager) container).addView(view, 0);

        return view;
    }

    @Override
    public float getPageWidth(int position) {
         // Each page takes a quarter of the pager width, so four friends show side by side, for
         // example positions 0 to 3 at first.
         return (1f / 4f);
    }

    public class MutualFriendPage {
        CircleImageView avatar;
        TextView nameText;
    }
}

/*
 * Presents Facebook mutual friends for a user inside a MutualFriendsRow. load picks a layout by
 * the row's view type: type 0 inflates a horizontal pager with a count header, and other types
 * inflate a vertical recycler list. Either path hands the inflated layout to the row, records its
 * child views in views, then calls MutualFriends.fetchMutualFriends. The callback stores the
 * returned list in friends and binds an adapter, or it falls back to the row's retry state or to
 * the no-friends layout. showOnly and hideAll switch visibility across the recorded views, so they
 * only have an effect after a layout has been inflated.
 */
package com.talranor.carpool.social.mutualfriends;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.CustomViews.CustomViewPager;
import com.talranor.carpool.adapter.MutualFriendsAdapter;
import com.talranor.carpool.adapter.MutualFriendsPagerAdapter;
import com.talranor.carpool.match.StringPair;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.friends.MutualFriends;
import com.talranor.carpool.friends.MutualFriendsRow;

import java.util.ArrayList;
import java.util.List;

public class MutualFriendsPresenter {
    Context context;
    TextView countText;
    String userId;
    LayoutInflater inflater;
    MutualFriendsRow friendsView;
    LinearLayoutManager layoutManager;
    /**
     * Starts empty and is replaced by the fetched list. The size checks in showFriends and
     * showFriendsList read this field.
     */
    List<StringPair> friends;
    /**
     * Child views of the inflated layout whose visibility showOnly and hideAll toggle. Each
     * inflate call appends its own views to this list.
     */
    ArrayList<View> views;

    public MutualFriendsPresenter(Context context, MutualFriendsRow friendsView, String userId){
        this.context = context;
        this.userId = userId;
        this.inflater = LayoutInflater.from(context);
        this.friendsView = friendsView;
        this.friends = new ArrayList<>();
        this.views = new ArrayList<>();
        // Used only by the recycler path, because a RecyclerView needs a layout manager before it
        // can lay out items.
        layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    public void load(){
        // view type 0 is the horizontal pager layout
        if(friendsView.getViewType() == 0){
            inflateHorizontal();
        } else {
            inflateRecycler();
        }
    }

    private Boolean inflateHorizontal(){
        // Inflated with no parent. The row takes ownership of it through setFbMutualFriendsLayout.
        View ll = inflater.inflate(R.layout.display_mutual_friends_horizontal, null);
        countText = (TextView) ll.findViewById(R.id.mutual_friends_tv);
        LinearLayout progress_ll = (LinearLayout) ll.findViewById(R.id.progress_layout);
        final CustomViewPager pager = (CustomViewPager) ll.findViewById(R.id.pager);
        views.add(progress_ll); views.add(pager);
        friendsView.setFbMutualFriendsLayout(ll);
        // In the pager path, company users and no friends both hide the progress and pager views
        // and then show the row's retry state.
        MutualFriends.fetchMutualFriends(userId, new MutualFriends.FriendsCallback() {
            @Override
            public void onFriends(List<StringPair> list) {
                friends = list;
                showFriends(pager);
            }

            @Override
            public void onCompanyUsers(List<User> list) {
                hideAll();
                friendsView.showRetry();
            }

            @Override
            public boolean onNoFriends() {
                hideAll();
                friendsView.showRetry();
                return false;
            }
        });
        return true;
    }

    public void showFriends(CustomViewPager pager){
        // An empty result falls back to the row's retry state instead of binding a pager with
        // nothing in it.
        if(friends.size() > 0) {
            bindPager(pager);
        } else {
            friendsView.showRetry();
        }
    }

    public boolean bindPager(CustomViewPager pager){
        // Paging is enabled only above four friends: with 5 entries it scrolls, and with 4 it
        // stays fixed.
        pager.setScrollingEnabled(friends.size() > 4);
        pager.setAdapter(new MutualFriendsPagerAdapter(context, friends));
        showOnly(pager);
        // The header is the mutual_friends string followed by the count in parentheses, for
        // example "(3)" for three friends.
        countText.setText(context.getString(R.string.mutual_friends) + "(" + friends.size() + ")");
        return true;
    }

    private Boolean inflateRecycler(){
        View ll = inflater.inflate(R.layout.recycler_view_layout, null);
        final RecyclerView recyclerView = (RecyclerView)ll.findViewById(R.id.recycler_view);
        LinearLayout progress_ll = (LinearLayout)ll.findViewById(R.id.progress_layout_ll);
        final LinearLayout no_friends_layout = (LinearLayout)ll.findViewById(R.id.no_mutual_friend_ll);
        views.add(recyclerView); views.add(progress_ll);views.add(no_friends_layout);
        recyclerView.setLayoutManager(layoutManager);
        friendsView.setFbMutualFriendsLayout(ll);
        // Unlike the pager path, company users and no friends show the no-friends layout inside
        // this view instead of the row's retry state.
        MutualFriends.fetchMutualFriends(userId, new MutualFriends.FriendsCallback() {
            @Override
            public void onFriends(List<StringPair> list) {
                friends = list;
                showFriendsList(recyclerView, no_friends_layout);
            }

            @Override
            public void onCompanyUsers(List<User> list) {
                showOnly(no_friends_layout);
            }

            @Override
            public boolean onNoFriends() {
                showOnly(no_friends_layout);
                return false;
            }
        });
        return true;
    }

    public void showFriendsList(RecyclerView recyclerView, LinearLayout no_friends_layout){
        if(friends.size() > 0){
            bindRecycler(recyclerView);
        } else {
            showOnly(no_friends_layout);
        }
    }

    public boolean bindRecycler(RecyclerView recyclerView){
        recyclerView.setAdapter(new MutualFriendsAdapter(context, friends));
        showOnly(recyclerView);
        return true;
    }

    /**
     * Makes the given view visible and hides every other recorded view, so passing a view that is
     * not in the list hides them all. Always returns false.
     */
    boolean showOnly(View view){
        for(View vw : views){
            vw.setVisibility((view == vw) ? View.VISIBLE : View.GONE);
        }
        return false;
    }

    void hideAll() {
        for(View vw : views){
            vw.setVisibility(View.GONE);
        }
    }


}

/*
 * Presents friends in common between the session user and another user inside a MutualFriendsRow,
 * but only when both users share a company. load compares the two company ids. When they differ,
 * when the current user's id is empty, or when anything throws, the row only gets a fixed state
 * through loadByViewType. Otherwise loadFriends inflates a pager layout or a recycler layout by
 * view type and calls MutualFriends.fetchCommonFriends. Here the result list arrives through
 * onCompanyUsers, while onFriends and onNoFriends lead to the row's retry state or to the
 * no-friends layout. The recorded views are switched with showOnly and hideAll.
 */
package com.talranor.carpool.social.userfriends;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.CustomViews.CustomViewPager;
import com.talranor.carpool.adapter.MutualFriendsAdapter2;
import com.talranor.carpool.adapter.MutualFriendsPagerAdapter2;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.match.StringPair;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.friends.MutualFriends;
import com.talranor.carpool.friends.MutualFriendsRow;

import java.util.ArrayList;
import java.util.List;

public class UserFriendsPresenter {
    Context context;
    TextView countText;
    User otherUser, currentUser;
    LayoutInflater inflater;
    MutualFriendsRow friendsView;
    LinearLayoutManager layoutManager;
    List<User> friends;
    ArrayList<View> views;

    public UserFriendsPresenter(Context context, MutualFriendsRow friendsView, User otherUser){
        this.context = context;
        this.views = new ArrayList<>();
        this.friends = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.friendsView = friendsView;
        this.otherUser = otherUser;
        this.layoutManager=new LinearLayoutManager(context);
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    public void load(){
        try{
            // currentUser is set only here, and the inflate methods pass it to fetchCommonFriends,
            // so they depend on load running first.
            currentUser = SessionManager.getCurrentUser(context);
            String currentUserCompanyId = currentUser.getCompanyId();
            // The comparison ignores case, so "AB" and "ab" count as the same company. An empty
            // current id takes the fixed state even when the other id is empty too. A null current
            // id throws and lands in the catch below.
            if(!currentUser.getCompanyId().equalsIgnoreCase(otherUser.getCompanyId()) || currentUserCompanyId.isEmpty()) {
                loadByViewType();
            } else {
                loadFriends();
            }
        } catch(Exception ex){
            ex.printStackTrace();
            loadByViewType();
        }
    }

    public boolean loadByViewType(){
        // View type 0 goes to the retry state through showEmpty, and other types go to
        // no-mutual-friends through showError. The result is that helper's fixed value.
        return (friendsView.getViewType() == 0) ? showEmpty() : showError();
    }

    public boolean showError() {
        friendsView.showNoMutualFriends();
        return false;
    }

    public boolean showEmpty() {
        friendsView.showRetry();
        return true;
    }

    public boolean loadFriends(){
        // The result tells which path ran: true for the pager and false for the recycler.
        return (friendsView.getViewType() == 0) ? inflateHorizontal() : inflateRecycler();

    }

    public Boolean inflateHorizontal(){
        View ll = inflater.inflate(R.layout.display_mutual_friends_horizontal, null);
        countText = (TextView) ll.findViewById(R.id.mutual_friends_tv);
        LinearLayout progress_ll = (LinearLayout) ll.findViewById(R.id.progress_layout);
        final CustomViewPager pager = (CustomViewPager) ll.findViewById(R.id.pager);
        views.add(progress_ll);
        views.add(pager);
        friendsView.setFbMutualFriendsLayout(ll);
        // Unlike the mutual-friends presenter, the list arrives through onCompanyUsers. onFriends
        // and onNoFriends both hide the layout views and show the row's retry state.
        MutualFriends.fetchCommonFriends(currentUser, otherUser, context, new MutualFriends.FriendsCallback() {
            @Override
            public void onFriends(List<StringPair> list) {
                hideAll();
                friendsView.showRetry();
            }

            @Override
            public void onCompanyUsers(List<User> list) {
                friends = list;
                showFriends(pager);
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
        if(friends.size() > 0) {
            bindPager(pager);
        } else {
            friendsView.showRetry();
        }
    }

    public boolean bindPager(CustomViewPager pager){
        // Paging is enabled only above four users: five users scroll, and four do not.
        pager.setScrollingEnabled(friends.size() > 4);
        pager.setAdapter(new MutualFriendsPagerAdapter2(context, friends));
        showOnly(pager);
        // The header reuses the mutual_friends string with the company-user count in parentheses,
        // for example "(2)" for two users.
        countText.setText(context.getString(R.string.mutual_friends) + "(" + friends.size() + ")");
        return true;
    }

    public Boolean inflateRecycler(){
        View ll = inflater.inflate(R.layout.recycler_view_layout, null);
        final RecyclerView recyclerView = (RecyclerView)ll.findViewById(R.id.recycler_view);
        LinearLayout progress_ll = (LinearLayout)ll.findViewById(R.id.progress_layout_ll);
        final LinearLayout no_friends_layout = (LinearLayout)ll.findViewById(R.id.no_mutual_friend_ll);
        views.add(recyclerView); views.add(progress_ll);views.add(no_friends_layout);
        recyclerView.setLayoutManager(layoutManager);
        friendsView.setFbMutualFriendsLayout(ll);
        // In the list path, onFriends and onNoFriends show the no-friends layout inside the
        // inflated view, and onCompanyUsers binds the list.
        MutualFriends.fetchCommonFriends(currentUser, otherUser, context, new MutualFriends.FriendsCallback() {
            @Override
            public void onFriends(List<StringPair> list) {
                showOnly(no_friends_layout);
            }

            @Override
            public void onCompanyUsers(List<User> list) {
                friends = list;
                showFriendsList(recyclerView, no_friends_layout);
            }

            @Override
            public boolean onNoFriends() {
                showOnly(no_friends_layout);
                return false;
            }
        });
        return false;
    }

    public void showFriendsList(RecyclerView recyclerView, LinearLayout no_friends_layout){
        if(friends.size() > 0) {
            bindRecycler(recyclerView);
        } else {
            showOnly(no_friends_layout);
        }
    }

    public boolean bindRecycler(RecyclerView recyclerView){
        recyclerView.setAdapter(new MutualFriendsAdapter2(context, friends));
        showOnly(recyclerView);
        return true;
    }

    /**
     * Makes the given view visible and hides each other recorded view. Always returns false.
     */
    public boolean showOnly(View view){
        for(View vw : views){
            vw.setVisibility((view == vw) ? View.VISIBLE : View.GONE);
        }
        return false;
    }

    public void hideAll() {
        for(View vw : views){
            vw.setVisibility(View.GONE);
        }
    }
}

package com.talranor.carpool.Activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.adapter.MutualFriendsAdapter;
import com.talranor.carpool.adapter.MutualFriendsAdapter2;
import com.talranor.carpool.friends.MutualFriends;
import com.talranor.carpool.match.StringPair;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's circle on the app (extra "loginMode"): their Facebook friends, or for
 * LinkedIn their colleagues of the same company.
 */
public class FriendCircleActivity extends BaseAppCompatActivity implements MutualFriends.FriendsCallback {

    static final int COLUMNS = 3;

    RecyclerView recyclerView;
    LinearLayout progressLayout, noListLayout;
    ArrayList<View> views = new ArrayList<View>();
    String loginMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_circle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.friend_circle);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout_ll);
        noListLayout = (LinearLayout) findViewById(R.id.no_list_ll);
        views.add(recyclerView);
        views.add(progressLayout);
        views.add(noListLayout);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));

        loginMode = getIntent().getStringExtra("loginMode");
        showOnly(progressLayout);
        User user = SessionManager.getUser(this);
        MutualFriends.findMutualFriends(loginMode == null ? "" : loginMode, this, user, this);
    }

    @Override
    public void onFriends(List<StringPair> friends) {
        if (friends == null || friends.isEmpty()) {
            onNoFriends();
        } else {
            recyclerView.setAdapter(new MutualFriendsAdapter(this, friends));
            showOnly(recyclerView);
        }
    }

    @Override
    public void onCompanyUsers(List<User> users) {
        if (users == null || users.isEmpty()) {
            onNoFriends();
        } else {
            recyclerView.setAdapter(new MutualFriendsAdapter2(this, users));
            showOnly(recyclerView);
        }
    }

    @Override
    public boolean onNoFriends() {
        showOnly(noListLayout);
        return true;
    }

    // Shows the given view and hides the other content views
    void showOnly(View shown) {
        for (View view : views) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

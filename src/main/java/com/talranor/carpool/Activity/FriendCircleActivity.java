package com.talranor.carpool.Activity;

import com.talranor.carpool.utils.helpers.ViewUtils;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.adapter.MutualFriendsAdapter;
import com.talranor.carpool.adapter.MutualFriendsAdapter2;
import com.talranor.carpool.friends.MutualFriends;
import com.talranor.carpool.match.StringPair;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;

import java.util.List;

/**
 * The user's friends who use the app: Facebook friends, or the colleagues of a LinkedIn user's
 * company (extra "loginMode" names the provider).
 */
public class FriendCircleActivity extends BaseAppCompatActivity {

    RecyclerView recyclerView;
    View progressLayout;
    View emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_circle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewUtils.setupActionBar(getSupportActionBar(), this, -1, R.string.friend_circle);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressLayout = findViewById(R.id.progress_layout_ll);
        emptyLayout = findViewById(R.id.no_mutual_friend_ll);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        String provider = getIntent().getStringExtra("loginMode");
        User user = SessionManager.getUser(this);
        MutualFriends.findMutualFriends(provider == null ? "" : provider, this, user, new MutualFriends.FriendsCallback() {
            @Override
            public void onFriends(List<StringPair> friends) {
                show(new MutualFriendsAdapter(FriendCircleActivity.this, friends), friends.isEmpty());
            }

            @Override
            public void onCompanyUsers(List<User> users) {
                show(new MutualFriendsAdapter2(FriendCircleActivity.this, users), users.isEmpty());
            }

            @Override
            public boolean onNoFriends() {
                show(null, true);
                return false;
            }
        });
    }

    void show(RecyclerView.Adapter adapter, boolean empty) {
        progressLayout.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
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

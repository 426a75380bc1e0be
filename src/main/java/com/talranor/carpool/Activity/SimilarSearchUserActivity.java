/*
 * Shows the users passed in the "similarUserList" intent extra in a vertical RecyclerView through
 * MutualFriendsAdapter3. The views list holds the recycler view and the progress layout, and
 * showOnly makes exactly one of them visible. The progress layout shows first and stays when the
 * extra is missing, null or empty. The home menu item goes through onBackPressed, which also
 * applies ViewUtils' exit transition.
 */
package com.talranor.carpool.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talranor.carpool.adapter.MutualFriendsAdapter3;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.helpers.ViewUtils;

import java.util.ArrayList;

public class SimilarSearchUserActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.user_recycler_view)
    RecyclerView userRecyclerView;
    @BindView(R.id.progress_layout_ll)
    LinearLayout progressBarLayout;

    Context context;
    ArrayList<User> similarUsers = new ArrayList<>();
    /**
     * Every view that showOnly toggles; a view left out of this list keeps its own visibility.
     */
    ArrayList<View> views = new ArrayList<>();
    MutualFriendsAdapter3 adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_similar_search_user);
            // Binding must happen before any of the @BindView fields are used below.
            ButterKnife.bind(this);
            context = this; setSupportActionBar(mToolbar);
            ViewUtils.setupActionBar(getSupportActionBar(), this, -1, R.string.app_title);
            views.add(userRecyclerView);
            views.add(progressBarLayout);
            showOnly(progressBarLayout);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            userRecyclerView.setLayoutManager(layoutManager);
            Bundle extras = getIntent().getExtras();
            // The extra is cast without checking its type; a value of another type throws, and the
            // outer catch only prints it.
            if (extras != null) { similarUsers = (ArrayList) extras.getSerializable("similarUserList");
                if (similarUsers != null ? !similarUsers.isEmpty() : false) { setupUserList(); } }}
        catch (Exception e) { e.printStackTrace(); }
    }


    private boolean setupUserList() {
        adapter = new MutualFriendsAdapter3(context, similarUsers);
        userRecyclerView.setAdapter(adapter);
        return showOnly(userRecyclerView);
    }

    /**
     * Shows the given view and hides every other entry of views; it always returns false, which
     * setupUserList passes on.
     */
    boolean showOnly(View visibleView) {
        for (View view : views) {
            view.setVisibility(visibleView == view ? View.VISIBLE : View.GONE);
        }
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                try { this.onBackPressed(); } catch (Exception e) { e.printStackTrace(); }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void onBackPressed() {
        try { super.onBackPressed();
            // The exit transition is applied after the default back handling has run.
            ViewUtils.applyExitTransition(this);
        } catch (Exception e) { e.printStackTrace(); }
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.logResourceError(R.string.similar_user_screen, this);
    }

}

/*
 * Shows the users from the intent's "pitchInUserList" extra in a vertical RecyclerView, then hides
 * the progress layout. Opening the screen is logged, and Up closes it.
 */
package com.talranor.carpool.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.talranor.carpool.R;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.adapter.PitchInUserAdapter;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.utils.helpers.ViewUtils;

import java.util.ArrayList;

public class PitchInUsersActivity extends BaseAppCompatActivity {

    Context context;
    RecyclerView recyclerView;
    /**
     * Starts empty and is replaced by the list from the intent.
     */
    ArrayList<User> pitchInUsers;
    /**
     * Holds the list and the progress layout, in that order.
     */
    ArrayList<View> contentViews;
    LinearLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pitch_in_users);
        context = this;
        pitchInUsers = new ArrayList<>();
        contentViews= new ArrayList<>();
        setSupportActionBar( (Toolbar) findViewById(R.id.toolbar));
        ViewUtils.setupActionBar( getSupportActionBar(), this, -1, R.string.interested_carpoolers );
        // Must run before the two adds below, or null references would be stored.
        initViews();
        contentViews.add(recyclerView);
        contentViews.add(progressLayout);
        try {
            // The extra is cast without a check; if the cast or the adapter setup throws, the
            // exception is caught before the progress layout is hidden, so it stays on screen.
            pitchInUsers = (ArrayList<User>) getIntent().getSerializableExtra( "pitchInUserList");
            recyclerView.setAdapter(new PitchInUserAdapter(context, pitchInUsers));
            progressLayout.setVisibility(View.GONE);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs each time the screen comes to the front, not only on first open.
        AppLogger.trackResourceEvent(context, R.string.interested_carpoolers_screen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = true;
        switch (id) {
            case android.R.id.home:
                // Up simply finishes, returning to whichever screen opened this one.
                finish(); //close this screen when the Up button is pressed.
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A vertical LinearLayoutManager shows the users as a single scrolling column.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        progressLayout= (LinearLayout) findViewById(R.id.progress_ll);
    }

}

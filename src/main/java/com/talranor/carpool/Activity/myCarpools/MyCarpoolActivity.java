package com.talranor.carpool.Activity.myCarpools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.adapter.CarpoolListAdapter;
import com.talranor.carpool.carpoolapi.CarpoolRequesterFactory;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.helpers.UserUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The signed-in user's own carpools. Kept current by the broadcasts of the screens that create
 * (ADD_CARPOOL_ACTION), edit (EDIT_CARPOOL_ACTION) and delete (DELETE_CARPOOL_ACTION) a carpool;
 * each carries the ride under "carpool".
 */
public class MyCarpoolActivity extends BaseAppCompatActivity {
    public static final String ADD_CARPOOL_ACTION = "com.talranor.carpool.Activity.myCarpools.MyCarpoolActivity.ADD_CARPOOL";
    public static final String EDIT_CARPOOL_ACTION = "com.talranor.carpool.Activity.myCarpools.MyCarpoolActivity.EDIT_CARPOOL";
    public static final String DELETE_CARPOOL_ACTION = "com.talranor.carpool.Activity.myCarpools.MyCarpoolActivity.DELETE_CARPOOL";

    /** The screen while it is open, for refreshEmptyState. */
    static MyCarpoolActivity current;

    RecyclerView recyclerView;
    LinearLayout progressLayout, noListLayout;
    ArrayList<View> views = new ArrayList<View>();
    ArrayList<Ride> carpools = new ArrayList<Ride>();
    CarpoolListAdapter adapter;

    BroadcastReceiver carpoolReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Ride ride = (Ride) intent.getSerializableExtra("carpool");
            if (ride == null) {
                return;
            }
            int index = indexOf(ride);
            String action = intent.getAction();
            if (ADD_CARPOOL_ACTION.equals(action) && index < 0) {
                carpools.add(0, ride);
            } else if (EDIT_CARPOOL_ACTION.equals(action) && index >= 0) {
                carpools.set(index, ride);
            } else if (DELETE_CARPOOL_ACTION.equals(action) && index >= 0) {
                carpools.remove(index);
            }
            adapter.notifyDataSetChanged();
            showCarpools();
        }
    };

    /** Shows the empty state when the open screen's list has run out. */
    public static void refreshEmptyState() {
        if (current != null) {
            current.showCarpools();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_carpool);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.my_carpools);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout_ll);
        noListLayout = (LinearLayout) findViewById(R.id.no_list_ll);
        views.add(recyclerView);
        views.add(progressLayout);
        views.add(noListLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarpoolListAdapter(this, carpools);
        recyclerView.setAdapter(adapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ADD_CARPOOL_ACTION);
        filter.addAction(EDIT_CARPOOL_ACTION);
        filter.addAction(DELETE_CARPOOL_ACTION);
        registerReceiver(carpoolReceiver, filter);
        current = this;
        fetchCarpools();
    }

    void fetchCarpools() {
        User user = SessionManager.getUser(this);
        if (!UserUtils.hasUserName(user)) {
            showCarpools();
            return;
        }
        showOnly(progressLayout);
        CarpoolRequesterFactory.createCarpoolRequester(this).fetchCarpoolsByUser(false, user.getId(), new ListCallback() {
            @Override
            public void onList(JSONObject error, ArrayList result) {
                if (error == null && result != null) {
                    carpools.clear();
                    carpools.addAll(result);
                    adapter.notifyDataSetChanged();
                }
                showCarpools();
            }
        });
    }

    int indexOf(Ride ride) {
        for (int i = 0; i < carpools.size(); i++) {
            if (carpools.get(i).rideId.equals(ride.rideId)) {
                return i;
            }
        }
        return -1;
    }

    void showCarpools() {
        showOnly(carpools.isEmpty() ? noListLayout : recyclerView);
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

    @Override
    protected void onDestroy() {
        unregisterReceiver(carpoolReceiver);
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}

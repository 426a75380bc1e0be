package com.talranor.carpool.Activity.myCarpools;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Reciever.relay.delta.ForwardingReceiver;
import com.talranor.carpool.adapter.CarpoolListAdapter;
import com.talranor.carpool.carpoolapi.CarpoolRequesterFactory;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.helpers.RideListUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The signed-in user's own carpools. Carpools added, edited or deleted elsewhere arrive as
 * broadcasts with the ride under "carpool".
 */
public class MyCarpoolActivity extends BaseAppCompatActivity implements ForwardingReceiver.ReceiveListener {

    public static String ADD_CARPOOL_ACTION = "com.talranor.carpool.Activity.myCarpools.MyCarpoolActivity.ADD_CARPOOL";
    public static String EDIT_CARPOOL_ACTION = "com.talranor.carpool.Activity.myCarpools.MyCarpoolActivity.EDIT_CARPOOL";
    public static String DELETE_CARPOOL_ACTION = "com.talranor.carpool.Activity.myCarpools.MyCarpoolActivity.DELETE_CARPOOL";

    static ArrayList<Ride> carpools = new ArrayList<>();
    /** The screen on display, so the static refreshEmptyState reaches its views. */
    static MyCarpoolActivity current;

    RecyclerView recyclerView;
    View progressLayout;
    View emptyLayout;
    ForwardingReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_carpools);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewUtils.setupActionBar(getSupportActionBar(), this, -1, R.string.my_carpools);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressLayout = findViewById(R.id.progress_layout);
        emptyLayout = findViewById(R.id.no_carpool_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        current = this;

        receiver = new ForwardingReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ADD_CARPOOL_ACTION);
        filter.addAction(EDIT_CARPOOL_ACTION);
        filter.addAction(DELETE_CARPOOL_ACTION);
        registerReceiver(receiver, filter);

        loadCarpools();
    }

    void loadCarpools() {
        progressLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        User user = SessionManager.getUser(this);
        CarpoolRequesterFactory.createCarpoolRequester(this).fetchCarpoolsByUser(false, user.getId(), new ListCallback() {
            @Override
            public void onList(JSONObject errors, ArrayList list) {
                carpools = new ArrayList<>();
                if (errors == null && list != null) {
                    carpools.addAll(list);
                }
                showCarpools();
            }
        });
    }

    void showCarpools() {
        progressLayout.setVisibility(View.GONE);
        recyclerView.setAdapter(new CarpoolListAdapter(this, carpools));
        refreshEmptyState();
    }

    /** Shows the list, or the empty state when the user has no carpool left. */
    public static void refreshEmptyState() {
        if (current != null) {
            current.recyclerView.setVisibility(carpools.isEmpty() ? View.GONE : View.VISIBLE);
            current.emptyLayout.setVisibility(carpools.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        Ride ride = (Ride) intent.getExtras().getSerializable("carpool");
        int index = RideListUtils.indexOfRide(carpools, ride);
        if (ADD_CARPOOL_ACTION.equals(intent.getAction())) {
            if (index < 0) {
                carpools.add(0, ride);
            }
        } else if (index >= 0) {
            if (EDIT_CARPOOL_ACTION.equals(intent.getAction())) {
                carpools.set(index, ride);
            } else {
                carpools.remove(index);
            }
        }
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        refreshEmptyState();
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
        ViewUtils.unregisterReceiver(this, receiver);
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}

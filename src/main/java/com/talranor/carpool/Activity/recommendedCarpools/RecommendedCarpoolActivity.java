/*
 * Shows a list of recommended rides and switches between a progress view, the list and an
 * empty-state view. onCreate takes the rides from the launching intent's extras or, when there are
 * no extras, from RecommendedCarpoolService's static list. onResume registers a receiver for
 * REFRESH_ACTION, and each broadcast is routed through the actions map to RefreshHandler, which
 * calls showCarpools with the service list again. onPause unregisters the receiver, so refreshes
 * arrive only while the screen is resumed.
 */
package com.talranor.carpool.Activity.recommendedCarpools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Activity.recommendedCarpools.handlers.CarpoolHandler;
import com.talranor.carpool.Activity.recommendedCarpools.handlers.RefreshHandler;
import com.talranor.carpool.Services.carpoolRecommendation.RecommendedCarpoolService;
import com.talranor.carpool.adapter.CarpoolListAdapter;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.helpers.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendedCarpoolActivity extends BaseAppCompatActivity{

    RecyclerView recyclerView;
    Context context;
    LinearLayout progressLayout, noListLayout;
    /**
     * The three content views that showOnly switches between. Any view not in this list keeps its
     * layout visibility.
     */
    ArrayList<View> views = new ArrayList<View>();
    ArrayList<Ride> carpools = new ArrayList<Ride>();
    /**
     * Maps a broadcast action to the handler that runs it. It is filled in onResume and read by
     * UpdateReceiver.
     */
    HashMap<String, CarpoolHandler> actions = new HashMap<String, CarpoolHandler>();
    UpdateReceiver receiver;

    /**
     * The same string serves as the filter action and as the key in actions, so the two must match
     * for a broadcast to be handled.
     */
    public static String REFRESH_ACTION = "RefreshCarpoolView";
    CarpoolListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_recommended_carpool);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ViewUtils.setupActionBar(getSupportActionBar(), this, -1, R.string.title_recommended_activity);
            context = this;
            // If no session user is returned, user.getId() throws and the catch below shows the
            // empty view.
            final User user = SessionManager.getCurrentUser(context);
            AppLogger.identifyMixpanelUser(user.getId());
            recyclerView = (RecyclerView) findViewById(R.id.recommended_recycler_view);
            progressLayout = (LinearLayout) findViewById(R.id.progress_layout_ll);
            noListLayout = (LinearLayout) findViewById(R.id.no_list_ll);
            views.add(recyclerView);
            views.add(progressLayout);
            views.add(noListLayout);
            // The progress view stays visible until showCarpools picks either the list or the
            // empty view.
            showOnly(progressLayout);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            Bundle bundle = getIntent().getExtras();
            // When extras exist, the list comes only from "recommendedCarpoolList". A missing key
            // yields null and the empty view, with no fallback to the service list.
            if(bundle != null)
                showCarpools((ArrayList<Ride>)bundle.getSerializable("recommendedCarpoolList"));
            else
                showCarpools(RecommendedCarpoolService.recommendedCarpools);
        }catch(Exception e){
            e.printStackTrace();
            // Any failure during setup leaves only the empty-state view visible.
            showOnly(noListLayout);
        }
    }

    public void showCarpools(ArrayList<Ride> carpools) {
        this.carpools = carpools;
        // A null list and an empty list both lead to the empty view. The old adapter is not
        // replaced, so stale rows stay on the now hidden list.
        if(this.carpools == null || this.carpools.isEmpty()){
            showOnly(noListLayout);
        }else{
            setupAdapter();
        }
    }

    private boolean setupAdapter() {
        adapter = new CarpoolListAdapter(context, carpools);
        recyclerView.setAdapter(adapter);
        // Returns showOnly's result, which is false in every case.
        return showOnly(recyclerView);
    }

    // Shows the given view and hides the other content views
    boolean showOnly(View v){
        // Views are matched by identity. Passing a view that is not in views hides all three.
        for(View view : views)
            view.setVisibility(v == view ? View.VISIBLE : View.GONE);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                try {
                    onBackPressed();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        try{
            super.onBackPressed();
            ViewUtils.applyExitTransition(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        try{
            // A fresh receiver is created on every resume and paired with the unregister call in
            // onPause, so registrations do not pile up.
            receiver = new UpdateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(REFRESH_ACTION);
            registerReceiver(receiver, filter);
            // Putting under the same key on each resume overwrites the previous handler, so the
            // map holds one entry.
            actions.put(REFRESH_ACTION, new RefreshHandler());
            AppLogger.trackResourceEvent(context, R.string.recommended_carpool_screen);
            AppLogger.trackMixpanelResource(context, R.string.recommended_carpool_screen);
        }catch(Exception e){
            e.printStackTrace();
        }
        // super.onResume runs after the registration attempt, even if that attempt threw.
        super.onResume();
    }

    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // An action with no entry in the map returns null. The resulting
                // NullPointerException is caught and printed.
                actions.get(intent.getAction()).handle(RecommendedCarpoolActivity.this, intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            // Unregistering here ends refresh delivery until the next onResume registers again.
            ViewUtils.unregisterReceiver(context, receiver);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}

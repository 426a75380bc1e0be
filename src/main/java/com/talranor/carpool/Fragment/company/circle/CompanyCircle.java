/*
 * Fragment that lists carpools from other companies near a point and switches between a loading
 * panel, a list panel and an empty panel. On view creation it searches from the last known
 * location. Without one, it parses the saved location's toLat and toLon on a background task and
 * searches from those. The search callback stores the results in carpools, and a second background
 * task drops rides whose user has no company or the current user's company before the adapter is
 * set. While the fragment is resumed, a registered receiver forwards location and company-carpool
 * broadcasts to handleIntent, which dispatches them by action to CircleAction handlers that may
 * restart the search.
 */
package com.talranor.carpool.Fragment.company.circle;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import android.support.transition.TransitionManager;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Reciever.relay.delta.ForwardingReceiver;
import com.talranor.carpool.adapter.CircleCarpoolAdapter;
import com.talranor.carpool.companyapi.CompanyRequester;
import com.talranor.carpool.companyapi.CompanyRequesterFactory;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.helpers.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import org.json.JSONObject;

public class CompanyCircle extends Fragment implements ForwardingReceiver.ReceiveListener {

    /**
     * Application context taken in onCreateView, used for strings, the requester, the session
     * lookup and the adapter.
     */
    Context context;
    /**
     * The three mutually exclusive panels that showOnly toggles, filled in onCreateView.
     */
    ArrayList<View> progressViews;
    @BindView(R.id.progress_layout)
    LinearLayout progressLayout;

    @BindView(R.id.loader_text)
    TextView loaderText;

    @BindView(R.id.empty_ll)
    LinearLayout emptyLinearLayout;

    @BindView(R.id.header)
    TextView emptyHeaderText;

    @BindView(R.id.subtext)
    TextView emptySubHeaderText;

    @BindView(R.id.company_carpool_recycler_view)
    RecyclerView companyCircleRecyclerView;

    CircleCarpoolAdapter adapter;

    @BindView(R.id.company_banner_iv) ImageView mCompanyBannerIv;
    @BindView(R.id.clear_iv) ImageView mClearIv;
    @BindView(R.id.promo_view) FrameLayout mPromoView;
    @BindView(R.id.view_group) ViewGroup mViewGroup;
    @BindView(R.id.btn) Button btn;

    CompanyRequester carpoolService;
    /**
     * Latest search results: null until the first search callback, replaced on each callback, then
     * refilled in place with the filtered rides.
     */
    ArrayList<Ride> carpools;
    ForwardingReceiver actionReceiver;
    /**
     * Maps a broadcast action string to its handler; rebuilt on every resume.
     */
    HashMap<String,CircleAction> actionHandlers;
    /**
     * Set by LocationAction so that only the first location broadcast triggers a search.
     */
    public boolean locationRequested;

    /**
     * Action strings registered in onResume and used as keys into actionHandlers.
     */
    public static String locationAction = "com.talranor.carpool.Fragment.company.circle.CompanyCircle.LOCATION_ACTION";
    public static String companyCarpoolsAction = "com.talranor.carpool.Fragment.company.circle.CompanyCircle.COMPANY_CARPOOLS_ACTION";

    // binder
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_company_circle, container, false);
        unbinder = ButterKnife.bind(this, v);

        context = getActivity().getApplicationContext();
        progressViews = new ArrayList<>();
        progressViews.add(emptyLinearLayout);
        progressViews.add(companyCircleRecyclerView);
        progressViews.add(progressLayout);
        // Only the loader shows until a result or the empty state replaces it.
        showOnly(progressLayout);

        loaderText.setText(R.string.loading_text);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        companyCircleRecyclerView.setLayoutManager(linearLayoutManager);
        carpoolService = CompanyRequesterFactory.createCompanyRequester(context);

        // Prefers the last known device location; without one, falls back to the saved location
        // parsed off the main thread.
        Location location = ViewUtils.getLastLocation();
        if(location != null){
            loadCarpools(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
        else{
            fetchCoordinates();
        }

        return v;
    }

    @OnClick(R.id.clear_iv)
    public void hideImage() {
        // Animates the layout change in the parent group when the promo banner is removed.
        TransitionManager.beginDelayedTransition(mViewGroup);
        mPromoView.setVisibility(View.GONE);
    }


    /**
     * Hides the button and header, sets the no-carpools text and shows only the empty panel.
     * Returns false if any step throws, for example after the views were unbound and the fields
     * are null.
     */
    public boolean showEmptyState(){
        try{
            btn.setVisibility(View.GONE);
            emptyHeaderText.setVisibility(View.GONE);
            emptySubHeaderText.setText(context.getString(R.string.no_company_carpool_found));
            return showOnly(emptyLinearLayout);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses the saved location JSON on a background thread; the task then either searches or
     * shows the empty state.
     */
    public void fetchCoordinates(){
        ParseCoordinatesTask parseCoordinatesTask = new ParseCoordinatesTask(PreferenceHelper.getSavedLocation(context));
        parseCoordinatesTask.execute(new Void[0]);
    }


    /**
     * Raw AsyncTask whose doInBackground and onPostExecute only cast and forward to the typed
     * methods below. Their Byte result is always null and only marks completion.
     */
    public class ParseCoordinatesTask extends AsyncTask {

        String json;
        /**
         * Start empty, so a failed parse or a missing key leaves them empty and leads to the empty
         * state.
         */
        String latitude = "", longitude = "";

        public ParseCoordinatesTask(String json){
            this.json = json;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return parseCoordinates((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onCoordinatesParsed((Byte) o);
        }

        protected Byte parseCoordinates(Void... param) {
            try {
                JSONObject jsonObject =  new JSONObject(json);

                // optString gives an empty string for an absent key, so JSON such as
                // {"toLat":"12.9"} leaves longitude empty and no search runs.
                latitude = jsonObject.optString("toLat");
                longitude = jsonObject.optString("toLon");
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread; searches only when both coordinates were found, otherwise shows
         * the empty state.
         */
        protected void onCoordinatesParsed(Byte aByte) {
            super.onPostExecute(aByte);
            if(!latitude.isEmpty() && !longitude.isEmpty()){
                loadCarpools(latitude, longitude);
            }
            else{
                showEmptyState();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Handlers and receiver are recreated on every resume, pairing with the unregister in
        // onPause.
        actionHandlers = new HashMap<>();
        actionHandlers.put(locationAction, new LocationAction());
        actionHandlers.put(companyCarpoolsAction, new CompanyCarpoolsAction());

        actionReceiver = new ForwardingReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(locationAction);
        intentFilter.addAction(companyCarpoolsAction);
        // Only the two circle actions are received, and only between resume and pause.
        getContext().registerReceiver(actionReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters so that no broadcast reaches the fragment until the next resume registers a
        // new receiver.
        ViewUtils.unregisterReceiver(getContext(), actionReceiver);
    }

    /**
     * Called by the ForwardingReceiver; looks up the handler by the intent's action. For an action
     * with no handler, get returns null and the resulting exception is caught and printed.
     */
    @Override public void handleIntent(Context context, Intent intent) {
        try{
            actionHandlers.get(intent.getAction()).handle(this, intent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the requester for carpools near the coordinates. The callback replaces carpools and
     * then either shows the empty state or starts filtering. A failure while setting up the
     * request also shows the empty state.
     */
    public void loadCarpools(String latitude, String longitude){
        try{
            carpoolService.searchCarpoolsWithoutName(latitude, longitude, new ListCallback() {
                @Override
                public void onList(JSONObject error, ArrayList list) {
                    // A non-null error means there is no usable list, so the result is treated as
                    // empty.
                    carpools = error == null ? new ArrayList<Ride>(list) : new ArrayList<Ride>();
                    if (carpools.isEmpty()) {
                        showEmptyState();
                    } else {
                        showCarpools(carpools);
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
            showEmptyState();
        }
    }

    /**
     * Filtering runs on a background task that excludes the current user's company. Always returns
     * true, because the visible result arrives later.
     */
    public boolean showCarpools(ArrayList<Ride> carpools) {
        FilterCarpoolsTask filterCarpoolsTasks = new FilterCarpoolsTask(carpools, SessionManager.getCurrentUser(context).getCompanyId(), this);
        filterCarpoolsTasks.execute(new Void[0]);
        return true;
    }

    public class FilterCarpoolsTask extends AsyncTask {

        /**
         * Private copy of the rides, so removals during filtering leave the fragment's list
         * untouched until the result is published.
         */
        ArrayList<Ride> carpools = new ArrayList<>();
        String excludedCompanyId;
        CompanyCircle circle;

        public FilterCarpoolsTask(ArrayList<Ride> carpools, String excludedCompanyId, CompanyCircle circle){
            this.carpools.clear();
            this.carpools.addAll(carpools);
            this.excludedCompanyId = excludedCompanyId;
            this.circle = circle;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return filterCarpools((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showFilteredCarpools((Byte) o);
        }

        /**
         * Removes rides whose user has an empty company id or the excluded one. Example: with
         * excluded "A" and rides from "A", "" and "B", only the "B" ride remains. If an exception
         * occurs, filtering stops and the rides not yet visited stay in the list.
         */
        protected Byte filterCarpools(Void... param) {
            try {
                ListIterator<Ride> it = carpools.listIterator();
                while(it.hasNext()){
                    Ride current = it.next();
                    String companyId = current.user.getCompanyId();
                    if(companyId.isEmpty() || companyId.equals(excludedCompanyId)){
                        it.remove();
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        /**
         * On the main thread, copies the surviving rides into the fragment's list, binds a new
         * adapter over that list and shows it; an empty result shows the empty state instead.
         */
        protected void showFilteredCarpools(Byte aByte) {
            try{
                super.onPostExecute(aByte);
                if(!carpools.isEmpty()){
                    // Refills the fragment's list in place, so the adapter and the action
                    // handlers' isEmpty checks see the filtered rides.
                    CompanyCircle.this.carpools.clear();
                    CompanyCircle.this.carpools.addAll(carpools);
                    adapter = new CircleCarpoolAdapter(context, CompanyCircle.this.carpools);
                    circle.companyCircleRecyclerView.setAdapter(adapter);
                    circle.showOnly(CompanyCircle.this.companyCircleRecyclerView);
                }
                else{
                    circle.showEmptyState();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the given view visible and hides every other panel in progressViews, then always
     * returns true. Example: showOnly(progressLayout) hides both the empty panel and the list.
     */
    boolean showOnly(View view){
        for (View v : progressViews){
            v.setVisibility(view.equals(v) ? View.VISIBLE : View.GONE);
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings; the bound view fields are null from here on.
        unbinder.unbind();
    }

}

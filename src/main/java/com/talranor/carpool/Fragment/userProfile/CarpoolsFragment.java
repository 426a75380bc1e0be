/*
 * Shows the carpools of the user passed in the arguments as a vertical list, switching between the
 * list, a progress panel and an empty panel. newInstance stores the user as a serializable
 * argument, onCreate reads it back, and onCreateView inflates the layout, collects the three state
 * views and starts the request. When the list callback fires, its result replaces carpools, and
 * updateVisibility either shows the list with a fresh adapter or shows the empty panel.
 */
package com.talranor.carpool.Fragment.userProfile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.adapter.CarpoolListAdapter2;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.ViewUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class CarpoolsFragment extends Fragment {

    /**
     * Argument key shared by newInstance and onCreate; both must use the same key for the user to
     * survive the round trip.
     */
    static String userKey = "buddyUser";

    RecyclerView recyclerView;

    CarpoolListAdapter2 adapter;

    LinearLayout progressLayout, noCarpoolLayout;

    Context context;

    View rootView;

    ArrayList<Ride> carpools;

    User user;

    /**
     * Holds the recycler, progress and empty views; showOnly makes exactly one of them visible
     * when given one of these three.
     */
    ArrayList<View> stateViews;

    AppCompatActivity activity;

    Fragment fragment;

    public CarpoolsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Detaches a view left over from an earlier onCreateView before a new one is inflated.
        ViewUtils.removeFromParent(rootView);
        rootView = inflater.inflate(R.layout.content_user_carpools_fragment, container, false);
        context = getActivity();
        setupViews(rootView);
        fragment = this;
        activity = (AppCompatActivity) getActivity();
        // Needs context set above and user read in onCreate; its callback reaches stateViews and
        // recyclerView, which setupViews has already filled.
        loadCarpools();

        return rootView;
    }

    public static CarpoolsFragment newInstance(User buddyUser) {
        CarpoolsFragment fragment = new CarpoolsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(userKey, buddyUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user = (User) getArguments().getSerializable(userKey);
        }
    }

    /**
     * Makes the given view VISIBLE and the others GONE, so hidden panels take no space; a view
     * that is not in the list leaves all three hidden.
     */
    public void showOnly(View view) {
        for (View stateView : stateViews) {
            stateView.setVisibility(view == stateView ? View.VISIBLE : View.GONE);
        }
    }

    private void setupViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        noCarpoolLayout = rootView.findViewById(R.id.no_carpool_layout);
        stateViews = new ArrayList<>();
        stateViews.add(recyclerView);
        stateViews.add(progressLayout);
        stateViews.add(noCarpoolLayout);
    }

    public void loadCarpools() {
        // The fetch_carpools_by_user resource is a format string whose placeholder receives the
        // user id; the result is appended to the API base URL.
        String api = ServerConfig.getApiBaseUrl() + String.format(context.getResources().getString(R.string.fetch_carpools_by_user), user.getId());

        new RequestService<Ride>(context, api, Ride.class).sendRequestWithListCallback(false, null,
                new ListCallback() {
                    @Override
                    public void onList(JSONObject jsonObject, ArrayList resultList) {
                        // A non-null jsonObject is treated as the failure case and yields an empty
                        // list; otherwise the parsed rides are copied. Example: a null jsonObject
                        // with three rides gives a carpools size of 3, so the list is shown.
                        carpools = jsonObject == null ? new ArrayList<Ride>(resultList) : new ArrayList<Ride>();

                        updateVisibility();
                    }
            });
    }

    /**
     * Reads carpools, so it must run only after the callback has assigned it.
     */
    public void updateVisibility() {
        if(carpools.size() > 0){
            showCarpools();
        }
        else{
            showOnly(noCarpoolLayout);
        }
    }

    public void showCarpools(){
        // A new adapter is built on each call instead of updating an existing one.
        adapter = new CarpoolListAdapter2(context, carpools, activity);
        recyclerView.setAdapter(adapter);
        showOnly(recyclerView);
    }
}

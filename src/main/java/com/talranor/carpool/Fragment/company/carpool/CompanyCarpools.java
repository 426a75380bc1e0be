/*
 * Fragment that lists a company's carpools. onCreateView binds the views, reads the company id
 * from the session and fetches the carpools into a static list, which the add, remove, edit and
 * refresh action classes also change. onResume registers a broadcast receiver, and handleIntent
 * routes each received intent by its action string to one of those classes. showLayout makes one
 * of the empty, filled and loading layouts visible and hides the other two.
 */
package com.talranor.carpool.Fragment.company.carpool;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Reciever.relayBeta.ForwardingReceiverC;
import com.talranor.carpool.adapter.CarpoolListAdapter;
import com.talranor.carpool.companyapi.CompanyRequester;
import com.talranor.carpool.companyapi.CompanyRequesterFactory;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CompanyCarpools extends Fragment implements ForwardingReceiverC.ReceiveListener{

    View view;
    Context context;
    Unbinder unbinder;

    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;

    @BindView(R.id.fill_layout)
    RelativeLayout fillLayout;

    @BindView(R.id.loading)
    RelativeLayout loadingLayout;

    @BindView(R.id.company_carpool_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.loader_text)
    TextView loaderTv;

    Button emptyButton;

    ArrayList<View> layouts;
    CarpoolListAdapter adapter;
    AppCompatActivity activity;

    CompanyRequester repository;
    String companyId = "";

    public static String addCarpoolAction = "com.talranor.carpool.Fragment.Company.CompanyCarpools.ADD_CARPOOL";
    public static String removeCarpoolAction = "com.talranor.carpool.Fragment.Company.CompanyCarpools.REMOVE_CARPOOL";
    public static String editCarpoolAction = "com.talranor.carpool.Fragment.Company.CompanyCarpools.EDIT_CARPOOL";
    public static String networkConnectedAction = "com.talranor.carpool.Fragment.Company.CompanyCarpools.NETWORK_CONNECTED";

    ForwardingReceiverC receiver;

    /**
     * Maps each broadcast action string to the handler that applies it; the map is filled in
     * onResume.
     */
    HashMap<String, CompanyCarpoolAction> actions = new HashMap<>();

    /**
     * Static so the action classes can read and change it directly; it stays null until a fetch
     * first returns.
     */
    static ArrayList<Ride> carpools;

    public static CompanyCarpools newInstance() {
        return new CompanyCarpools();
    }

    public CompanyCarpools() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewUtils.removeFromParent(view);
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_company_carpool, container, false);

        unbinder = ButterKnife.bind(this, view);

        // This button is not bound by ButterKnife, so it is looked up inside the empty layout
        // after binding.
        emptyButton = (Button) emptyLayout.findViewById(R.id.btn);

        loaderTv.setText(R.string.loading_text);

        // These are the three views showLayout toggles between.
        layouts = new ArrayList<>();
        layouts.add(emptyLayout);
        layouts.add(fillLayout);
        layouts.add(loadingLayout);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // The application context is kept and later used to register the receiver, build adapters
        // and save preferences.
        context = getActivity().getApplicationContext();
        activity = (AppCompatActivity) getActivity();

        companyId = SessionManager.getUser(context).getCompanyId();

        repository = CompanyRequesterFactory.createCompanyRequester(context);

        // Runs after repository and companyId are set, since the fetch uses both.
        loadCarpools();


        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCreateDialog();
            }
        });
        view.findViewById(R.id.search_carpool_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openSearchCarpool(context, companyId, R.string.toolbar_search_carpool_event);
            }
        });

        return view;
    }

    public void loadCarpools() {
        try {
            repository.fetchCompanyCarpools(companyId, new ListCallback() {
                @Override
                public void onList(JSONObject error, ArrayList list) {
                    // A failed fetch yields an empty list, so refreshView shows the empty layout.
                    // On success the result is copied into a new list.
                    carpools = error == null ? new ArrayList<>((ArrayList<Ride>) list) : new ArrayList<Ride>();

                    refreshView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshView() {
        // Both null (not yet loaded) and empty fall through to the empty layout.
        if (carpools != null && carpools.size()> 0) {
                showCarpoolList();
        } else {
            showLayout(emptyLayout);
        }
    }

    public boolean showCarpoolList() {
        setupAdapter();
        return  true;
    }

    boolean showLayout(View lShow) {
        // Shows the given layout and hides the other two; a view not in the list would leave all
        // three hidden.
        for (View v : layouts) {
            if (lShow.equals(v)) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }

        }
        return true;
    }

    public boolean setupAdapter() {
        // Builds a fresh adapter over the current static list on every call, rather than notifying
        // an existing one.
        adapter = new CarpoolListAdapter(context, carpools);
        recyclerView.setAdapter(adapter);
        showLayout(fillLayout);

        if (carpools != null && !carpools.isEmpty()) {
            // After a non-empty list is shown, the first carpool's start point is saved as a
            // location preference.
            saveFirstCarpoolLocation();
        }
        return false;
    }

    public void saveFirstCarpoolLocation() {
        try {
            Ride first = carpools.get(0);
            JSONObject location = new JSONObject();
            // The first ride's start coordinates are stored under the toLat and toLon keys, as a
            // JSON string.
            location.put("toLat", first.startLat);
            location.put("toLon", first.startLng);

            PreferenceHelper.saveLocation(context, location.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showCreateDialog() {
        Navigator.openCreateCarpoolOrLogin(context, R.string.company_create_carpool, R.string.company_create_carpool_to_login);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-putting on each resume replaces the same four keys, so the map never grows beyond
        // four handlers.
        actions.put(addCarpoolAction, new CompanyCarpoolAdd());
        actions.put(removeCarpoolAction, new CompanyCarpoolRemove());
        actions.put(editCarpoolAction, new CompanyCarpoolEdit());
        actions.put(networkConnectedAction, new CompanyCarpoolRefresh());

        // The receiver from the previous resume goes to ViewUtils.unregisterReceiver before a new
        // one is built and registered for the four actions below.
        ViewUtils.unregisterReceiver(context, receiver);
        receiver = new ForwardingReceiverC(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(addCarpoolAction);
        filter.addAction(removeCarpoolAction);
        filter.addAction(editCarpoolAction);
        filter.addAction(networkConnectedAction);

        context.registerReceiver(receiver, filter);
    }

    @Override
    public void handleIntent(Context c, Intent intent) {

        try {
            // An action missing from the map gives null here. The resulting exception, and any
            // exception thrown by a handler, is caught and printed.
            actions.get(intent.getAction()).handle(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean showFilledList() {
        // Only switches visibility; the add handler calls it after a prepend has already rebuilt
        // the adapter.
        showLayout(fillLayout);
        return true;
    }

    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
            // Clears the ButterKnife fields. A second unbind throws IllegalStateException, which
            // the catch absorbs.
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws when the receiver was never registered, for example if
            // onResume never ran; the catch absorbs that.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

    }
}

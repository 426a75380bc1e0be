/*
 * Fragment listing the users of the signed-in user's company, with an empty state that offers to
 * share an invite link. onCreateView finds the views by id, fills the empty state and then fetches
 * the members. The fetch callback stores them, and refreshView picks either the empty layout or a
 * filled recycler view. A broadcast receiver registered in onResume reloads the members on the
 * network-connected action.
 */
package com.talranor.carpool.Fragment.company.members;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Reciever.relayBeta.ForwardingReceiverD;
import com.talranor.carpool.adapter.UserListAdapter;
import com.talranor.carpool.companyapi.CompanyRequester;
import com.talranor.carpool.companyapi.CompanyRequesterFactory;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.helpers.ViewUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class CompanyMembers extends Fragment implements ForwardingReceiverD.ReceiveListener{

    View view;
    /**
     * These are the three layouts showLayout toggles; one is visible at a time.
     */
    ArrayList<RelativeLayout> layouts;
    RelativeLayout emptyLayout;
    RelativeLayout fillLayout;
    RelativeLayout loadingLayout;
    RecyclerView recyclerView;
    UserListAdapter adapter;
    User currentUser;

    Button inviteButton;
    Context context;

    CompanyRequester repository;
    String companyId = "";
    ForwardingReceiverD receiver;

    public static String networkConnectedAction = "com.talranor.carpool.Fragment.Company.CompanyMembers.NETWORK_CONNECTED";
    /**
     * Null until the first fetch returns; each fetch result replaces it wholesale.
     */
    ArrayList<User> members;
    String inviteText = "";
    String inviteUrl = "";

    public static CompanyMembers newInstance() {
        return new CompanyMembers();
    }

    public CompanyMembers() {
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
        view = inflater.inflate(R.layout.fragment_company_members, container, false);

        // Must run before anything below touches emptyLayout, loadingLayout or recyclerView.
        bindViews(view);

        // Set before populateEmptyState, which needs it to load the empty-state image.
        context = getActivity().getApplicationContext();

        currentUser = SessionManager.getUser(context);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // The loader_text view is looked up inside loadingLayout and given the loading string
        // before any fetch starts.
        TextView loaderTV = (TextView) loadingLayout.findViewById(R.id.loader_text);
        loaderTV.setText(context.getResources().getString(R.string.loading));

        layouts = new ArrayList<>();
        layouts.add(emptyLayout);
        layouts.add(fillLayout);
        layouts.add(loadingLayout);

        populateEmptyState();

        repository = CompanyRequesterFactory.createCompanyRequester(context);

        // companyId and repository must both be set before loadMembers, which passes them to the
        // fetch.
        companyId = SessionManager.getUser(context).getCompanyId();

        loadMembers();


        inviteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The invite text is built on each tap by substituting the current user's name
                // into the string resource. The invite URL is then appended after a space.
                inviteText = String.format(context.getResources().getString(R.string.company_invite_text),
                        currentUser.getName());

                inviteUrl = AppConfig.appInviteUrl;

                ViewUtils.shareText(inviteText + " " + inviteUrl, context, R.string.company_invite_members);
            }
        });

        return view;
    }

    public void bindViews(View view) {
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        fillLayout = (RelativeLayout) view.findViewById(R.id.fill_layout);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // The invite button is the generic btn inside the empty layout, so it is only reachable
        // while that layout shows.
        inviteButton = (Button) emptyLayout.findViewById(R.id.btn);
    }

    public void loadMembers() {
        try {
            repository.fetchCompanyUsers(companyId, new ListCallback() {
                @Override
                public void onList(JSONObject error, ArrayList list) {
                    // The list is stored even when error is set, so refreshView decides from
                    // whatever list arrived; null or empty gives the empty layout.
                    members = list;
                    refreshView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshView() {
        if (members == null || members.isEmpty()) {
            showLayout(emptyLayout);
        } else {
            setMembers(members);
        }
    }

    void populateEmptyState() {
        TextView headerTV = (TextView) emptyLayout.findViewById(R.id.header);
        TextView subTV = (TextView) emptyLayout.findViewById(R.id.subtext);
        ImageView imageView = (ImageView) emptyLayout.findViewById(R.id.iv);
        Button inviteBtn = (Button) emptyLayout.findViewById(R.id.btn);

        // The empty-state texts are set in code, over the layout's defaults.
        headerTV.setText("Spread the love");
        subTV.setText("Share app with your colleagues and increase awareness about carpool");
        inviteBtn.setText("Invite");
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.empty_members));
    }

    public boolean setMembers(ArrayList<User> users) {
        // The first call builds the adapter; later calls keep it and call notifyDataSetChanged on
        // it.
        members = users;

        if (adapter != null) {
            updateAdapter();
        } else {
            setupAdapter();
        }

        return true;
    }

    public boolean setupAdapter() {
        adapter = new UserListAdapter(context, members);
        recyclerView.setAdapter(adapter);
        showLayout(fillLayout);
        return false;
    }

    public boolean updateAdapter() {
        adapter.notifyDataSetChanged();
        // Redraws the recycler view and switches to the filled layout after the adapter is
        // notified.
        recyclerView.invalidate();
        showLayout(fillLayout);
        return true;
    }

    boolean showLayout(RelativeLayout lShow) {
        for (RelativeLayout v : layouts) {
            // Equality picks the one layout to show; every other layout in the list is set to
            // GONE.
            if (lShow.equals(v)) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }

        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver from the previous resume goes to ViewUtils.unregisterReceiver before a new
        // one is registered for the network-connected action.
        ViewUtils.unregisterReceiver(context, receiver);
        receiver = new ForwardingReceiverD(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(networkConnectedAction);
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void handleIntent(Context c, Intent intent) {
        try {
            // Only the network-connected action triggers a reload; a null action throws and is
            // caught here.
            if (intent.getAction().equalsIgnoreCase(networkConnectedAction)) {
                loadMembers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Uses the same ViewUtils helper as onResume; any exception from it is caught so that
            // super.onDestroy still runs.
            ViewUtils.unregisterReceiver(context, receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

}

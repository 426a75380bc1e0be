/*
 * Shows the users who have pitched in on one ride, plus suggested users from a search, and lets
 * the viewer send their own pitch-in request or share the ride. onCreateView builds the view and a
 * PitchPresenterImpl, then asks the presenter for both lists at once. The presenter answers
 * through the PitchView callbacks, in whichever order the answers arrive. The interestedUsers and
 * suggestedUsers fields keep the latest of each answer, so each callback can rebuild the combined
 * list: interested users, then a header row, then suggestions. Either request button starts
 * SearchService with a JSON route body; for a named user it also records the pitch-in and opens a
 * chat with the ride's owner.
 */
package com.talranor.carpool.Fragment.interestedCarpoolers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.BaseFragment;
import com.talranor.carpool.Services.SearchService;
import com.talranor.carpool.adapter.PitchInUserAdapter;
import com.talranor.carpool.chat.api.ChatApiProvider;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.pitch.PitchPresenterImpl;
import com.talranor.carpool.pitch.PitchContract.PitchPresenter;
import com.talranor.carpool.pitch.PitchContract.PitchView;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestedCarpoolersFragment extends BaseFragment implements PitchView {
    public final static String TAG = InterestedCarpoolersFragment.class.getSimpleName();
    /**
     * Created anew in every onCreateView and detached in onDestroyView.
     */
    PitchPresenter presenter;
    @BindView(R.id.progress_ll)
    LinearLayout progressLl;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_interested_user_ll)
    LinearLayout noInterestedUserLl;
    @BindView(R.id.send_request_btn)
    Button sendRequestBtnSmall;
    @BindView(R.id.send_request_btn_big)
    Button sendRequestBtnBig;
    @BindView(R.id.no_user_ll)
    LinearLayout noUserLl;
    @BindView(R.id.share_button)
    Button shareButton;
    Unbinder unbinder;
    Context context;
    Ride carpool;
    User currentUser;
    View rootView;
    /**
     * Latest pitch-in answer only; suggestedUsers holds the latest search answer with its header
     * row at index 0.
     */
    ArrayList<User> interestedUsers = new ArrayList<>();
    ArrayList<User> suggestedUsers = new ArrayList<>();

    public InterestedCarpoolersFragment() {
        // Required empty public constructor
    }

    /**
     * The args are expected to carry a Serializable Ride under the key "Carpool", which onCreate
     * reads.
     */
    public static InterestedCarpoolersFragment newInstance(Bundle args) {
        InterestedCarpoolersFragment fragment = new InterestedCarpoolersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // carpool stays null when there are no arguments; later dereferences then throw, and
            // most of them sit in try blocks that only print the trace.
            this.carpool = (Ride) bundle.getSerializable("Carpool");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Detaches any view left from an earlier onCreateView before rootView is replaced by a
        // fresh inflation.
        ViewUtils.removeFromParent(rootView);
        rootView = inflater.inflate(R.layout.content_pitch_in_users, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        context = getActivity();
        presenter = new PitchPresenterImpl();
        presenter.attach(this);
        // The list stays hidden behind the progress row until the first presenter callback binds
        // data.
        showProgress();
        currentUser = SessionManager.getCurrentUser(context);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        // Both requests go out back to back, and showUsers and showSearchResults each merge in the
        // other's last answer, so arrival order does not matter.
        loadInterestedUsers();
        presenter.searchUsers(carpool);
        return rootView;
    }

    public void loadInterestedUsers() {
        try {
            // A null carpool throws here and is swallowed, so the search below still runs.
            presenter.loadPitchInUsers(carpool.rideId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.send_request_btn, R.id.send_request_btn_big})
    public void onSendRequestBtnClick() {
        // Re-read so that a login made after the view was built is seen both here and later in
        // addPitchIn.
        currentUser = SessionManager.getCurrentUser(context);
        AppLogger.logResourceError(R.string.pitch_in_analytics, context);
        // The service starts before the login check, so a user without a name still sends a
        // request, only without an "id" extra.
        sendPitchInRequest();
        if (UserUtils.hasUserName(currentUser)) {
            onJoinSuccess();
        } else {
            Navigator.openLogin(context, true, R.string.pool_pitch_in_To_login);
        }
    }

    @OnClick(R.id.share_button)
    public void onShareClick() {
        AppLogger.logResourceError(R.string.interested_carpooler_to_share, context);
        ViewUtils.shareText(carpool.fromName
                , carpool.toName
                , carpool.chargePrice
                , carpool.rideId
                , context);
    }

    public void sendPitchInRequest() {

        try {
            User loggedInUser = SessionManager.getCurrentUser(context);
            Intent intent = new Intent(context, SearchService.class);
            Bundle bundle = new Bundle();
            if (UserUtils.hasUserName(loggedInUser))
                bundle.putString("id", loggedInUser.getId());

            bundle.putString("device_id", ViewUtils.getDeviceId(context));
            // An empty string is sent as the body if JSON building failed.
            bundle.putString("body", buildRequestBody(carpool.fromName, carpool.toName));
            intent.putExtras(bundle);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the search body: both place names and the route as a GeoJSON LineString.
     */
    public String buildRequestBody(String from, String to) {

        // Stays "" if any put below throws a JSONException.
        String postBody = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fromName", from);
            jsonObject.put("toName", to);

            JSONArray endingCoords = new JSONArray();
            JSONArray startingCoords = new JSONArray();
            JSONArray coordsArray = new JSONArray();

            JSONObject loc = new JSONObject();
            // GeoJSON order is longitude then latitude, e.g. start lng 77.6, lat 12.9 and end lng
            // 77.7, lat 13.0 give coordinates [[77.6,12.9],[77.7,13.0]].
            endingCoords.put(0, carpool.endLng);
            endingCoords.put(1, carpool.endLat);
            startingCoords.put(0, carpool.startLng);
            startingCoords.put(1, carpool.startLat);

            // Start first, so the LineString runs from origin to destination.
            coordsArray.put(0, startingCoords);
            coordsArray.put(1, endingCoords);
            loc.put("coordinates", coordsArray);
            loc.put("type", "LineString");
            jsonObject.put("loc", loc);

            postBody = jsonObject.toString();


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postBody;
    }

    /***
     * On passenger join carpool success.
     */
    @SuppressWarnings("SameReturnValue")
    protected boolean onJoinSuccess() {
        // The steps share one try, so if sending the chat message throws, neither addPitchIn nor
        // openChat runs; the toast has already shown.
        ViewUtils.showToast(context, context.getString(R.string.join_success_message));
        try {
            String message = context.getResources().getString(R.string.pitch_in_notification_message);
            User user = carpool.user;
            ChatApiProvider.getInstance(context).sendMessage(message, user.getId(), user.getImage(), user.getName());
            addPitchIn();
            Navigator.openChat(TAG, user.getId(), user.getImage(), user.getName(), context, R.string.pool_detail_to_chat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    private void addPitchIn() {
        // Uses the currentUser field, last set in onCreateView or onSendRequestBtnClick.
        presenter.addPitchIn(currentUser.getId(), carpool.rideId);
    }

    /**
     * Leaves the small request button and the share button as they are.
     */
    public void showProgress() {
        progressLl.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        noInterestedUserLl.setVisibility(View.GONE);
        noUserLl.setVisibility(View.GONE);
        sendRequestBtnBig.setVisibility(View.GONE);
    }

    @Override
    public boolean showUsers(ArrayList<User> users) {
        try {
            // Copied before the append below, so interestedUsers keeps only pitch-in users while
            // the caller's list gets suggestions added.
            interestedUsers = new ArrayList<>(users);
            users.addAll(suggestedUsers);
            User loggedInUser = SessionManager.getCurrentUser(context);
            boolean hasLoggedInUserInList = false;
            // Without a named login, the match stays false and the big button shows.
            if(UserUtils.hasUserName(loggedInUser)){
                //if current user's carpool don't show pitch button
                if(loggedInUser.getId().equals(carpool.user.getId())){
                    hasLoggedInUserInList = true;
                }else {
                    //if current user is already in list then don't show pitch button
                    for (User u : users){
                        if(u.getId().equals(loggedInUser.getId())){
                            hasLoggedInUserInList = true;
                            break;
                        }
                    }
                }
            }

            sendRequestBtnBig.setVisibility(hasLoggedInUserInList ? View.GONE : View.VISIBLE);

            bindUsers(users);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void showRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        progressLl.setVisibility(View.GONE);
        noInterestedUserLl.setVisibility(View.GONE);
        noUserLl.setVisibility(View.GONE);
    }

    @Override
    public Context getViewContext() {
        return context;
    }


    @Override
    public boolean showSearchResults(ArrayList<User> users) {
        // E.g. with interested [A,B] and results [C], C is marked selected, the list becomes
        // [header,C], suggestedUsers copies that, and [A,B,header,C] is bound.
        try {
            //Mark every search result as a suggested user
            for (User u : users)
                u.selected = true;
            //Header row placed between the interested users and the suggestions
            User headerObj = new User();
            headerObj.setId("header");
            // Inserted before the copy, so suggestedUsers starts with the header and
            // showNoPitchUsers binds it too.
            users.add(0,headerObj);
            suggestedUsers = new ArrayList<>(users);
            users.addAll(0, interestedUsers);
            bindUsers(users);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void bindUsers(ArrayList<User> users) {
        // A new adapter is built on every bind rather than updating the old one.
        PitchInUserAdapter mAdapter = new PitchInUserAdapter(context, users);
        mRecyclerView.setAdapter(mAdapter);
        showRecyclerView();
    }



    @Override
    public boolean showLoading() {
        showProgress();
        return true;
    }



    @Override
    public boolean showNoPitchUsers() {

        // Falls back to suggestions alone; here the big button is shown without the owner or
        // membership check done in showUsers.
        if (suggestedUsers.isEmpty()) {
            showEmptyState();

        } else {
            bindUsers(suggestedUsers);
            sendRequestBtnBig.setVisibility(View.VISIBLE);
        }
        return false;

    }

    @Override
    public boolean showNoSearchResults() {
        // Falls back to interested users alone, bound from the stored copy.
        if (interestedUsers.isEmpty()) {
            showEmptyState();

        } else {
            bindUsers(interestedUsers);
        }
        return false;
    }

    public boolean showEmptyState() {

        try {

            //if both search and interested users are empty state
            //Hide progress
            progressLl.setVisibility(View.GONE);

            //Hide recyclerview
            mRecyclerView.setVisibility(View.GONE);
            User currentUser = SessionManager.getCurrentUser(context);
            // The ride's owner sees noUserLl, everyone else sees noInterestedUserLl.
            if (!currentUser.getId().equals(carpool.user.getId())) {
                noInterestedUserLl.setVisibility(View.VISIBLE);
                noUserLl.setVisibility(View.GONE);
            } else {
                noInterestedUserLl.setVisibility(View.GONE);
                noUserLl.setVisibility(View.VISIBLE);
            }
            sendRequestBtnBig.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        try {
            // Everything is in a try because unbind throws IllegalStateException when the bindings
            // were already cleared.
            super.onDestroyView();
            if (presenter != null)
                presenter.detach();
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}

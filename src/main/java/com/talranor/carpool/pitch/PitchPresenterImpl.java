/*
 * Sends pitch-in requests to the app's server and pushes the results to the attached view. attach
 * must come before any load, add or search, because each one reads the view's context to build its
 * URL. detach clears the view, and the list callbacks check for null so that late answers are
 * dropped. addPitchIn reloads the group's users once its request returns, so the view is refreshed
 * through loadPitchInUsers.
 */
package com.talranor.carpool.pitch;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.match.CarpoolGroup;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.utils.constants.ServerConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class PitchPresenterImpl implements PitchContract.PitchPresenter {
    public static final String TAG = PitchPresenterImpl.class.getSimpleName();
    /**
     * Set by attach and cleared by detach; null means there is no screen to update.
     */
    PitchContract.PitchView view;

    @Override
    public void attach(PitchContract.PitchView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        this.view = null;
    }

    /**
     * Shows the loading state, then requests the group's pitch-in users, parsed as CarpoolGroup
     * objects. No error and a non-empty list lead to handleUsers. Otherwise, or if building the
     * request throws, the empty state is shown.
     */
    @Override
    public void loadPitchInUsers(final String carpoolGroupId) {
        try {
            view.showLoading();
            String request = String.format(view.getViewContext().getResources().getString(R.string.get_pitch_in_users), carpoolGroupId);
            String url = new StringBuilder(ServerConfig.getApiBaseUrl()).append(request).toString();
            RequestService service = new RequestService<>(view.getViewContext(), url, CarpoolGroup.class);
            service.sendRequestWithListCallback(false, null, new ListCallback() {
                @Override
                public void onList(JSONObject error, ArrayList data) {
                    if (view != null) {
                        if (error == null && data.size() > 0) {
                            handleUsers(data);
                        } else {
                            view.showNoPitchUsers();
                        }
                    }
                }

                // Only the first group is read. An empty user list shows the empty state, and any
                // other value is passed to showUsers.
                private boolean handleUsers(ArrayList groups) {
                    ArrayList<User> users = ((CarpoolGroup) groups.get(0)).getUsers();
                    return users != null && view != null && users.isEmpty() ? view.showNoPitchUsers() : view.showUsers(users);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (view != null) {
                view.showNoPitchUsers();
            }
        }
    }

    @Override
    public void addPitchIn(final String user, final String carpoolGroupId) {
        try {
            String request = view.getViewContext().getResources().getString(R.string.add_pitch_in);
            String url = new StringBuilder(ServerConfig.getApiBaseUrl()).append(request).toString();
            CarpoolGroup group = new CarpoolGroup(user, carpoolGroupId);
            RequestService service = new RequestService<>(view.getViewContext(), url, CarpoolGroup.class);
            // The reload runs whatever the result, error included, so the list is fetched again
            // after each add attempt.
            service.sendRequest(false, group.toJson(), new ResponseCallback() {
                @Override
                public void onResult(JSONObject error, Object result) {
                   loadPitchInUsers(carpoolGroupId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void searchUsers(Ride trip) {
        try {
            // The search template receives end longitude, end latitude, start longitude and start
            // latitude, in that order.
            String request = String.format(view.getViewContext().getResources().getString(R.string.search_user_data),
                    trip.endLng,
                    trip.endLat,
                    trip.startLng,
                    trip.startLat);
            String url = new StringBuilder(ServerConfig.getApiBaseUrl()).append(request).toString();
            RequestService service = new RequestService<>(view.getViewContext(), url, User.class);
            // Results are parsed as User objects; an error or an empty list shows the no-results
            // state.
            service.sendRequestWithListCallback(false, null, new ListCallback() {
                @Override
                public void onList(JSONObject error, ArrayList data) {
                    if (view != null) {
                        if (error == null && data.size() > 0) {
                            view.showSearchResults(data);
                        } else {
                            view.showNoSearchResults();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Pairs the pitch-in screen with its presenter. The presenter loads a carpool group's pitch-in
 * users, adds a user to a group and searches users along a ride, and it answers through the view's
 * show methods.
 */
package com.talranor.carpool.pitch;

import com.talranor.carpool.profile.User;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.mvp.BasePresenter;
import com.talranor.carpool.mvp.BaseView;

import java.util.ArrayList;

public interface PitchContract {
    interface PitchView extends BaseView {
        boolean showUsers(ArrayList<User> usersList);
        boolean showNoPitchUsers();
        boolean showLoading();
        boolean showSearchResults(ArrayList<User> usersList);
        boolean showNoSearchResults();
    }

    interface PitchPresenter extends BasePresenter<PitchView> {
        void loadPitchInUsers(String carpoolGroupId);
        void addPitchIn(String user, String carpoolGroupId);
        void searchUsers(Ride trip);
    }
}

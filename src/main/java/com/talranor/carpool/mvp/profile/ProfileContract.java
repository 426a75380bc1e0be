/*
 * Pairs the profile screen's view callbacks with the presenter actions that trigger them. The
 * presenter loads a user or registers a company email and answers through the view's show and
 * close methods.
 */
package com.talranor.carpool.mvp.profile;

import com.talranor.carpool.profile.User;
import com.talranor.carpool.mvp.BasePresenter;
import com.talranor.carpool.mvp.BaseView;

/**
 * This specifies the contract between the view and the Presenter
 */
public interface ProfileContract {
    interface View extends BaseView {
        void showCompany(String companyId);

        void showNoProfile();

        void showProfile(User profile);

        void showError(String s);

        void showRegistered();

        void close();
    }

    interface Presenter extends BasePresenter<View> {
        void loadUserProfile(String userId);
        void loadUserDetail(String userId);
        void registerCompany(String userId, String companyEmail);
    }

}

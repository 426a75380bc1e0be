/*
 * Drives the profile screen. Each action builds a URL from the API base plus a string-resource
 * path and sends it through RequestService; its ResponseCallback turns the reply into view calls
 * or stored preferences. The one shared state is the attached view, set by attach and cleared by
 * detach. Every action reads the view's context before sending, so attach must come first, and
 * failures are printed, not rethrown.
 */
package com.talranor.carpool.mvp.profile;

import com.talranor.carpool.Activity.PmrApplication;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.match.Invitation;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.ViewUtils;

import org.json.JSONObject;

/**
 * Presenter behaves as controller:listens to interaction from View and
 * updates Model or View upon action
 */
public class ProfilePresenterImpl implements ProfileContract.Presenter {

    public static final String TAG = ProfilePresenterImpl.class.getSimpleName();
    //reference to the attached view
    ProfileContract.View view;

    @Override
    public void attach(ProfileContract.View view) {
        this.view = view;
    }

    @Override
    public void detach() {
        // Callbacks arriving later find view null; registerCompany's callback tests for that
        // before its success and empty-result calls.
        view = null;
    }

    @Override
    public void loadUserDetail(String userId) {
        // With no view attached, view.getViewContext() throws here and the catch below only prints
        // it, so no request is sent; the other two actions behave the same way.
        try {
            // The URL is the API base followed by the user_detail template formatted with userId;
            // a template such as users/%s with userId 42 appends users/42.
            String url = new StringBuilder(ServerConfig.getApiBaseUrl()).
                    append(String.format(view.getViewContext().getResources().getString(R.string.user_detail), userId)).toString();
            RequestService<User> userRequestService = new RequestService<>(view.getViewContext(), url, User.class);
            userRequestService.getFiltered(false, new ResponseCallback() {
                @Override
                public void onResult(JSONObject errors, Object entity) {
                    User user;
                    // An error reply is handled like a user without company data: an empty User
                    // replaces the entity and goes through the same company-id check.
                    if (errors != null) {
                        user = new User();
                    } else {
                        user = (User) entity;
                    }

                    String companyId = user.getCompanyId();
                    if (ViewUtils.isValid(companyId)) {
                        view.showCompany(companyId);
                    } else {
                        view.showNoProfile();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerCompany(String userId, String companyEmail) {
        try {
            // The register path is used as is, with no formatting, so the user id travels only in
            // the JSON body.
            String url = new StringBuilder(ServerConfig.getApiBaseUrl()).
                    append(view.getViewContext().getResources().getString(R.string.company_register)).toString();
            JSONObject jsonObject = buildRegisterBody(userId, companyEmail);

            RequestService<Invitation> requestService = new RequestService<>(view.getViewContext(), url, Invitation.class);
            requestService.sendRequestWithParams(true, jsonObject, null, new ResponseCallback() {
                @Override
                public void onResult(JSONObject errors, Object result) {
                    try {
                        // A reply without errors, or any reply once the view is detached, enters
                        // this branch; only an error reply with a view still attached goes to the
                        // else.
                        if (errors == null || view == null) {
                            if (result != null) {
                                Invitation invitationEntity = (Invitation) result;
                                // Preferences are written through the application context, not the
                                // view's, so the registered flag and email are stored even if the
                                // view detached meanwhile.
                                PreferenceHelper.setCompanyRegistered(PmrApplication.getAppContext(), true);
                                // The stored email comes from the returned Invitation, not from
                                // the companyEmail argument.
                                PreferenceHelper.setCompanyEmail(PmrApplication.getAppContext(), invitationEntity.email);
                                if (view != null) {
                                    view.showRegistered();
                                    view.close();
                                }
                            } else {
                                // A reply with neither errors nor an entity counts as a failure,
                                // and the view gets an empty message.
                                if (view != null) {
                                    view.showError("");
                                }
                            }
                        } else {
                            // optString gives an empty string when the errors object has no
                            // message key.
                            view.showError(errors.optString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"user": userId, "email": companyEmail}; JSONObject.put with a null value removes
     * that key, so a null argument leaves its field out.
     */
    private JSONObject buildRegisterBody(String userId, String companyEmail) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user", userId);
            jsonObject.put("email", companyEmail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void loadUserProfile(String userId) {
        try {
            String profilePath = String.format(view.getViewContext().getResources()
                    .getString(R.string.fetch_user_profile), userId);

            String url = new StringBuilder(ServerConfig.getApiBaseUrl())
                    .append(profilePath).toString();

            RequestService<User> profileService = new RequestService<>(view.getViewContext(), url, User.class);
            profileService.getFiltered(true, new ResponseCallback() {
                @Override
                public void onResult(JSONObject errors, Object body) {
                    // On error the view gets no call at all, unlike loadUserDetail, which falls
                    // back to an empty User.
                    if (errors == null) {
                        view.showProfile((User) body);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

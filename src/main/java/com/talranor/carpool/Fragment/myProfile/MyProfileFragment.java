/*
 * Shows the user's profile screen, switching between a pager of login images for signed-out users
 * and a scrollable profile for signed-in ones. onCreateView binds the views, and setupViews reads
 * the stored user from SessionManager to pick which view to show. The populate methods then fill
 * the image, name, email and phone, and social rows are shown from the user's linked profiles.
 * Clicks lead to navigation helpers, logout handlers, a phone login flow whose result returns
 * through onActivityResult, and an email account picker that first needs GET_ACCOUNTS. After
 * onResume, a ForwardingReceiver listens for six broadcast actions and passes each intent to the
 * ProfileAction mapped to that action.
 */
package com.talranor.carpool.Fragment.myProfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talranor.carpool.Activity.Login.LoginActivity;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.BaseFragment;
import com.talranor.carpool.Fragment.myProfile.action.CompanyLogoutAction;
import com.talranor.carpool.Fragment.myProfile.action.NotVerifiedAction;
import com.talranor.carpool.Fragment.myProfile.action.ProfileAction;
import com.talranor.carpool.Fragment.myProfile.action.UpdatePhoneAction;
import com.talranor.carpool.Fragment.myProfile.action.UserLoginAction;
import com.talranor.carpool.Fragment.myProfile.action.UserLogoutAction;
import com.talranor.carpool.Fragment.myProfile.action.VerifiedAction;
import com.talranor.carpool.Reciever.relay.delta.ForwardingReceiver;
import com.talranor.carpool.adapter.LoginImagePagerAdapter;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.feedback.LogoutCallback;
import com.talranor.carpool.feedback.LogoutHandler;
import com.talranor.carpool.friends.ProviderUtils;
import com.talranor.carpool.match.Resource;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.AccountKitHelper;
import com.talranor.carpool.utils.accountkit.EmailAccountPicker;
import com.talranor.carpool.utils.callbacks.StateChecker;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.dial.PermissionHelper;
import com.talranor.carpool.utils.dial.PermissionListener;
import com.talranor.carpool.utils.dial.PermissionRationaleDialog;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;
import com.pixelcan.inkpageindicator.InkPageIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The hosting context must implement OnFragmentInteractionListener, or onAttach throws; the
 * fragment also acts as the receiver's listener and as a permission listener.
 */
public class MyProfileFragment extends BaseFragment implements ForwardingReceiver.ReceiveListener, PermissionListener {
    /**
     * Each action string is the fully qualified class name plus a suffix, for example
     * "com.talranor.carpool.Fragment.myProfile.MyProfileFragment.ACTION_USER_LOGIN"; the same six
     * strings key actionHandlers and fill the IntentFilter.
     */
    public static String ACTION_USER_LOGIN = MyProfileFragment.class.getName() + ".ACTION_USER_LOGIN";
    public static String ACTION_USER_LOGOUT = MyProfileFragment.class.getName() + ".ACTION_USER_LOGOUT";
    public static String VERIFIED = MyProfileFragment.class.getName() + ".VERIFIED";
    public static String UPDATE_PHONE = MyProfileFragment.class.getName() + ".UPDATE_PHONE";
    public static String NOT_VERIFIED = MyProfileFragment.class.getName() + ".NOT_VERIFIED";
    public static String COMPANY_LOGOUT = MyProfileFragment.class.getName() + ".COMPANY_LOGOUT";
    /**
     * Passed to the phone login flow and matched again in onActivityResult to route its result.
     */
    private static final int PHONE_UPDATE_REQUEST_CODE = 99;
    /**
     * Passed with the GET_ACCOUNTS request and matched in onRequestPermissionsResult.
     */
    private static final int EMAIL_SCOPE_REQUEST_CODE = 125;
    @BindView(R.id.facebook_ll)
    LinearLayout facebookLl;
    @BindView(R.id.linkedin_ll)
    LinearLayout linkedinLl;
    @BindView(R.id.ask_question_tv)
    public TextView askQuestionTv;
    @BindView(R.id.company_logout_tv)
    public TextView companyLogoutTv;
    @BindView(R.id.logout_tv)
    public TextView logoutTv;
    @BindView(R.id.my_pool_tv)
    public TextView myPoolTv;
    @BindView(R.id.invite_tv)
    public TextView inviteTv;
    @BindView(R.id.profile_image)
    CircleImageView profileImageView;
    @BindView(R.id.name_tv)
    public TextView nameTv;
    @BindView(R.id.phone_tv)
    public TextView phoneTv;
    @BindView(R.id.login_button)
    Button loginButton;
    @BindView(R.id.email_tv)
    public TextView emailTv;
    @BindView(R.id.indicator)
    InkPageIndicator mIndicator;
    @BindView(R.id.friend_circle_tv)
    public TextView friendCircleTv;
    @BindView(R.id.superLL)
    LinearLayout superLl;
    @BindView(R.id.my_carpool_requests_tv)
    public TextView myCarpoolRequests;
    @BindView(R.id.my_carpool_requests_bottom_view)
    public View myCarpoolRequestsBottomView;
    @BindView(R.id.profileScrollView)
    NestedScrollView profileScrollView;
    @BindView(R.id.login_view)
    RelativeLayout loginView;
    @BindView(R.id.profile_viewpager)
    ViewPager mViewPager;
    private OnFragmentInteractionListener listener;
    private Unbinder unbinder;
    Activity activity;
    Context activityContext;
    private String emailPermission = "android.permission.GET_ACCOUNTS";
    /**
     * Set by updatePhone; saveUpdatedValue reads updatingPhone to choose whether the phone or the
     * email gets written.
     */
    boolean updatingPhone = false;
    boolean updatingEmail = false;
    /**
     * Hold the latest requested or picked values until they are copied into user and saved through
     * SessionManager.
     */
    public String pendingPhone = "";
    public String pendingEmail = "";
    /**
     * Maps a provider key from AppConfig to its row; showSocialButtons looks rows up here, while
     * socialViewList is used for exclusive toggling.
     */
    HashMap<String, View> socialViews;
    /**
     * Filled in onResume; handleIntent looks up the handler for each received action here.
     */
    HashMap<String, ProfileAction> actionHandlers;
    ForwardingReceiver actionReceiver;
    /**
     * Holds the login view and the profile scroll view that showOnlyView swaps between.
     */
    ArrayList<View> profileViews = new ArrayList<>();
    ArrayList<View> socialViewList = new ArrayList<>();
    private ArrayList<Integer> loginImageIds = new ArrayList<>();
    /**
     * Session user loaded in setupViews and shared by the populate, email and phone methods, which
     * change it and save it back.
     */
    User user;

    public static MyProfileFragment newInstance() {
        return new MyProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // Setup runs inside a try, so a failure is printed and the inflated view is still
        // returned, possibly only partly filled.
        try {
            activity = getActivity();
            activityContext = getActivity();
            // Binding has to come before initSocialViews and setupViews, because both read the
            // bound view fields.
            unbinder = ButterKnife.bind(this, view);
            // These three drawables feed the login pager, in this order.
            loginImageIds = new ArrayList<>();
            loginImageIds.add( R.drawable.login_screen_1);
            loginImageIds.add( R.drawable.login_screen_2);
            loginImageIds.add( R.drawable.login_screen_3);
            initSocialViews();
            setupViews();
            updateCarpoolRequestsVisibility(getActivity().getApplicationContext());
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Only ever makes the row and its divider visible; when the feature is off, the layout's own
     * visibility stays.
     */
    void updateCarpoolRequestsVisibility(Context context){
        if(ViewUtils.isCarpoolRequestsEnabled(context)){
            myCarpoolRequests.setVisibility(View.VISIBLE);
            myCarpoolRequestsBottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list is rebuilt on each call, so it never holds more than the two top-level views; which
     * one shows depends on whether the stored user is logged in.
     */
    public void setupViews(){
        profileViews = new ArrayList<>();
        profileViews.add(loginView);
        profileViews.add(profileScrollView);
        user = SessionManager.getUser(activityContext);
        if(UserUtils.isLoggedIn(user)){
            showLoggedInState();
        }else{
            showLoginPager();
        }
    }

    private void showLoginPager() {
        LoginImagePagerAdapter adapter = new LoginImagePagerAdapter(activityContext, loginImageIds);
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);
        showOnlyView(loginView);
    }

    /**
     * The company logout row stays only when the company id is non-empty; any exception here, such
     * as a null id, also hides it.
     */
    private void showLoggedInState() {
        showProfileView();
        try {
            companyLogoutTv.setVisibility(View.VISIBLE);
            if(user.getCompanyId().length() > 0){
                updateCompanyLogoutText();
            }else{
                hideView(companyLogoutTv);
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideView(companyLogoutTv);
        }
        populateProfile();
        updateSocialViews();
    }

    private void showProfileView() {
        showOnlyView(profileScrollView);
    }

    /**
     * Shows the given view and hides every other entry in profileViews; a view not in the list
     * leaves all of them hidden, and the result is always false.
     */
    boolean showOnlyView(View matchView){
        for (View profileView: profileViews) {
            profileView.setVisibility(profileView == matchView ? View.VISIBLE: View.GONE);
        }
        return false;
    }

    private boolean updateCompanyLogoutText() {
        String companyName = user.getCompanyName();
        // Strip the domain suffix, e.g. everything after the last dot
        if(companyName.contains(".")){
            // For example, "acme.co.uk" becomes "acme.co", because only the part after the last
            // dot is cut; a name without a dot is used unchanged.
            companyName = companyName.substring(0, companyName.lastIndexOf("."));
        }
        // The trimmed name is put into the logout_from format string.
        companyLogoutTv.setText(String.format(activityContext.getResources().getString(R.string.logout_from), companyName));
        return true;
    }

    /**
     * Both structures refer to the same two bound rows, so a visibility change made through either
     * one affects the same views.
     */
    private void initSocialViews() {
        socialViewList.add(facebookLl);
        socialViewList.add(linkedinLl);
        socialViews = new HashMap<>();
        socialViews.put(AppConfig.facebookProvider, facebookLl);
        socialViews.put(AppConfig.linkedinProvider, linkedinLl);
    }

    @OnClick(R.id.my_carpool_requests_tv)
    public void onMyCarpoolRequestClick(){
        activityContext.startActivity(Navigator.createPmrIntent(activityContext, new Bundle()));
    }

    @OnClick(R.id.friend_circle_tv)
    public void onFriendCircleTvClick() {
        // The user is read fresh from the session rather than from the field, so a login made
        // since setupViews is seen here.
        User user = SessionManager.getUser(activityContext);
        if(!UserUtils.isLoggedIn(user)){
            startLoginActivity(activityContext);
        }else {
            openFriendCircle(activityContext, user);
        }
    }

    /**
     * Facebook is checked first; a user who matches neither provider opens nothing and gets false.
     */
    private boolean openFriendCircle(Context context, User user) {
        if(ProviderUtils.isFacebookUser(user)){
            return openFacebookFriendCircle(context);
        }else if(ProviderUtils.isLinkedinUser(user)){
            return openLinkedinFriendCircle(context);
        }
        return false;
    }

    private boolean openLinkedinFriendCircle(Context context) {
        return Navigator.openFriendCircle(context, AppConfig.linkedinProvider, R.string.my_profile_friend_circle);
    }

    private boolean openFacebookFriendCircle(Context context) {
        return Navigator.openFriendCircle(context, AppConfig.facebookProvider, R.string.my_profile_friend_circle);
    }

    public boolean startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        Bundle bundle = new Bundle();
        // The "showLogin" extra is set to true so LoginActivity receives it.
        bundle.putBoolean("showLogin", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
        return true;
    }

    @OnClick(R.id.login_button)
    public void onLoginBtnClick() {
        Navigator.openLogin(activityContext, true, R.string.profile_login_click);
    }

    @OnClick(R.id.ask_question_tv)
    public void onAskQuestionTvClick() {
        Navigator.openFaq(activityContext, R.string.my_profile_faq_click);
    }

    @OnClick(R.id.company_logout_tv)
    public void onLogoutCompanyTvClick() {
        AppLogger.logResourceInfo(R.string.my_profile_company_logout, activityContext);
        new LogoutHandler(activity, activityContext).clearCompany(new LogoutCallback() {
            @Override public void onComplete() {
            }
        }, R.string.my_profile_company_logout_click);
    }

    @OnClick(R.id.logout_tv)
    public void onLogoutTvClick() {
        new LogoutHandler(activity, activityContext).logout(new LogoutCallback() {
            @Override public void onComplete() {
            }
        }, R.string.my_profile_logout_click);
    }

    @OnClick(R.id.my_pool_tv)
    public void onMyPoolTvClick() {
        Navigator.openMyCarpools(activity, R.string.my_profile_carpools_click);
    }

    @OnClick(R.id.invite_tv)
    public void onInviteTvClick() {
        ViewUtils.shareInvite(activity, R.string.my_profile_invite_click);
    }

    @OnClick(R.id.superLL)
    public void onSuperLlClick() {
    }

    @OnClick(R.id.phone_tv)
    public void onPhoneTvClick() {
        // The result comes back in onActivityResult under PHONE_UPDATE_REQUEST_CODE.
        AccountKitHelper.startLogin(activity, R.string.my_profile_phone_click, PHONE_UPDATE_REQUEST_CODE);
    }

    @OnClick(R.id.email_tv)
    public void onEmailTvClick() {
        try {
            AppLogger.logResourceInfo(R.string.my_profile_email_click, activityContext);
            // Without GET_ACCOUNTS it asks for the permission first, and picking then starts from
            // onPermissionResult once it is granted; with the permission it picks at once.
            if (ContextCompat.checkSelfPermission(activityContext, emailPermission) != PackageManager.PERMISSION_GRANTED) {
                checkEmailPermission(activityContext);
            } else {
                fetchAccountEmail(activityContext);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void fetchAccountEmail(final Context context) {
        // On a pick, isReadyFor stores the email in pendingEmail, sets it on the shared user,
        // saves it and shows it; isReady shows a generic error toast.
        new EmailAccountPicker(user, new StateChecker() {
            @Override public boolean isReadyFor(User user, String email) {
                pendingEmail = email;
                MyProfileFragment.this.user.setEmail(pendingEmail);
                SessionManager.saveUser(context, MyProfileFragment.this.user);
                emailTv.setText(pendingEmail);
                return true;
            }

            @Override public boolean isReady() {
                ViewUtils.showToast(context, context.getResources().getString(R.string.some_error_occurred));
                return false;
            }

            @Override public boolean isActive() {
                return false;
            }
        }).pickAccount(context);
    }

    private void checkEmailPermission(Context context) {
        // A rationale dialog appears when the system reports that one should be shown; otherwise
        // the system request goes out directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, emailPermission)) {
            showPermissionRationale(context);
        } else {
            requestEmailPermission();
        }
    }

    private void showPermissionRationale(final Context context) {
        // Granting in the dialog leads to the real system request, and denying it only shows a
        // message.
        PermissionRationaleDialog dialog = new PermissionRationaleDialog(context.getString(R.string.allow_email_permission), context, new PermissionListener() {
            @Override public void onGranted(String permission) {
                requestEmailPermission();
            }

            @Override public void onDenied(String permission) {
                PermissionHelper.showMessage(context, context.getString(R.string.permission_not_granted));
            }
        });
        dialog.show(emailPermission);
    }

    public void requestEmailPermission() {
        // The outcome arrives in onRequestPermissionsResult under EMAIL_SCOPE_REQUEST_CODE.
        ActivityCompat.requestPermissions(activity, new String[] { emailPermission }, EMAIL_SCOPE_REQUEST_CODE);
    }

    /**
     * Always returns false, whatever the view's previous state.
     */
    public boolean hideView(View view) {
        view.setVisibility(View.GONE);
        return false;
    }

    private void populateProfile() {
        ViewUtils.loadImage(user.getImage(), profileImageView);
        nameTv.setText(user.getName());
        populateEmail();
        populatePhone();
    }

    private void populatePhone() {
        try {
            String contact = user.getContact();
            // A blank contact such as "  " trims to length 0 and shows the add_phone prompt; an
            // exception, such as a null contact, shows the same prompt.
            phoneTv.setText(contact.trim().length() > 0 ? contact : activity.getResources().getString(R.string.add_phone));
        } catch (Exception ex) {
            ex.printStackTrace();
            phoneTv.setText(activity.getResources().getString(R.string.add_phone));
        }
    }

    private void populateEmail() {
        try {
            String email = user.getEmail();
            // Same rule as for the phone: an empty, whitespace-only or failing email shows the
            // add_email prompt.
            emailTv.setText(email.trim().length() > 0 ? email : activity.getResources().getString(R.string.add_email));
        } catch (Exception ex) {
            ex.printStackTrace();
            emailTv.setText(activity.getResources().getString(R.string.add_email));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each broadcast action is dispatched to its own handler
        actionHandlers = new HashMap<>();
        actionHandlers.put(UPDATE_PHONE, new UpdatePhoneAction());
        actionHandlers.put(VERIFIED, new VerifiedAction());
        actionHandlers.put(NOT_VERIFIED, new NotVerifiedAction());
        actionHandlers.put(COMPANY_LOGOUT, new CompanyLogoutAction());
        actionHandlers.put(ACTION_USER_LOGIN, new UserLoginAction());
        actionHandlers.put(ACTION_USER_LOGOUT, new UserLogoutAction());
        // A receiver from an earlier resume is unregistered before a new one is created, so
        // repeated resumes don't stack registrations.
        if (actionReceiver != null) activity.unregisterReceiver(actionReceiver);
        actionReceiver = new ForwardingReceiver(this);
        registerActionReceiver();
    }

    public void registerActionReceiver() {
        // The filter matches exactly the six actions keyed in actionHandlers.
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction(UPDATE_PHONE);
        actionFilter.addAction(VERIFIED);
        actionFilter.addAction(NOT_VERIFIED);
        actionFilter.addAction(COMPANY_LOGOUT);
        actionFilter.addAction(ACTION_USER_LOGIN);
        actionFilter.addAction(ACTION_USER_LOGOUT);
        activity.registerReceiver(actionReceiver, actionFilter);
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        // The handler gets this fragment, so it can act on the fragment's public fields and
        // methods.
        actionHandlers.get(intent.getAction()).handle(intent, this, context);
    }

    /**
     * Works like fetchAccountEmail, but uses activityContext and wraps the save in a try; it
     * returns true no matter how the pick turns out.
     */
    public boolean updateEmailFromAccount() {
        new EmailAccountPicker(user, new StateChecker() {
            @Override public boolean isReadyFor(User user, String email) {
                try {
                    pendingEmail = email;
                    MyProfileFragment.this.user.setEmail(pendingEmail);
                    SessionManager.saveUser(activityContext, MyProfileFragment.this.user);
                    emailTv.setText(pendingEmail);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return true;
            }

            @Override public boolean isReady() {
                ViewUtils.showToast(activityContext, activityContext.getResources().getString(R.string.some_error_occurred));
                return false;
            }

            @Override public boolean isActive() {
                return false;
            }
        }).pickAccount(activityContext);
        return true;
    }

    private void saveUpdatedValue(){
        // For example, after updatePhone sets updatingPhone to true, a successful server reply
        // writes the phone; in every other case the email path runs.
        if (updatingPhone){
            savePhone();
        }else{
            saveEmail();
        }
    }

    private void saveEmail(){
        user.setEmail(pendingEmail);
        SessionManager.saveUser(activityContext, user);
        emailTv.setText(pendingEmail);
    }

    private void savePhone(){
        user.setContact(pendingPhone);
        SessionManager.saveUser(activityContext, user);
        phoneTv.setText(pendingPhone);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public interface OnFragmentInteractionListener {
        void onProfileFragmentAttached(Fragment fragment);
    }

    /**
     * Sends a User carrying only the new contact to the server; only when the callback's error is
     * null does saveUpdatedValue copy pendingPhone into the session user and the text view.
     */
    public void updatePhone(String phoneNumber) {
        try {
            updatingPhone = true;
            updatingEmail = false;
            pendingPhone = phoneNumber;
            User updateUser = new User();
            updateUser.setContact(pendingPhone);
            // The URL is the base URL with the update_user string appended, after that string is
            // formatted with the user's id.
            String url = new StringBuilder(ServerConfig.getBaseUrl()).append(String.format(activityContext.getResources().getString(R.string.update_user), user.getId())).toString();
            new RequestService<>(activityContext, url, User.class).updateModel(true, updateUser, new ResponseCallback() {
                @Override
                public void onResult(JSONObject error, Object model) {
                    if (error == null){
                        saveUpdatedValue();
                    }
                }
            });
        }catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case EMAIL_SCOPE_REQUEST_CODE:
                // Only the first grant result is read, matching the single permission that was
                // requested.
                onPermissionResult(grantResults[0]);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onPermissionResult(int permissionResponse) {
        // When the permission is granted, picking starts; otherwise a rationale naming
        // GET_ACCOUNTS is shown.
        if (permissionResponse == PackageManager.PERMISSION_GRANTED) {
            updateEmailFromAccount();
        } else {
            PermissionHelper.showRationale(activityContext, getString(R.string.permission_not_granted_email), "android.permission.GET_ACCOUNTS");
        }
    }

    /**
     * PermissionListener callback: a grant starts the account picker, the same as a grant through
     * onPermissionResult.
     */
    @Override public void onGranted(String permission) {
        updateEmailFromAccount();
    }

    /**
     * A denial only shows a message, and the email stays unchanged.
     */
    @Override public void onDenied(String permission) {
        PermissionHelper.showMessage(activityContext, activityContext.getString(R.string.cannot_fetch_account_details));
    }

    public void updateSocialViews() {
        try {
            ArrayList<Resource> accounts = user.getProfiles();
            // With exactly one linked profile, only its row shows; with zero or several profiles,
            // the loop in showSocialButtons runs and shows nothing when the list is empty.
            if(accounts.size() == 1){
                showSingleSocialView(accounts);
            }else{
                showSocialButtons();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private boolean showSingleSocialView(ArrayList<Resource> accounts) {
        // Any type other than the Facebook key shows the LinkedIn row.
        if(accounts.get(0).getLowerCaseType().equals(AppConfig.facebookProvider)){
            return showOnlySocialView(facebookLl);
        }else{
            return showOnlySocialView(linkedinLl);
        }
    }

    private boolean showSocialButtons() {
        ArrayList<Resource> accounts = user.getProfiles();
        for (Resource account: accounts) {
            // Types are lowercased to match the AppConfig keys; a type with no mapped row gives
            // null, and the resulting exception is caught and printed in updateSocialViews, which
            // ends the loop.
            socialViews.get(account.getLowerCaseType()).setVisibility(View.VISIBLE);
        }
        // Rows for providers the user has not linked keep the visibility the layout gave them.
        return true;
    }

    boolean showOnlySocialView(View linearLayout){
        for (View layout: socialViewList) {
            layout.setVisibility(layout == linearLayout ? View.VISIBLE: View.GONE);
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
            // The host is told about this fragment as soon as it attaches.
            listener.onProfileFragmentAttached(this);
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement OnFragmentInteractionListener"
            );
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Unbinding releases the bound views; a failure is printed so that teardown continues.
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onDestroy() {
        try {
            // The broadcast receiver is unregistered before super.onDestroy so that it stops
            // delivering to this fragment.
            ViewUtils.unregisterReceiver(activityContext, actionReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener stops the fragment from holding on to the detached host.
        listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the phone login result is forwarded, together with its data, to AccountKitHelper.
        if (requestCode == PHONE_UPDATE_REQUEST_CODE) AccountKitHelper.handleLoginResult(requestCode, data, activityContext);
    }
}

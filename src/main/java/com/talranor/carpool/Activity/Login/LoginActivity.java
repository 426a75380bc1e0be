/*
 * Login screen offering Facebook and LinkedIn sign-in, three feature texts with bold parts, and an
 * informational email sign-up dialog. onCreate creates the Facebook callback manager before
 * registering the login callback. It binds views and strings before building the styled texts,
 * then checks Play Services and, if they are available, fetches the push token in the background.
 * Facebook success fetches the Graph profile and passes it to FacebookUserSync. LinkedIn goes
 * through LinkedinAccessCodeActivity under request code 123, and onActivityResult sends the
 * returned code through LoginFlow.submitLogin before forwarding every result to the Facebook
 * callback manager.
 */
package com.talranor.carpool.Activity.Login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.parent.BaseActivity;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.DeviceInfo;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.accountkit.DialogHelper;
import com.talranor.carpool.utils.accountkit.loader.LoaderDialog;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.linkedin_login_ll)
    LinearLayout linkedinLoginLl;
    @BindView(R.id.fb_login_ll)
    LinearLayout mFbLoginLl;
    @BindView(R.id.email_signup_tv)
    TextView emailSignupTv;
    @BindView(R.id.create_carpool_tv)
    TextView createCarpoolTv;
    @BindView(R.id.company_feature_tv)
    TextView companyFeatureTv;
    @BindView(R.id.chat_feature_tv)
    TextView chatFeatureTv;

    LayoutInflater inflater;
    AccessTokenTracker accessTokenTracker;
    /**
     * Written only by the access token tracker; FacebookUserSync later reads its token string, so
     * Facebook login depends on the tracker having recorded the new token.
     */
    AccessToken currentAccessToken;
    Context context;
    /**
     * Overwritten from the "showLogin" extra when present and passed on to FacebookUserSync; the
     * LinkedIn path always uses true.
     */
    boolean showLogin = false;
    /**
     * Stays -1 only when the intent has no extras; a bundle without "activityId" yields 0.
     */
    int activityId = -1;
    CallbackManager callbackManager;
    public String tag = "TAG";
    Intent intent;

    /**
     * Set on the background thread and read afterwards in onPostExecute and updateUserOnServer,
     * both on the main thread.
     */
    String fcmToken;
    @BindString(R.string.create_carpool_feature_tv)
    String createCarpoolNormalText;
    @BindString(R.string.tutorial_create_carpool_title)
    String createCarpoolBoldText;
    @BindString(R.string.company_feature_text_1)
    String companyFeatureNormalText1;
    @BindString(R.string.company_feature_text_2)
    String companyFeatureNormalText2;
    @BindString(R.string.company)
    String companyBoldText;
    @BindString(R.string.chat_feature_text_1)
    String chatFeatureNormalText1;
    @BindString(R.string.chat_feature_text_2)
    String chatFeatureNormalText2;
    @BindString(R.string.messages)
    String chatFeatureBoldText1;
    @BindString(R.string.live_chat)
    String chatFeatureBoldText2;

    boolean loginInProgress=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // callbackManager is created here and must exist before registerFacebookLoginCallback and
        // onActivityResult use it.
        initFacebookSdk();
        setContentView(R.layout.login_screen_demo);
        ButterKnife.bind(this);
        context = this;
        // The tracker begins tracking when it is constructed and is stopped in onDestroy.
        initAccessTokenTracker();
        inflater= LayoutInflater.from(context);
        intent = this.getIntent();
        readIntentExtras();

        // These need ButterKnife.bind to have run first, because the bound views and @BindString
        // texts are filled in by the binding.
        setupCreateCarpoolText();
        setupCompanyFeatureText();
        setupChatFeatureText();
        registerFacebookLoginCallback();
        // The boolean results are ignored; only the side effect of starting the token fetch
        // matters.
        if(checkPlayServices()){
            onPlayServicesAvailable();
        }else{
            onPlayServicesUnavailable();
        }
    }

    /**
     * The bold title comes first and the normal text is appended after it;
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold span from growing over text appended at its end, so
     * only the title is bold.
     */
    public void setupCreateCarpoolText(){
        SpannableStringBuilder boldSpannable = new SpannableStringBuilder(createCarpoolBoldText);
        boldSpannable.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                createCarpoolBoldText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        createCarpoolTv.setText(boldSpannable.append(createCarpoolNormalText));
    }

    public void setupCompanyFeatureText(){
        SpannableStringBuilder boldSpannable = new SpannableStringBuilder(companyBoldText);
        boldSpannable.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                companyBoldText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder text = new SpannableStringBuilder(companyFeatureNormalText1);
        // The result reads normal1, bold, normal2: the bold span moves along with its text when
        // appended after normal1, so it still covers just the bold word.
        companyFeatureTv.setText(text.append(boldSpannable.append(companyFeatureNormalText2)));

    }


    public void setupChatFeatureText(){
        SpannableStringBuilder span1 = new SpannableStringBuilder(chatFeatureNormalText1);
        SpannableStringBuilder span2 = new SpannableStringBuilder(chatFeatureNormalText2);
        SpannableStringBuilder boldSpan1 = new SpannableStringBuilder(chatFeatureBoldText1);
        boldSpan1.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                chatFeatureBoldText1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder boldSpan2 = new SpannableStringBuilder(chatFeatureBoldText2);
        boldSpan2.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                chatFeatureBoldText2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Produces normal1, bold1, normal2, bold2 in that order, with each bold span kept on its
        // own word.
        chatFeatureTv.setText(span1.append(boldSpan1).append(span2).append(boldSpan2));
    }


    @OnClick(R.id.email_signup_tv)
    public void onEmailTvClick(){
        // The dialog offers no sign-up action; its only handler dismisses it when the view with id
        // text is tapped.
        final Dialog dialog = DialogHelper.createContentDialog(context, R.layout.email_signup_layout);
        TextView tvOk = (TextView)dialog.findViewById(R.id.text);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @OnClick(R.id.fb_login_ll)
    public void onFbLoginLlClick(){
        AppLogger.trackMixpanelResource(context, R.string.login_screen_fb_click);
        // The outcome returns through onActivityResult to callbackManager and then to the callback
        // registered in registerFacebookLoginCallback.
        LoginManager.getInstance().logInWithReadPermissions(this, AppConfig.getFacebookPermissions());
    }


    @OnClick(R.id.linkedin_login_ll)
    public void onLinkedInLoginLlClick(){
        // Request code 123 must match the check in onActivityResult that reads the returned "code"
        // extra.
        startActivityForResult(new Intent(context,LinkedinAccessCodeActivity.class),123);

    }

    private boolean onPlayServicesAvailable() {
        fetchFcmTokenAndLogin();
        return true;
    }

    private boolean onPlayServicesUnavailable() {
        return false;
    }

    private void registerFacebookLoginCallback() {
        // One loader dialog is shared by all three callbacks; it is shown only in onSuccess, so
        // onCancel has nothing to dismiss.
        final ProgressDialog progressDialog = new LoaderDialog(context);
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.show();

                User userFromLocalStorage = SessionManager.loadFromPrefs(context);
                if (userFromLocalStorage == null) userFromLocalStorage = new User();
                // The token from the login result is stored on the local user before the profile
                // request, so it is saved even if the Graph call fails.
                userFromLocalStorage.setFacebook(loginResult.getAccessToken());
                SessionManager.saveToPrefs(context,userFromLocalStorage);

                GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            AppLogger.trackMixpanelResource(context,R.string.login_screen_fb_success);
                            ViewUtils.dismissDialog(progressDialog);
                            // Rebuilding the JSON from object.toString() means a null Graph result
                            // throws here; that is caught and the generic error message is shown.
                            new FacebookUserSync(new JSONObject(object.toString()), context, currentAccessToken, showLogin,LoginActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ViewUtils.showMessage(context, context.getResources().getString(R.string.some_error_occurred));
                        }
                    }
                }).executeAsync();
            }

            @Override
            public void onCancel() {
                AppLogger.logBooleanAttribute(AppConfig.facebookProvider, false);
                AppLogger.trackMixpanelResource(context,R.string.login_screen_fb_cancel);
                ViewUtils.showMessage(context, context.getResources().getString(R.string.unable_to_login));
            }

            @Override
            public void onError(FacebookException exception) {
                AppLogger.trackMixpanelResource(context,R.string.login_screen_fb_fail);
                ViewUtils.dismissDialog(progressDialog);
                AppLogger.logBooleanAttribute(AppConfig.facebookProvider, false);
            }
        });
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            AppLogger.trackResourceEvent(context,R.string.login_screen);
            AppLogger.trackMixpanelResource(context,R.string.login_screen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker that began tracking in initAccessTokenTracker.
        accessTokenTracker.stopTracking();
    }

    public void readIntentExtras() {
        try {
            // With no extras the getBoolean call throws, the catch logs it, and both fields keep
            // their defaults.
            Bundle extras = getIntent().getExtras();
            showLogin = extras.getBoolean("showLogin");
            activityId = extras.getInt("activityId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            AppLogger.trackResourceEvent(context, R.string.login_screen_back_press);
            AppLogger.trackMixpanelResource(context, R.string.login_screen_back_press);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void initFacebookSdk() {
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        this.callbackManager = CallbackManager.Factory.create();
    }

    public void initAccessTokenTracker() {
        this.accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                LoginActivity.this.currentAccessToken = currentAccessToken;
            }
        };
    }

    // Fetches the push token off the main thread, stores it and pushes it to the server for a known user
    private void fetchFcmTokenAndLogin() {
        // Fetching the push token runs in doInBackground on a worker thread, while onPostExecute
        // and its helpers run on the main thread.
        AsyncTask<String, Void, String> asyncTask= new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... strings) {
                fcmToken=FirebaseInstanceId.getInstance().getToken();
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                // A null token, which Firebase returns when none has been generated yet, skips
                // both the local save and the server update.
                if(fcmToken!=null) saveUserLocally();
            }

            // The token is stored in preferences for any user, but syncUser contacts the server
            // only when the saved user has a name.
            private boolean saveUserLocally() {
                User user = SessionManager.loadFromPrefs(context);
                if(user==null) user = new User();
                PreferenceHelper.saveFcmToken(context, fcmToken);
                syncUser(user);
                return true;
            }

            private void syncUser(User user) {
                if (UserUtils.hasUserName(user)) updateUserOnServer(user);
            }
        };
        asyncTask.execute(null,null,null);
    }

    /**
     * The request body carries only device info (OS code, push token, device name); the user id
     * goes into the URL through the update_user format string.
     */
    private boolean updateUserOnServer(User user) {
        User request = new User();
        request.setDevice(new DeviceInfo(AppConfig.osCode, fcmToken, ViewUtils.getDeviceName()));

        String url = new StringBuilder(ServerConfig.getApiBaseUrl()).append(String.format(context.getResources().getString(R.string.update_user), user.getId())).toString();
        RequestService requestService = new RequestService(context, url, User.class);
        requestService.updateModel(false, request,new ResponseCallback() {
            @Override
            public void onResult(JSONObject response, Object item) {
                // The server's returned user replaces the locally saved one.
                SessionManager.saveToPrefs(context, (User) item);
            }
        });
        return true;
    }

    public boolean checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this.context);
        return handlePlayServicesResult(resultCode, googleApiAvailability);
    }

    public boolean handlePlayServicesResult(int resultCode, GoogleApiAvailability googleApiAvailability) {
        // SUCCESS yields true; any other code yields false, with an error dialog shown only when
        // the error can be resolved by the user.
        return resultCode != ConnectionResult.SUCCESS?showPlayServicesErrorDialog(resultCode, googleApiAvailability):true;
    }

    public boolean showPlayServicesErrorDialog(int resultCode, GoogleApiAvailability googleApiAvailability) {
        if(googleApiAvailability.isUserResolvableError(resultCode)) {
            googleApiAvailability.getErrorDialog(this, resultCode, 9000).show();
        }
        return false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the LinkedIn authorization request started in onLinkedInLoginLlClick
        if(requestCode==123 && data!=null){
            // resultCode is not checked; a result carrying data with no "code" extra still goes on
            // with a null code.
            String accessCode=data.getStringExtra("code");
            // An empty user JSON is passed because this path logs in with the LinkedIn code rather
            // than a prebuilt profile.
            LoginFlow authFlow = new LoginFlow(context, new JSONObject(), AppConfig.linkedinProvider,true,this);
            try {
                JSONObject request=new JSONObject();
                request.put("code",accessCode);
                // Must repeat the redirect_uri used in the authorization request.
                request.put("redirect_uri", ServerConfig.getLinkedInAuthUrl());

                JSONObject device = new JSONObject();
                device.put("OS", AppConfig.osCode);
                device.put("device_id", PreferenceHelper.getDeviceId(context));
                device.put("device_name", ViewUtils.getDeviceName());
                request.put("device",device);

                // Any exception while building or submitting is only logged, leaving the user on
                // this screen.
                authFlow.submitLogin(request);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        try {
            // Every result is also forwarded here, after the LinkedIn branch; this is how the
            // Facebook login result reaches its registered callback.
            if(this.callbackManager != null) {
                this.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}

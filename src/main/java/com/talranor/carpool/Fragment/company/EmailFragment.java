/*
 * Lets a logged-in user register and verify a company email. onCreateView and onResume call
 * loadEmailState, which either shows progress and asks the ProfileContract presenter for the
 * user's details, or shows the entry form when the user is logged out. Presenter callbacks then
 * switch among four panels: progress, entry form, verify-email and success. Confirming a company
 * saves it on the session user, notifies the activity through VerificationListener and broadcasts
 * the company-confirm action. The can't-log-in link opens a chat with the admin account, waiting
 * for an ADMIN_ID_ACTION broadcast when that id is not stored yet.
 */
package com.talranor.carpool.Fragment.company;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.company.main.CompanyMainFragment;
import com.talranor.carpool.Services.FetchAdminIdForLiveChat;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.mvp.profile.ProfileContract;
import com.talranor.carpool.mvp.profile.ProfilePresenterImpl;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

import java.util.HashMap;

/**
 * Fragment in which the user enters and verifies a company email.
 */
public class EmailFragment extends Fragment implements ProfileContract.View
{
    public static final String TAG = EmailFragment.class.getSimpleName();
    /**
     * Action that AdminIdReceiver listens for; it opens the chat only when this arrives while
     * liveChatRequested is set.
     */
    public static String ADMIN_ID_ACTION = "com.talranor.carpool.Fragment.company.EmailFragment.ADMIN_ID";
    // set while "can't log in" waits for the support account's id
    boolean liveChatRequested = false;

    @BindView(R.id.next_button) Button nextButton;
    @BindView(R.id.email_et) EditText emailEt;
    @BindView(R.id.progress) RelativeLayout progressLayout;
    @BindView(R.id.enter_email_ll) LinearLayout enterEmailLayout;
    @BindView(R.id.verify_email_ll) RelativeLayout verifyEmailLayout;
    @BindView(R.id.resend_email_tv) TextView resendEmailTv;
    @BindView(R.id.cant_login_tv) TextView cantLoginTv;
    @BindView(R.id.email_sent_tv) TextView successTv;

    Context context;
    User account;
    ProfileContract.Presenter presenter;
    VerificationListener listener;
    View rootView;
    Unbinder unbinder;
    AdminIdReceiver adminIdReceiver;

    HashMap<View, Integer> viewVisibility = new HashMap<>();
    String email = "";

    public EmailFragment()
    {
    }

    public static EmailFragment newInstance()
    {
        return new EmailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Detaches the root kept from an earlier onCreateView before the layout is inflated again.
        ViewUtils.removeFromParent(rootView);
        rootView = inflater.inflate(R.layout.fragment_email, container, false);
        try
        {
            unbinder = ButterKnife.bind(this, rootView);

            // A new presenter is attached on each view creation and detached in onDestroyView.
            presenter = new ProfilePresenterImpl();
            presenter.attach(this);

            ((TextView) progressLayout.findViewById(R.id.loader_text)).setText(R.string.verifying_email_id);

            viewVisibility.put(enterEmailLayout, View.VISIBLE);
            viewVisibility.put(successTv, View.GONE);
            viewVisibility.put(verifyEmailLayout, View.GONE);
            viewVisibility.put(progressLayout, View.GONE);

            // context and account are assigned only here; the click handlers and presenter
            // callbacks read them.
            context = getActivity();
            account = SessionManager.getUser(context);

            loadEmailState();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return rootView;
    }

    private void loadEmailState()
    {
        // Logged-in users see the progress panel while the presenter loads their details, and the
        // presenter then replies through one of this view's callbacks.
        if (PreferenceHelper.isLoggedIn(context))
        {
            showProgress();

            presenter.loadUserDetail(account.getId());
        }
        else
        {
            showNoProfile();
        }
    }

    @OnClick(R.id.next_button)
    public void onNextButtonClick()
    {
        // The text is kept in email. An address that fails validation sends nothing.
        email = emailEt.getText().toString();

        if (ViewUtils.isValidEmail(email, context))
        {
            sendVerificationEmail(email);
        }
    }

    @OnClick(R.id.resend_email_tv)
    public void onResendEmailTvClick()
    {
        // Returns to the entry form. showNoProfile replaces email with the saved address, so the
        // field shows that address rather than the last typed text.
        showNoProfile();
        emailEt.setText(email != null ? email : "");
    }

    @OnClick(R.id.cant_login_tv)
    public void onCantLoginTvClick()
    {
        try
        {
            String adminId = PreferenceHelper.getAdminId(context);

            // With no stored admin id, the fetch service is started and the flag is set so that
            // AdminIdReceiver opens the chat on a later broadcast. Otherwise the profile is loaded
            // at once and showProfile opens the chat.
            if (adminId.isEmpty())
            {
                liveChatRequested = true;
                FetchAdminIdForLiveChat.start(context);
            }
            else
            {
                presenter.loadUserProfile(adminId);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void showProfile(User user)
    {
        try
        {
            // Opens a chat with the profile the presenter returned. In this fragment,
            // loadUserProfile is only called with the admin id.
            Navigator.openChat(TAG, (user.getId()), user.getImage(), (user.getName()), getContext(), R.string.pool_detail_to_chat);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public Context getViewContext()
    {
        return getContext();
    }

    /**
     * Each of the four panel methods sets all four panels, so exactly one is visible afterwards.
     */
    public void showProgress()
    {
        progressLayout.setVisibility(View.VISIBLE);
        enterEmailLayout.setVisibility(View.GONE);
        successTv.setVisibility(View.GONE);
        verifyEmailLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNoProfile()
    {
        email = PreferenceHelper.getSavedEmail(context);
        emailEt.setText(email != null ? email : "");

        progressLayout.setVisibility(View.GONE);
        enterEmailLayout.setVisibility(View.VISIBLE);
        successTv.setVisibility(View.GONE);
        verifyEmailLayout.setVisibility(View.GONE);
    }

    @Override
    public void close()
    {
        // The switch to the verify panel waits one second on the current thread's looper, and is
        // skipped if the fragment's view is gone by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (getView() != null)
                    showVerifyEmail();
            }
        }, 1000);
    }

    public void showVerifyEmail()
    {
        progressLayout.setVisibility(View.GONE);
        enterEmailLayout.setVisibility(View.GONE);
        successTv.setVisibility(View.GONE);
        verifyEmailLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRegistered()
    {
        progressLayout.setVisibility(View.GONE);
        enterEmailLayout.setVisibility(View.GONE);
        successTv.setVisibility(View.VISIBLE);
        verifyEmailLayout.setVisibility(View.GONE);
    }

    @Override
    public void showCompany(String companyId)
    {
        try
        {
            // The company id, and the saved email when there is one, are written and saved before
            // anyone is notified, so the session user already holds them.
            account.setCompanyId(companyId);
            // keep the saved email on the account when there is one
            String savedEmail = PreferenceHelper.getSavedEmail(context);
            if (ViewUtils.isNotEmpty(savedEmail))
                account.setEmail(savedEmail);

            SessionManager.saveUser(context, account);

            // listener is null after onDetach; a call then throws, the catch below runs, and the
            // broadcast is skipped.
            listener.onVerificationComplete();

            Intent intent = new Intent(CompanyMainFragment.companyConfirmAction);
            context.sendBroadcast(intent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void sendVerificationEmail(String email)
    {
        try
        {
            AppLogger.logResourceError(R.string.company_mail_next_btn_event, context);

            presenter.registerCompany(account.getId(), email);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void showError(String reason)
    {
        // An empty reason falls back to the generic error string.
        ViewUtils.showDialog(context, reason.isEmpty() ? context.getResources().getString(R.string.some_error_occurred) : reason);
    }

    @Override
    public void onResume()
    {
        try
        {
            super.onResume();
            loadEmailState();
            // A fresh receiver is created and registered on every resume, and onPause unregisters
            // it.
            adminIdReceiver = new AdminIdReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ADMIN_ID_ACTION);

            getActivity().registerReceiver(adminIdReceiver, filter);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // onResume registers a new receiver each time
        ViewUtils.unregisterReceiver(context, adminIdReceiver);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The hosting activity must implement VerificationListener; otherwise attaching fails
            // with a ClassCastException.
            listener = (VerificationListener) activity;
        }
        catch (ClassCastException ex)
        {
            throw new ClassCastException(" must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView()
    {
        try
        {
            super.onDestroyView();

            ViewUtils.unregisterReceiver(context, adminIdReceiver);
            if (presenter != null)
                presenter.detach();

            unbinder.unbind();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface VerificationListener
    {
        public void onVerificationComplete();
    }

    public class AdminIdReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // Acts once per request: the flag is cleared before loading, so repeat broadcasts
                // open no further chats. The id is read from preferences, not from the intent.
                if (intent.getAction().equals(ADMIN_ID_ACTION) && liveChatRequested)
                {
                    liveChatRequested = false;
                    presenter.loadUserProfile(PreferenceHelper.getAdminId(getContext()));
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}

/*
 * Fragment that lets the current user invite others through share targets. On view creation it
 * reads the user from the session, formats the invite text with their name and pairs it with the
 * configured app link. The LinkedIn and WhatsApp rows send that text to a fixed package and show a
 * toast when the app is absent. The More row opens a chooser, and the Facebook row only shows a
 * dialog.
 */
package com.talranor.carpool.Fragment.company.invite;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.helpers.ViewUtils;

public class CompanyInvite extends Fragment {

    public static CompanyInvite newInstance() {
        return new CompanyInvite();
    }

    Unbinder unbinder;
    /**
     * Last inflated layout; onCreateView passes the previous one, null on first creation, to
     * ViewUtils.removeFromParent before inflating anew.
     */
    View view;
    User user;
    /**
     * Invite message built from the user's name; empty until onCreateView runs.
     */
    String shareText = "";
    String appLink = "";
    Context context;
    AppCompatActivity activity;

    @BindView(R.id.fb_layout)
    LinearLayout fbLayout;

    @BindView(R.id.linkedin_layout)
    LinearLayout linkedinLayout;

    @BindView(R.id.whatsapp_layout)
    LinearLayout whatsappLayout;

    @BindView(R.id.more_layout)
    LinearLayout moreLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewUtils.removeFromParent(view);
        view = inflater.inflate(R.layout.fragment_company_invites, container, false);
        unbinder = ButterKnife.bind(this, view);
        context = getActivity().getApplicationContext();
        user = SessionManager.getCurrentUser(context);
        activity = (AppCompatActivity) getActivity();
        // Inserts the user's name into the invite string resource.
        shareText = String.format(context.getResources().getString(R.string.company_invite_text), user.getName());
        appLink = AppConfig.appInviteUrl;
        return view;
    }

    /**
     * Logs the campaign name, then sends shareText and appLink, joined by a space, as plain text
     * to the given package. If no activity handles the intent, the error text appears as a toast
     * instead.
     */
    private void shareVia(String servicePackage, final AppCompatActivity activity, String error, int campaignNameId) {
        AppLogger.logCrashlyticsUser(context.getString(campaignNameId));

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage(servicePackage);
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.shareText + " " + this.appLink);

        try {
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            ViewUtils.showToast(activity, error);
        }
    }

    @Override
    public void onResume() {
        // Exceptions from the superclass resume are caught and printed rather than propagated.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.fb_layout)
    public void OnFbLayoutClick() {
        // Facebook gets an explanatory dialog rather than a share intent.
        ViewUtils.showDialog(activity, context.getString(R.string.company_invite_fb));
    }

    @OnClick(R.id.linkedin_layout)
    public void OnLinkedinLayoutClick() {
        shareVia(AppConfig.linkedinPackage, activity, getString(R.string.linkedin_not_install_error_message), R.string.company_invite_linkedin);
    }

    @OnClick(R.id.whatsapp_layout)
    public void OnWhatsAppLayoutClick() {
        shareVia(AppConfig.whatsappPackage, activity, getString(R.string.whatsapp_not_install_error_message), R.string.company_invite_whatsapp);
    }

    @OnClick(R.id.more_layout)
    public void OnMoreLayoutClick() {
        // Same text as shareVia sends, offered through a chooser to any app.
        String message = shareText + " " + appLink;
        ViewUtils.shareViaChooser(message, context, R.string.company_invite_more);
    }

    /**
     * Unbinds after the superclass call; a repeated unbind throws and is printed here.
     */
    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.talranor.carpool.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Services.FetchAdminIdForLiveChat;
import com.talranor.carpool.mvp.profile.ProfileContract;
import com.talranor.carpool.mvp.profile.ProfilePresenterImpl;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

/**
 * Help: the common questions, and a live chat with the app's support account. The support
 * account's id is fetched once (FetchAdminIdForLiveChat, which answers with ADMIN_ID_ACTION) and
 * kept; the chat opens with its profile.
 */
public class FAQActivity extends BaseAppCompatActivity implements View.OnClickListener, ProfileContract.View {
    public static final String ADMIN_ID_ACTION = "com.talranor.carpool.Activity.FAQActivity.ADMIN_ID";
    public static final String TAG = FAQActivity.class.getSimpleName();

    Button liveChatButton;
    ProfileContract.Presenter presenter;
    boolean chatRequested = false;

    BroadcastReceiver adminIdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ADMIN_ID_ACTION.equals(intent.getAction()) && chatRequested) {
                openLiveChat();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.faq);

        liveChatButton = (Button) findViewById(R.id.chat);
        liveChatButton.setOnClickListener(this);
        presenter = new ProfilePresenterImpl();
        presenter.attach(this);
        registerReceiver(adminIdReceiver, new IntentFilter(ADMIN_ID_ACTION));
    }

    @Override
    public void onClick(View v) {
        chatRequested = true;
        openLiveChat();
    }

    void openLiveChat() {
        String adminId = PreferenceHelper.getAdminId(this);
        if (adminId == null || adminId.isEmpty()) {
            FetchAdminIdForLiveChat.start(this);
        } else {
            chatRequested = false;
            presenter.loadUserProfile(adminId);
        }
    }

    @Override
    public void showProfile(User profile) {
        Navigator.openChat(TAG, profile.getId(), profile.getImage(), profile.getName(), this, R.string.live_chat);
    }

    @Override
    public void showError(String s) {
        ViewUtils.showMessage(this, s);
    }

    @Override
    public void showCompany(String companyId) {
    }

    @Override
    public void showNoProfile() {
    }

    @Override
    public void showRegistered() {
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        unregisterReceiver(adminIdReceiver);
        super.onDestroy();
    }
}

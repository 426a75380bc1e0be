/*
 * Social-connection row that inflates social_view and lets exactly one presenter decide what it
 * shows. loadConnection hides the cards and builds five Action presenters keyed "0" to "4", each
 * handed this view as its MutualFriendsRow. It then asks ConnectionKeyResolver for a key based on
 * the session user and the friend, and executes only that presenter. The row methods below are
 * what presenters reach through that interface, including the style stored by setStyle. Any
 * exception while loading ends in showRetry, which hands control back to the host.
 */
package com.talranor.carpool.CustomViews.socialMediaConnections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.friends.MutualFriendsRow;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.social.actions.Action;
import com.talranor.carpool.social.actions.FacebookConnectAction;
import com.talranor.carpool.social.actions.MutualFriendsAction;
import com.talranor.carpool.social.actions.ResetFriendsAction;
import com.talranor.carpool.social.actions.UserFriendsAction;
import com.talranor.carpool.social.actions.ViewTypeAction;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.session.SessionManager;

import java.util.HashMap;

public class ConnectionView extends LinearLayout implements MutualFriendsRow {

    Context              context;
    LoginCardView        loginCardView;
    ConnectFbCardView    fbLoginCardView;
    LinearLayout         mutualFriendsLayout;
    LinearLayout         noMutualFriendLayout;
    LayoutInflater       inflater;
    ConnectionHost       host;
    /**
     * Rebuilt on every loadConnection call, so each presenter holds the friend and host of the
     * latest call.
     */
    HashMap<String, Action> presenters;
    /**
     * Stays 0 unless setStyle is called; presenters read it through getViewType.
     */
    int                  viewType = 0;

    public ConnectionView(Context context) {
        super(context);
        initView(context);
    }

    public ConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        View.inflate(this.context, R.layout.social_view, this);
        noMutualFriendLayout = (LinearLayout) findViewById(R.id.no_mutual_friend_ll);
        mutualFriendsLayout = (LinearLayout) findViewById(R.id.ll_mutual_friends);
        loginCardView = (LoginCardView) findViewById(R.id.login_via_fb_li);
        fbLoginCardView = (ConnectFbCardView) findViewById(R.id.login_via_fb);
    }

    public void loadConnection(User friend, ConnectionHost host) {
        try {
            hideAllViews();
            this.host = host;
            // A fresh map on each call drops the presenters of any earlier friend.
            presenters = new HashMap<>();
            presenters.put("0", new ResetFriendsAction(context, this));
            presenters.put("1", new MutualFriendsAction(context, this, friend));
            presenters.put("2", new FacebookConnectAction(context, this, host));
            presenters.put("3", new UserFriendsAction(context, this, friend));
            presenters.put("4", new ViewTypeAction(context, this));

            User me = SessionManager.getUser(context);
            // A user without a user name gets "0" (ResetFriendsAction). A named user gets "1"
            // (MutualFriendsAction) when both users are connected. Otherwise the key is "3"
            // (UserFriendsAction) with friends access, else "4" (ViewTypeAction).
            String key = new ConnectionKeyResolver(me, friend).resolveKey();
            presenters.get(key).execute();

        } catch (Exception e) {
            e.printStackTrace();
            showRetry();
        }
    }

    /**
     * Sets the value returned by {@link #getViewType()}.
     * @param viewType integer representing the view type.
     */
    public void setStyle(int viewType) {
        this.viewType = viewType;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    void hideAllViews() {
        loginCardView.setVisibility(GONE);
        mutualFriendsLayout.setVisibility(GONE);
        fbLoginCardView.setVisibility(GONE);
    }

    public ConnectFbCardView getFbLoginLayout() {
        return fbLoginCardView;
    }

    @Override
    public void showNoMutualFriends() {
        noMutualFriendLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean showRetry() {
        // Delegates to the host given in the latest loadConnection and always reports false.
        host.onRetry();
        return false;
    }

    @Override
    public void setFbMutualFriendsLayout(View view) {
        mutualFriendsLayout.removeAllViews();
        // Detaching first is needed because Android refuses to add a view that still has a parent.
        ViewUtils.removeFromParent(view);
        mutualFriendsLayout.addView(view);
        mutualFriendsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    @Override
    public void showLoginCard() {
        loginCardView.setVisibility(View.VISIBLE);
    }
}

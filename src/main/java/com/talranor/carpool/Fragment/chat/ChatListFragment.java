/*
 * Shows the signed-in user's conversations or a login prompt, and keeps the list current by
 * reacting to chat broadcasts. onCreateView builds the views and maps each ACTION_* to a
 * ChatEventHandler. It registers one receiver for all of those actions, and handleIntent then runs
 * the handler matching each broadcast's action. refreshState runs on every resume: it either shows
 * the login prompt or fetches the conversations asynchronously. showChatUsers then rebuilds the
 * list, the row index and the unread total, and broadcasts the total. The receiver lives from
 * onCreateView until onDestroyView.
 */
package com.talranor.carpool.Fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.BaseFragment;
import com.talranor.carpool.Reciever.relay.delta.ForwardingReceiver;
import com.talranor.carpool.adapter.ChatSummaryAdapter;
import com.talranor.carpool.chat.api.ChatApiProvider;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.session.chat.ChatUser;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.BroadcastHelper;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.intents.Navigator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The messages tab: the signed-in user's conversations, the latest first, each with its unread
 * count; or, signed out, a prompt to log in. It follows the chat's broadcasts (ACTION_*) through
 * its handlers.
 */
public class ChatListFragment extends BaseFragment implements ForwardingReceiver.ReceiveListener {

    public static final String TAG = ChatListFragment.class.getSimpleName();

    public static final String ACTION_USER_LOGIN = "com.talranor.carpool.Fragment.chat.ChatListFragment.ACTION_USER_LOGIN";
    public static final String ACTION_USER_LOGOUT = "com.talranor.carpool.Fragment.chat.ChatListFragment.ACTION_USER_LOGOUT";
    public static final String ACTION_REFRESH_LIST = "com.talranor.carpool.Fragment.chat.ChatListFragment.ACTION_REFRESH_LIST";
    public static final String ACTION_UPDATE_CHAT_USER_LIST = "com.talranor.carpool.Fragment.chat.ChatListFragment.ACTION_UPDATE_CHAT_USER_LIST";
    public static final String ADMIN_ID_ACTION = "com.talranor.carpool.Fragment.chat.ChatListFragment.ADMIN_ID";

    Context context;
    AppCompatActivity activity;
    User currentUser;

    /**
     * The adapter is built once on this very list; showChatUsers refills it in place, so the
     * adapter sees new contents after notifyDataSetChanged.
     */
    ArrayList<ChatUser> chatUsers = new ArrayList<>();
    // conversation's user id -> its row
    HashMap<String, Integer> rowByUserId = new HashMap<>();
    ChatSummaryAdapter adapter;

    RecyclerView recyclerView;
    View loginScrollView;
    View emptyView;

    /**
     * The keys of this map also build the receiver's IntentFilter, so adding an entry here
     * subscribes to its action.
     */
    HashMap<String, ChatEventHandler> handlers = new HashMap<>();
    ForwardingReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        context = getActivity();
        activity = (AppCompatActivity) getActivity();

        recyclerView = (RecyclerView) view.findViewById(R.id.chat_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        loginScrollView = view.findViewById(R.id.chat_login_scroll_view);
        emptyView = view.findViewById(R.id.chat_empty_tv);
        view.findViewById(R.id.chat_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openLogin(context, true, R.string.chat_list_to_login);
            }
        });

        // Login, refresh and the admin id all lead to a reload, each through its own
        // ChatListReloader instance.
        handlers.put(ACTION_USER_LOGIN, new ChatListReloader());
        handlers.put(ACTION_REFRESH_LIST, new ChatListReloader());
        handlers.put(ADMIN_ID_ACTION, new ChatListReloader());
        handlers.put(ACTION_USER_LOGOUT, new ChatListInitializer(context));
        handlers.put(ACTION_UPDATE_CHAT_USER_LIST, new ChatUserHandler(context));

        // Registered on the activity context here and unregistered in onDestroyView, so broadcasts
        // are handled only while this view exists.
        receiver = new ForwardingReceiver(this);
        IntentFilter filter = new IntentFilter();
        for (String action : handlers.keySet()) {
            filter.addAction(action);
        }
        context.registerReceiver(receiver, filter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a login or logout made on another screen shows on return.
        refreshState();
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        try {
            // The filter admits only actions in the map, so the lookup finds a handler; whatever
            // the handler throws is printed and dropped.
            handlers.get(intent.getAction()).handle(this, intent.getExtras());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the conversations of the signed-in user, or the login prompt. */
    public void refreshState() {
        currentUser = SessionManager.getUser(context);
        // A user without a user name counts as signed out.
        if (!UserUtils.hasUserName(currentUser)) {
            showOnly(loginScrollView);
            return;
        }
        // The callback's error is ignored and a null list becomes an empty one, so a failed fetch
        // shows the empty text.
        ChatApiProvider.getInstance(context).fetchChatUsers(currentUser.getId(), new ListCallback() {
            @Override
            public void onList(JSONObject error, ArrayList list) {
                showChatUsers(list == null ? new ArrayList<ChatUser>() : (ArrayList<ChatUser>) list);
            }
        });
    }

    void showChatUsers(ArrayList<ChatUser> users) {
        chatUsers.clear();
        chatUsers.addAll(users);
        // Rebuilt to follow the new order, e.g. users [A, B] give A→0 and B→1.
        rowByUserId.clear();
        int unread = 0;
        for (int i = 0; i < chatUsers.size(); i++) {
            String userId = chatUsers.get(i).serverId;
            rowByUserId.put(userId, i);
            // Each conversation's stored count is read under its chat key; counts 2 and 3 send a
            // total of 5.
            unread += PreferenceHelper.getUnreadCount(PreferenceHelper.getChatKey(userId), context);
        }
        if (adapter == null) {
            adapter = new ChatSummaryAdapter(context, chatUsers, activity);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // An empty result shows the empty text instead of the list.
        showOnly(chatUsers.isEmpty() ? emptyView : recyclerView);
        BroadcastHelper.sendRefreshMessagesBroadcast(context, unread);
    }

    /** Shows one of the list, the login prompt and the empty text. */
    public void showOnly(View view) {
        // Exactly the given view is shown; a view outside these three would hide all of them.
        for (View v : new View[]{recyclerView, loginScrollView, emptyView}) {
            v.setVisibility(v == view ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // unregisterReceiver throws if the receiver is not registered, so the failure is
            // printed and teardown goes on.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }
}

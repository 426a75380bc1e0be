/*
 * Shows one chat conversation with another user. The partner's id, name and image are read from
 * the launch intent into static fields. Each start then runs a chain of callbacks: reset the
 * unread count, send a read receipt, fetch the messages, then sort and group them by day on a
 * background task and hand the result back for display. The first display with scrollToBottom set
 * swaps the progress view for the chat view and calls refreshData, which marks messages read,
 * reloads once without scrolling and loads the partner's profile (from a static cache or the
 * server) to decide which menu items appear. While resumed, broadcasts for four actions are
 * dispatched by action name to handler objects held in a map. The screen also covers copying a
 * long-pressed message, unblocking a blocked partner, calling, emailing, picking a place and a
 * dismissible ride coin banner whose hidden state lives in preferences.
 */
package com.talranor.carpool.Activity.v2.chat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.RideCoinActivity;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Activity.v2.chat.customViews.ChatDataScreen;
import com.talranor.carpool.Activity.v2.chat.customViews.SendLayout;
import com.talranor.carpool.Activity.v2.chat.customViews.UnblockUserView;
import com.talranor.carpool.Fragment.company.EmailFragment;
import com.talranor.carpool.adapter.ChatMessageAdapter;
import com.talranor.carpool.avatar.ActionListener;
import com.talranor.carpool.chat.api.ChatApi;
import com.talranor.carpool.chat.api.ChatApiProvider;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.session.chat.ChatMessage;
import com.talranor.carpool.session.chat.ChatUser;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.Reciever.callbacks.forwarding.ForwardingReceiver;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.BroadcastHelper;
import com.talranor.carpool.utils.DateTimeUtil;
import com.talranor.carpool.utils.IntentHelper;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.dial.PermissionHelper;
import com.talranor.carpool.utils.dial.PermissionListener;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The interfaces tie this screen to its helpers: ChatPrecondition is called back by the unblock
 * view, ForwardingReceiver.Callback receives the broadcasts, ItemLongClickListener starts the copy
 * mode and PermissionListener reports call permission outcomes.
 */
public class ChatDetailActivity extends BaseAppCompatActivity implements ChatPrecondition, ForwardingReceiver.Callback, ChatMessageAdapter.ItemLongClickListener, ActionListener, PermissionListener {

    public static final String TAG = ChatDetailActivity.class.getSimpleName();

    /**
     * Rows currently shown, including date header rows built from a label string. It is replaced
     * on each load, appended to by addMessage and indexed by selectedPosition for copying.
     */
    public ArrayList<ChatMessage> messages;
    public String myUserId;

    /**
     * Static so other code can read the open chat's partner through the getters without an
     * instance; each onCreate and onNewIntent overwrites them.
     */
    public static String chatUserId, chatUserName, chatUserImage;
    /**
     * Starts true, becomes false in onStart and returns to true in onStop or onBackPressed, so it
     * is false only while this screen is started.
     */
    public static boolean isChatHidden = true;
    /**
     * Static, keyed by partner id, and outlives any single activity instance; fetchUserProfile
     * fills it and restoreChatUser reads it, and nothing here removes entries.
     */
    public static HashMap<String, User> userCache = new HashMap<>();

    Context context;
    Activity activity;

    public Bundle extras;
    String fromClassName = "";

    /**
     * Holds exactly the progress layout and the chat screen; setViewVisibility shows one of them
     * and hides the other.
     */
    ArrayList<View> viewsToToggle;
    @BindView(R.id.progress_layout_ll)
    LinearLayout progressBarLayout;
    @BindView(R.id.chat_data_ll)
    ChatDataScreen chatDataScreen;
    @BindView(R.id.send_message_ll)
    SendLayout sendLayout;

    Toolbar toolbar;

    @BindView(R.id.iv)
    CircleImageView profileImageView;
    @BindView(R.id.title)
    TextView titleTv;

    public User chatUser;
    public ChatMessageAdapter chatAdapter;

    /**
     * Only the most recently started grouping task is kept here, and that is the one onDestroy
     * cancels.
     */
    MessageGroupingTask groupingTask;
    ChatApi chatApi;
    User currentUser;
    /**
     * Each string is both an IntentFilter action in onResume and a key in actionHandlers, so a
     * renamed action must change in both places or dispatch finds no handler.
     */
    public static String refreshChatListAction = "RefreshChatList", refreshChatAction = "RefreshChat", addChatAction = "AddChat", networkChangeAction = "NetworkChange";
    ForwardingReceiver chatReceiver;
    /**
     * Cleared before the first initial message is stored, so at most one initial message is sent
     * per activity instance even if the reload still comes back empty.
     */
    boolean shouldSendInitialMessage = true;
    int placePickerRequestCode = 111;
    /**
     * Label of the newest date group after grouping; addMessage compares it with "Today" to decide
     * whether a new message needs a header row first.
     */
    String dateHeader = "";
    /**
     * Index into messages recorded by onItemLongClick and read when the copy action runs.
     */
    int selectedPosition;

    Menu optionsMenu;
    /**
     * Filled in onResume; onIntentReceived looks up the handler by the broadcast's action.
     */
    HashMap<String, ChatDetailHandler> actionHandlers = new HashMap<>();
    /**
     * Stays null when the ride coin banner was already hidden at creation, so the start/stop calls
     * in onResume and onPause are skipped.
     */
    AnimationDrawable backgroundAnimation;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_detail_v2);

        // Must follow setContentView, because the @BindView fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        context = this;
        AppLogger.logResourceError(R.string.label_chat_screen_opened, context);
        activity = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.white));

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            configureActionBar(actionBar);
        }

        messages = new ArrayList<>();
        viewsToToggle = new ArrayList<>();
        // The list has to be filled before setViewVisibility runs; the progress view stays visible
        // until displayMessages is called with scrollToBottom true.
        viewsToToggle.add(progressBarLayout);
        viewsToToggle.add(chatDataScreen);

        setViewVisibility(progressBarLayout);

        // Any exception here, for example a NullPointerException when the intent has no extras, is
        // logged and the remaining setup steps are skipped, leaving the progress view showing.
        try {
            chatApi = ChatApiProvider.getInstance(getApplicationContext());
            currentUser = SessionManager.getCurrentUser(this);
            myUserId = currentUser.getId();

            extras = getIntent().getExtras();
            chatUserId = extras.getString("chatUserId");
            chatUserImage = extras.getString("chatUserImage");
            chatUserName = extras.getString("chatUserName");
            fromClassName = extras.getString("fromClass", "");

            bindHeader(chatUserImage, chatUserName);

            // Both calls depend on values read just above: the notification id comes from
            // chatUserId, and the block check needs currentUser.
            cancelChatNotification();
            showUnblockIfBlocked();

            if (!PreferenceHelper.isRideCoinHidden(this)) {
                chatDataScreen.coinLayout.setVisibility(View.VISIBLE);
                // The coin text background must be an AnimationDrawable; any other drawable throws
                // ClassCastException, which lands in the catch. Fades are 5000 ms in and 2000 ms
                // out, and the animation is started in onResume.
                backgroundAnimation = (AnimationDrawable) chatDataScreen.coinText.getBackground();

                backgroundAnimation.setEnterFadeDuration(5000);
                backgroundAnimation.setExitFadeDuration(2000);


            } else {
                chatDataScreen.coinLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Dismisses the system notification whose id ViewUtils derives from the partner's id, so an
     * open chat does not keep its own alert showing.
     */
    private void cancelChatNotification() {
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(ViewUtils.getNotificationId(chatUserId));
    }

    /**
     * The hidden flag is saved before launching the ride coin screen, so the check in onResume
     * hides the banner on return. The transition options are built on every version but only
     * passed on API 16 and above, pairing the banner with the shared element name "transition_rl".
     */
    @OnClick(R.id.rCoinRl)
    public void onRideCoinLayoutClick() {
        try{
            PreferenceHelper.setRideCoinHidden(this, true);
            AppLogger.logResourceError(R.string.ride_coin, this);
            Intent intent = new Intent(this, RideCoinActivity.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.create(chatDataScreen.coinLayout, "transition_rl"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                startActivity(intent, options.toBundle());
            } else {
                startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the banner now and persists the choice so onCreate and onResume keep it hidden later.
     */
    @OnClick(R.id.hide_iv)
    public void onClearIv() {
        try {
            AppLogger.logResourceError(R.string.ride_coin_cross, context);
            chatDataScreen.coinLayout.setVisibility(View.GONE);
            PreferenceHelper.setRideCoinHidden(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Repeats onCreate's extras parsing for a new partner and reloads history directly. Unlike
     * onCreate, it does not re-run the block check or the ride coin setup.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        try {
            super.onNewIntent(intent);

            chatApi = ChatApiProvider.getInstance(getApplicationContext());
            currentUser = SessionManager.getCurrentUser(this);
            myUserId = currentUser.getId();

            extras = intent.getExtras();
            chatUserId = extras.getString("chatUserId");
            chatUserImage = extras.getString("chatUserImage");
            chatUserName = extras.getString("chatUserName");
            fromClassName = extras.getString("fromClass", "");

            bindHeader(chatUserImage, chatUserName);
            cancelChatNotification();
            fetchChatHistory(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title is turned off because the partner's name is shown in titleTv by bindHeader.
     */
    public void configureActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Compares by reference, so passing a view outside viewsToToggle hides both views.
     */
    public void setViewVisibility(View visibleView) {
        for (View v : viewsToToggle) {
            v.setVisibility(visibleView == v ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * These static getters return whatever the last created or re-launched instance stored, and
     * null before any chat has been opened.
     */
    public static String getChatUserId() {
        return chatUserId;
    }

    public static String getChatUserName() {
        return chatUserName;
    }

    public static String getChatUserImage() {
        return chatUserImage;
    }

    /**
     * Reloads with scrollToBottom true every time the screen becomes visible, so returning to the
     * chat refreshes messages and read state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        fetchChatHistory(true);
        isChatHidden = false;
    }

    /**
     * First step of the load chain. The chat id is partner id followed by own id, e.g. partner
     * "u2" and self "u1" give "u2u1". Saving a ChatUser with unreadCount 0 under that id resets
     * the unread counter. The callback ignores the error argument, so the chain continues even if
     * the save fails.
     */
    public void fetchChatHistory(final boolean scrollToBottom) {
        try {
            ChatUser chatUser = new ChatUser();
            chatUser.unreadCount = 0;
            String chatId = chatUserId + myUserId;
            chatApi.saveChatUser(chatUser, chatId, new ResponseCallback() {
                @Override
                public void onResult(JSONObject error, Object o) {
                    clearPendingNotification();
                    BroadcastHelper.sendChatListBroadcast(context);
                    sendReadReceipt(scrollToBottom);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Clears the pending notification for this chat
    protected void clearPendingNotification() {
        // The notification tag is derived from the partner id; the 0 is passed through to
        // PreferenceHelper.clearNotification unchanged.
        String userTag = PreferenceHelper.getNotificationTag(chatUserId);
        PreferenceHelper.clearNotification(context, userTag, 0);
    }

    /**
     * Second step: sends a read-receipt message stamped with the current time in seconds. Whatever
     * the result, the chat is then marked read and the message list is loaded with the same scroll
     * flag.
     */
    protected void sendReadReceipt(final boolean scrollToBottom) {
        try {
            long timestamp = DateTimeUtil.currentTimeSeconds();
            final ChatMessage chatMessage = new ChatMessage();
            chatMessage.messageType = ChatMessage.TYPE_READ_RECEIPT;

            chatMessage.sentAt = timestamp;
            chatMessage.fromOther = false;

            chatApi.sendMessage(chatMessage, myUserId, chatUserId, new ResponseCallback() {
                @Override
                public void onResult(JSONObject error, Object o) {
                    chatApi.markChatRead(myUserId, chatUserId);
                    loadMessageList(scrollToBottom);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third step. messages is replaced by an empty list before fetching, and displayMessages
     * replaces it again once grouping finishes.
     */
    public void loadMessageList(final boolean scrollToBottom) {
        try {
            messages = new ArrayList<>();
            chatApi.fetchMessages(myUserId, chatUserId, new ListCallback() {
                @Override
                public void onList(JSONObject error, ArrayList list) {
                    // Special case for a chat opened from EmailFragment with no history. An
                    // initial message is stored and the list reloaded, and a chat summary is
                    // created from the same message, after which the chat list is told to refresh.
                    // Every other result, empty or not, goes to grouping.
                    if (list.isEmpty() && fromClassName.equals(EmailFragment.TAG) && shouldSendInitialMessage) {
                        shouldSendInitialMessage = false;
                        final ChatMessage message = ChatMessage.create(Double.valueOf(DateTimeUtil.currentTimeSeconds()), myUserId);
                        chatApi.storeMessage(message, new ResponseCallback() {
                            @Override
                            public void onResult(JSONObject error, Object o) {
                                loadMessageList(scrollToBottom);
                            }
                        });

                        ChatUser chatUser = new ChatUser(message.fromId, message.text, message.timestamp, 0, chatUserImage, chatUserName, message.toId);

                        chatApi.createChat(new JSONArray(), chatUser, new ResponseCallback() {
                            @Override
                            public void onResult(JSONObject error, Object o) {
                                BroadcastHelper.sendChatListBroadcast(context);
                            }
                        });

                    } else {
                        groupMessagesByDate(list, scrollToBottom);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Starts a new background grouping task on each call, replacing the reference to any earlier
     * one.
     */
    public void groupMessagesByDate(ArrayList list, final boolean scrollToBottom) {
        try {
            groupingTask = new MessageGroupingTask(list, scrollToBottom, this);
            groupingTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after a display with scrollToBottom true. markMessagesRead reloads with false, and
     * that reload's grouping neither switches views nor calls refreshData again. The chain from
     * onStart therefore ends after exactly one extra pass.
     */
    public void refreshData() {
        markMessagesRead();
        restoreChatUser();
    }

    /**
     * Note the argument order, partner then self, which is the reverse of markChatRead in
     * sendReadReceipt.
     */
    protected void markMessagesRead() {
        chatApi.markMessagesRead(chatUserId, myUserId, new ResponseCallback() {
            @Override
            public void onResult(JSONObject error, Object o) {
                loadMessageList(false);
            }
        });
    }

    /**
     * Copies the grouped rows into a fresh list and reopens the chat screen with both avatars.
     * Only a scrollToBottom call swaps the progress view for the chat view; a false call leaves
     * the visible view as it is.
     */
    public void displayMessages(ArrayList<ChatMessage> messages, boolean scrollToBottom) {
        this.messages = new ArrayList<>();
        this.messages.addAll(messages);
        chatDataScreen.openChat(this, currentUser.getImage(), chatUserImage, this);
        if (scrollToBottom) setViewVisibility(chatDataScreen);
    }

    public void addMessage(ChatMessage message) {
        try {
            // Insert a "Today" header before the first message of the day
            if (!dateHeader.equals("Today")) {
                addTodayHeader();
            }
            messages.add(message);
            chatDataScreen.refreshAdapter(chatAdapter);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sets dateHeader before adding the row, so later calls to addMessage skip the header. The
     * header row is a ChatMessage built from the label, the same form the grouping task uses. It
     * always returns true.
     */
    protected boolean addTodayHeader() {
        dateHeader = "Today";
        messages.add(new ChatMessage(dateHeader));
        return true;
    }

    /**
     * Non-null while the copy action bar is open; onItemLongClick uses it to ignore long presses
     * during that time.
     */
    private ActionMode actionMode;

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // When action mode is created
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate Menu from XML resource
            mode.setTitle("Copy");
            mode.getMenuInflater().inflate(R.menu.actions_listview, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean toReturn;
            switch (item.getItemId()) {
                case R.id.menu_copy:

                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the text of the row chosen by the last long press; "text label" is
                    // only the clip's description.
                    ClipData clip = ClipData.newPlainText("text label", messages.get(selectedPosition).text);
                    clipboard.setPrimaryClip(clip);
                    mode.finish(); // Action picked, so close the CAB
                    toReturn = true;
                    break;
                default:
                    toReturn = false;
                    break;
            }

            return toReturn;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Clearing the field lets the next long press open a new action mode.
            actionMode = null;
        }
    };

    /**
     * While a mode is already open, the press is consumed by returning true. Otherwise it records
     * the position, starts the copy mode, highlights the row and returns false.
     */
    @Override
    public boolean onItemLongClick(View view, int position) {
        if (actionMode != null) {
            return true;
        }
        selectedPosition = position;

        // Start the CAB using the ActionMode.Callback defined above
        actionMode = startSupportActionMode(actionModeCallback);
        view.setSelected(true);
        return false;
    }

    /**
     * Both paths end in invalidateOptionsMenu, so onCreateOptionsMenu recomputes the call and
     * email items once chatUser is known.
     */
    private void restoreChatUser() {
        if (userCache.containsKey(chatUserId)) {
            applyCachedUser();
        } else {
            fetchUserProfile();
        }
    }

    private void applyCachedUser() {
        chatUser = userCache.get(chatUserId);
        invalidateOptionsMenu();
    }

    /**
     * The resource string is formatted with the partner id and appended to the API base URL. When
     * an error is returned nothing changes, so chatUser stays null and the call and email items
     * stay hidden.
     */
    public void fetchUserProfile() {
        String url = String.format(context.getResources().getString(R.string.fetch_user_profile), chatUserId);
        new RequestService<>(context, ServerConfig.getApiBaseUrl() + url, User.class).getFiltered(false, new ResponseCallback() {
            @Override
            public void onResult(JSONObject error, Object o) {
                if (error == null) {
                    cacheUser((User) o);
                }
            }

            // Writes the static cache as well as the field, so later screens for the same partner
            // skip this request.
            public boolean cacheUser(User v) {
                userCache.put(chatUserId, v);
                chatUser = v;
                invalidateOptionsMenu();
                return true;
            }
        });
    }

    @OnClick({R.id.iv, R.id.title})
    public void onIvAndTitleClick() {
        openUserProfile();
    }

    /**
     * Does nothing until the partner profile has been loaded into chatUser.
     */
    private void openUserProfile() {
        try {
            AppLogger.logResourceError(R.string.label_chat_menu_image_clicked, this);
            if (chatUser != null) {
                Navigator.openUserProfile(this, chatUser, R.string.chat_screen_to_user_profile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call and email appear only when the profile is loaded and the contact or email is non-blank
     * after trimming. Unblock always starts hidden. The menu is kept so showChatMenuItems can
     * change it later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat, menu);

        MenuItem menuItemPhone = menu.findItem(R.id.call);
        MenuItem menuItemEmail = menu.findItem(R.id.email);

        menuItemPhone.setVisible(chatUser != null && chatUser.getContact().trim().length() != 0);
        menuItemEmail.setVisible(chatUser != null && chatUser.getEmail().trim().length() != 0);

        optionsMenu = menu;
        optionsMenu.findItem(R.id.unblock).setVisible(false);
        return true;
    }

    /**
     * Image or text failures are printed and otherwise ignored.
     */
    private void bindHeader(String chatUserImage, String chatUserName) {
        try{
            ViewUtils.loadImage(chatUserImage, profileImageView, context);
            titleTv.setText(chatUserName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The location item opens the place picker with request code placePickerRequestCode. Both Play
     * services exceptions are still counted as handled. Block and unblock are consumed with no
     * action here, and anything not handled falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            case R.id.location:
                try {
                    AppLogger.logResourceError(R.string.label_chat_menu_location, this);
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    Intent intent = builder.build(this);
                    startActivityForResult(intent, placePickerRequestCode);
                    handled = true;
                    break;
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                    handled = true;
                    break;
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    handled = true;
                    break;
                }

            case R.id.call:
                callUser();
                handled = true;
                break;

            case R.id.email:
                sendEmail();
                handled = true;
                break;

            case R.id.block:
            case R.id.unblock:
                handled = true;
                break;

        }
        return handled || super.onOptionsItemSelected(item);
    }

    /**
     * Reads chatUser directly, so it depends on the profile having loaded.
     */
    public void sendEmail() {
        AppLogger.logResourceError(R.string.label_chat_menu_email, this);
        IntentHelper.sendEmail(context, chatUser.getEmail());
    }

    /**
     * Passes the untrimmed contact number, with this activity as both the Activity and the
     * PermissionListener. A permission result with request code 124 comes back through
     * onRequestPermissionsResult, which dials the trimmed number.
     */
    public void callUser() {
        AppLogger.logResourceError(R.string.label_chat_menu_call, this);
        IntentHelper.dialNumberWithListener(context, chatUser.getContact(), this, this);
    }

    /**
     * After the superclass handling, it marks the chat hidden, drops the message list, finishes
     * explicitly and plays the slide-right animation.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            AppLogger.trackResourceEvent(context, R.string.chat_detail_screen_back_pressed);
            isChatHidden = true;
            messages = null;
            this.finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A user the signed-in user has blocked: the unblock and report views instead of the send layout. */
    void showUnblockIfBlocked() {
        // getBlocked holds the ids the signed-in user has blocked. This activity is passed as the
        // ChatPrecondition, and onUnblocked below is its implementation of that callback.
        if (currentUser.getBlocked().contains(chatUserId)) {
            ChatUnblocker unblocker = new ChatUnblocker();
            unblocker.context = this;
            unblocker.userId = chatUserId;
            unblocker.precondition = this;
            UnblockUserView unblockUserView = (UnblockUserView) findViewById(R.id.unblock_user_view);
            unblockUserView.unblockHandler = unblocker;
            unblockUserView.setVisibility(View.VISIBLE);
            findViewById(R.id.report_abused_view).setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showUnblockIfBlocked. Menu items are updated only when the options menu already
     * exists; otherwise onCreateOptionsMenu builds it later. It always returns true.
     */
    @Override
    public boolean onUnblocked() {
        findViewById(R.id.unblock_user_view).setVisibility(View.GONE);
        findViewById(R.id.report_abused_view).setVisibility(View.GONE);
        sendLayout.setVisibility(View.VISIBLE);
        if (optionsMenu != null) {
            showChatMenuItems();
        }
        return true;
    }

    /**
     * Makes call, email and block visible without checking chatUser, unlike onCreateOptionsMenu.
     * Callers must make sure optionsMenu is non-null.
     */
    public void showChatMenuItems() {
        sendLayout.setVisibility(View.VISIBLE);
        optionsMenu.findItem(R.id.call).setVisible(true);
        optionsMenu.findItem(R.id.email).setVisible(true);
        optionsMenu.findItem(R.id.block).setVisible(true);
        optionsMenu.findItem(R.id.unblock).setVisible(false);
    }

    /**
     * Handlers are re-created on each resume, replacing earlier ones. The receiver stays
     * registered through onPause and is only unregistered in onDestroy, so any previous receiver
     * is removed before a new one is registered. super.onResume runs last, outside the try.
     */
    @Override
    protected void onResume() {
        try {
            AppLogger.trackResourceEvent(context, R.string.chat_detail_screen);
            AppLogger.trackMixpanelResource(context, R.string.chat_detail_screen);
            actionHandlers.put(refreshChatAction, new ReadTimestampHandler());
            actionHandlers.put(addChatAction, new ChatLoader());
            actionHandlers.put(networkChangeAction, new NetworkConnectedHandler());
            actionHandlers.put(refreshChatListAction, new OfflineHandler());
            if (chatReceiver != null) ViewUtils.unregisterReceiver(context, chatReceiver);
            chatReceiver = new ForwardingReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(refreshChatAction);
            intentFilter.addAction(addChatAction);
            intentFilter.addAction(networkChangeAction);
            intentFilter.addAction(refreshChatListAction);
            registerReceiver(chatReceiver, intentFilter);

            // Restarts the banner animation that onPause stopped.
            if(backgroundAnimation!=null && !backgroundAnimation.isRunning())
            backgroundAnimation.start();

            // Picks up a hidden flag set while away, such as by the ride coin click before it
            // opened the other screen.
            if (PreferenceHelper.isRideCoinHidden(context)) {
                chatDataScreen.coinLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * An action with no entry gives a null handler; the resulting NullPointerException is caught
     * and printed. Each handler receives this activity, its context and the broadcast extras.
     */
    @Override
    public void onIntentReceived(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            actionHandlers.get(action).handle(this, this.context, intent.getExtras());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isChatHidden = true;
    }

    /**
     * Both ActionListener callbacks are intentionally empty on this screen.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {

    }

    @Override
    public void onBitmapLoadedWithUser(Bitmap bitmap, User user) {

    }

    /**
     * Request code 124 is the call permission. An empty grantResults array, which the framework
     * delivers when the request is interrupted, is treated as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 124: {
                onCallPermissionResult(grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED);
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * When permission is granted and the profile is loaded, it dials the trimmed contact. When
     * denied, it shows the "call not initiated" message.
     */
    public void onCallPermissionResult(int permissionResult) {
        if (permissionResult == PackageManager.PERMISSION_GRANTED) {
            if (chatUser != null) {
                IntentHelper.dialNumberWithListener(context, chatUser.getContact().trim(), activity, this);
            }
        } else {
            PermissionHelper.showMessage(context, getString(R.string.call_not_initate));
        }
    }

    @Override
    public void onGranted(String permission) {

    }

    /**
     * Shows the same message as a denied result in onCallPermissionResult.
     */
    @Override
    public void onDenied(String permission) {
        PermissionHelper.showMessage(context, getString(R.string.call_not_initate));
    }

    /**
     * Stops the banner animation while not in the foreground; onResume starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (backgroundAnimation != null && backgroundAnimation.isRunning()) {
            backgroundAnimation.stop();
        }
    }

    /**
     * The grouping task is cancelled before the receiver is unregistered, so a late result does
     * not reach a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        try {
            if(groupingTask!=null) {
                cancelGroupingTask();
            }
            ViewUtils.unregisterReceiver(context, chatReceiver);
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing activity makes onPostExecute skip its update. cancel(false) does not interrupt the
     * thread, but the isCancelled checks in doInBackground end its loops early.
     */
    private void cancelGroupingTask() {
        groupingTask.activity = null;
        groupingTask.cancel(false);
    }


    /**
     * Fades the coin text from alpha 0 to 1 over 800 ms when a transition starts. An end or a
     * cancel hides the banner and saves it as hidden. A resume restores full alpha.
     */
    Transition.TransitionListener transitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {
            Log.e(TAG, "onTransitionStart: ");
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(chatDataScreen.coinText, "alpha", 0.0f, 1.0f));

            set.setDuration(800);
            set.start();
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            try {
                chatDataScreen.coinLayout.setVisibility(View.GONE);
                PreferenceHelper.setRideCoinHidden(context, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTransitionCancel(Transition transition) {
            try {
                chatDataScreen.coinLayout.setVisibility(View.GONE);
                PreferenceHelper.setRideCoinHidden(context, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTransitionPause(Transition transition) {
            Log.e(TAG, "onTransitionPause: ");
        }

        @Override
        public void onTransitionResume(Transition transition) {
            Log.e(TAG, "onTransitionResume: ");
            chatDataScreen.coinText.setAlpha(1f);
        }
    };


    // Sorts messages by timestamp and puts a date header before each day's group
    public static class MessageGroupingTask extends AsyncTask<Void, Void, Void> {

        /**
         * messages is a private copy of the fetched list, so sorting never reorders the caller's
         * list; sortedMessages is the output with header rows inserted.
         */
        ArrayList<ChatMessage> messages, sortedMessages;
        /**
         * LinkedHashMap keeps insertion order, and since messages are sorted first, the groups
         * come out oldest day first.
         */
        LinkedHashMap<String, ArrayList<ChatMessage>> groupedMessages;
        /**
         * Label of the group the last (newest) message fell into, or "" when there were no
         * messages.
         */
        String lastDate;
        boolean scrollToBottom;

        ChatDetailActivity activity;

        public MessageGroupingTask(ArrayList<ChatMessage> messages, boolean scrollToBottom, ChatDetailActivity activity) {
            this.sortedMessages = new ArrayList<>();
            this.messages = new ArrayList<>();
            this.groupedMessages = new LinkedHashMap<>();
            this.lastDate = "";
            this.activity = activity;
            this.messages.addAll(messages);
            this.scrollToBottom = scrollToBottom;

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Date currentDate = new Date();
                // The pattern has month and day but no year, and uses the default locale and time
                // zone. Messages from the same calendar date in different years therefore get the
                // same label and land in one group.
                SimpleDateFormat df = new SimpleDateFormat("MMMM dd");
                String currentDateString = df.format(currentDate);

                // Ascending by timestamp. A null timestamp throws here; the catch logs it and
                // leaves sortedMessages empty.
                Collections.sort(messages, new Comparator<ChatMessage>() {
                    @Override
                    public int compare(ChatMessage lhs, ChatMessage rhs) {
                        return Double.compare(lhs.timestamp, rhs.timestamp);
                    }
                });


                for (int i = 0; i < messages.size(); i++) {
                    // Checked on each iteration so a cancelled task stops without finishing the
                    // grouping.
                    if (isCancelled())
                        return null;
                    ChatMessage chatMsg = messages.get(i);
                    // Timestamps are in seconds; longValue drops the fraction before the
                    // conversion to milliseconds, e.g. 90.5 becomes 90 and then 90000 ms.
                    String dateRepresentation = formatDate(df, chatMsg.timestamp.longValue() * 1000L);
                    // Today's date label is replaced by "Today", which is also the string
                    // addMessage and addTodayHeader use.
                    if (dateRepresentation.equals(currentDateString)) {
                        dateRepresentation = "Today";
                    }
                    lastDate = dateRepresentation;
                    ArrayList<ChatMessage> list = new ArrayList<>();
                    // Reuses the existing list for a date already seen, so all messages of one day
                    // accumulate under a single key.
                    if (groupedMessages.containsKey(dateRepresentation)) {
                        list = groupedMessages.get(dateRepresentation);
                    }
                    list.add(chatMsg);
                    groupedMessages.put(dateRepresentation, list);
                }

                // Flattens the groups into one list with a header before each day. For example,
                // one message from an earlier day and two from today become [header for that day,
                // message, header "Today", message, message].
                for (Map.Entry<String, ArrayList<ChatMessage>> entry : groupedMessages.entrySet()) {
                    if (isCancelled())
                        return null;
                    ChatMessage chatMessage = new ChatMessage(entry.getKey());
                    sortedMessages.add(chatMessage);
                    sortedMessages.addAll(entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            // The result is carried in fields rather than the return value.
            return null;
        }

        private String formatDate(SimpleDateFormat df, long timestamp) {
            return df.format(new Date(timestamp));
        }

        /**
         * Runs on the main thread. activity is null once the task has been cancelled, in which
         * case nothing is updated.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (activity != null)
                    applyGroupedResults();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * dateHeader is updated first so addMessage knows whether today's header already exists.
         * displayMessages then shows the rows, and refreshData runs only on the scrollToBottom
         * pass, which ends the reload chain.
         */
        private void applyGroupedResults() {
            activity.dateHeader = lastDate;
            activity.displayMessages(sortedMessages, scrollToBottom);
            if (scrollToBottom) {
                activity.refreshData();
            }
        }
    }
}

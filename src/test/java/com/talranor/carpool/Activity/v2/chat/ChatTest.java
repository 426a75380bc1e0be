/*
 * Tests chat under Robolectric against the server that StandInServer.start() starts, including its
 * live channel reached through FayeCommunicator. user() creates server users; signedInAndConnected
 * also stores one as the session user and connects the channel, and receive() publishes a chat
 * event on a user's channel as another sender's app would. Screens are built from intents, laid
 * out with layout() and read back as text with texts(), while pushedTo() asks the server what it
 * pushed to a user's device, which shows whether a sent message left the app. Tests that send wait
 * in awaitMarkedSent so the last step of sending does not reach the next test, and services the
 * app starts are run by hand, since Robolectric only records them.
 */
package com.talranor.carpool.Activity.v2.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.Fragment.chat.ChatListFragment;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.faye.FayeCommunicator;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.session.chat.ChatUser;
import com.talranor.carpool.utils.BroadcastHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat: conversations, chatting, live delivery over the server's Bayeux channel. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static JSONObject user(String name) throws Exception {
        // The lower-cased name plus System.nanoTime() makes each email and regid unique; pushedTo
        // later looks a user up by that regid.
        String token = name.toLowerCase() + System.nanoTime();
        return new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"" + name + "\",\"email\":\"" + token
                + "@example.com\",\"contact\":\"5550100\",\"regid\":\"" + token + "\"}", null));
    }

    /** Signed in and connected to the live channel, as the app's FayeService does. */
    static JSONObject signedInAndConnected(String name) throws Exception {
        JSONObject me = user(name);
        SessionManager.saveUser(context(), new User(me));
        // Connecting lets the app take the messages that receive() publishes on this user's
        // channel, which the tests then expect on screen.
        new FayeCommunicator(context()).connect();
        return me;
    }

    /** Another user's app publishing a message on this user's channel. */
    static void receive(JSONObject from, JSONObject to, String text) throws Exception {
        // The message id carries System.nanoTime() so each is distinct, and sent_timestamp is in
        // seconds with a fraction: 1500 milliseconds give 1.5.
        JSONObject result = new JSONObject().put("_id", "m" + System.nanoTime()).put("type", "chat")
                .put("from_user_id", from.getString("_id")).put("to_user_id", to.getString("_id"))
                .put("from_user_name", from.getString("name")).put("message", text).put("sent_timestamp", System.currentTimeMillis() / 1000.0);
        JSONObject event = new JSONObject().put("action", "chatReceived").put("result", result);
        // A one-element array lets the callback lambda record success.
        final boolean[] taken = {false};
        StandInServer.idleUntil(() -> {
            // The event is published again on each poll until the callback reports no error; the
            // 300 ms pause gives the callback time to run before the check.
            FayeCommunicator.publish(FayeCommunicator.channelFor(to.getString("_id")), event, (error, r) -> taken[0] = error == null);
            Thread.sleep(300);
            return taken[0];
        });
    }

    static String texts(View view) {
        StringBuilder found = new StringBuilder();
        // Only shown TextViews count, each adding its text and a '|', so a chat row reads as
        // name|last message|... in depth-first order, which the tests match with startsWith and
        // contains.
        if (view instanceof TextView && view.isShown()) {
            found.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found.toString();
    }

    static void layout(View view) {
        // Exact 1080 by 1920 specs and a layout pass let a RecyclerView create its rows and give
        // isShown a laid-out tree; the list tests call it on each poll so rows added since the
        // last pass are seen.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void messagesArrivingLiveListEachConversationWithItsLastMessageAndUnreadCountAndTheTabsBadgeCountsThem() throws Exception {
        JSONObject me = signedInAndConnected("Hana");
        JSONObject other = user("Jonas");
        // Two messages from one sender make a single conversation with an unread count of 2.
        receive(other, me, "Leaving at eight");
        receive(other, me, "Is that fine?");

        // The third sender's message arrives while the main screen is open, so the list has to
        // take it live.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        receive(user("Petra"), me, "Any seats left?");

        RecyclerView rows = main.findViewById(R.id.chat_list_recycler_view);
        // Each poll lays the list out again before reading it, since rows that arrived after the
        // last pass would not be read otherwise.
        StandInServer.idleUntil(() -> {
            layout(rows);
            return texts(rows).contains("Any seats left?") && texts(rows).contains("Is that fine?");
        });
        String row = texts(rows);
        // The newest conversation must come first with its one unread message, and the older one
        // must show a count of 2; the row text is the failure message.
        assertTrue(row, row.startsWith("Petra|Any seats left?|") && row.contains("|1|") && row.contains("Jonas|Is that fine?|") && row.contains("|2|"));
        // Tab 2's custom view holds the badge, which totals the unread messages of all
        // conversations: 1 + 2 = 3.
        TextView badge = ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(2).getCustomView().findViewById(R.id.tv_count);
        StandInServer.idleUntil(() -> badge.getText().toString().equals("3"));
    }

    @Test
    public void aMessageArrivingIsAnnouncedToThisAppOnly() throws Exception {
        JSONObject me = signedInAndConnected("Ilse");
        receive(user("Jorn"), me, "Running late");
        Intent[] sent = {null};
        // getBroadcastIntents keeps every broadcast sent so far, and the first one carrying the
        // chat list update action is taken.
        StandInServer.idleUntil(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter((i) -> ChatListFragment.ACTION_UPDATE_CHAT_USER_LIST.equals(i.getAction())).findFirst().orElse(null)) != null);
        // The broadcast names this app's package, so only this app receives it.
        assertEquals(context().getPackageName(), sent[0].getPackage());
    }

    /** What the server pushed to a user's device: here, the chat messages published on their channel. */
    static String pushedTo(JSONObject user) throws Exception {
        // The server's answer comes back as raw text, and callers search it with contains.
        return StandInServer.call("GET", "/api/push/" + user.getString("regid"), null, null);
    }

    /** Waits until a sent message is marked sent: its last step must not spill into the next test. */
    public static void awaitMarkedSent() throws Exception {
        // A broadcast with refreshChatAction is taken as the sign that sending has finished.
        StandInServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch((sent) -> ChatDetailActivity.refreshChatAction.equals(sent.getAction())));
    }

    @Test
    public void openingTheConversationShowsTheMessagesAndAReplyReachesTheOtherUser() throws Exception {
        JSONObject me = signedInAndConnected("Rosa");
        JSONObject other = user("Felix");
        receive(other, me, "Room for one more?");
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.chat_list_recycler_view);
        // The list has no rows until the conversations load, so polling waits for a first child.
        StandInServer.idleUntil(() -> {
            layout(rows);
            return rows.getChildCount() > 0;
        });

        // Tapping the first row starts the chat detail with that conversation's extras.
        rows.getChildAt(0).findViewById(R.id.chat_user_rl).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, opened).setup().get();
        // The message received before the list opened must show up in the conversation.
        StandInServer.idleUntil(() -> texts(chat.getWindow().getDecorView()).contains("Room for one more?"));
        ((TextView) chat.findViewById(R.id.chat_text)).setText("Yes, see you at eight");
        chat.findViewById(R.id.send_button).performClick();

        StandInServer.idleUntil(() -> texts(chat.getWindow().getDecorView()).contains("Yes, see you at eight"));
        // The reply showing in the other user's pushes proves it went through the server.
        StandInServer.idleUntil(() -> pushedTo(other).contains("Yes, see you at eight"));
        awaitMarkedSent();
    }

    @Test
    public void anEmptyMessageCannotBeSent() throws Exception {
        signedInAndConnected("Emil");
        JSONObject other = user("Dora");
        Intent intent = new Intent(context(), ChatDetailActivity.class).putExtra("chatUserId", other.getString("_id"))
                .putExtra("chatUserName", "Dora").putExtra("chatUserImage", "");
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();

        // The send button starts disabled while the text field is empty.
        assertFalse(chat.findViewById(R.id.send_button).isEnabled());
        ((TextView) chat.findViewById(R.id.chat_text)).setText("x");
        ((TextView) chat.findViewById(R.id.chat_text)).setText("");

        assertFalse(chat.findViewById(R.id.send_button).isEnabled());
    }

    static ChatDetailActivity openChat(JSONObject with) throws Exception {
        Intent intent = new Intent(context(), ChatDetailActivity.class).putExtra("chatUserId", with.getString("_id"))
                .putExtra("chatUserName", with.getString("name")).putExtra("chatUserImage", "");
        return Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aBlockedUsersChatOffersUnblockWhichOpensTheSendLayoutAndReportWhichOpensTheReportDialog() throws Exception {
        JSONObject other = user("Karl");
        JSONObject me = user("Lotta");
        // The server's reply to the PUT, with the blocked list, becomes the session user, so the
        // chat opens in its blocked state.
        me = new JSONObject(StandInServer.call("PUT", "/api/users/" + me.getString("_id"), "{\"blocked\":[\"" + other.getString("_id") + "\"]}", null));
        SessionManager.saveUser(context(), new User(me));
        ChatDetailActivity chat = openChat(other);
        assertFalse(chat.findViewById(R.id.send_message_ll).isShown());

        chat.findViewById(R.id.report_abused_button).performClick();
        // Report opens a dialog whose text must contain "User reported".
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("User reported"));
        chat.findViewById(R.id.unblock_user_button).performClick();

        assertTrue(chat.findViewById(R.id.send_message_ll).isShown());
        assertFalse(chat.findViewById(R.id.unblock_user_view).isShown());
        // Unblocking empties the blocked list of the session user at once, while the server copy
        // is polled until it no longer holds the other id.
        assertTrue(SessionManager.getUser(context()).getBlocked().isEmpty());
        String myId = me.getString("_id");
        StandInServer.idleUntil(() -> !StandInServer.call("GET", "/api/users/" + myId, null, null).contains(other.getString("_id")));
    }

    @Test
    public void theRideCoinBannerShowsInTheChatAndOpensTheRideCoinScreenOnce() throws Exception {
        signedInAndConnected("Mona");
        ChatDetailActivity chat = openChat(user("Nils"));
        // The banner is polled for because it only appears after setup.
        StandInServer.idleUntil(() -> chat.findViewById(R.id.rCoinRl).isShown());

        chat.findViewById(R.id.rCoinRl).performClick();

        assertEquals(com.talranor.carpool.Activity.RideCoinActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // A chat opened afterwards keeps the banner hidden, so the banner shows only once.
        assertEquals(View.GONE, openChat(user("Olle")).findViewById(R.id.rCoinRl).getVisibility());
    }

    @Test
    public void aChatNotificationsReplySendsTheReplyAndItsMarkReadMarksTheConversationRead() throws Exception {
        JSONObject me = signedInAndConnected("Ruth");
        JSONObject other = user("Sven");
        receive(other, me, "Are you coming?");
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is polled for, since it follows the live message.
        StandInServer.idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        NotificationCompat.CarExtender.UnreadConversation conversation =
                new NotificationCompat.CarExtender(shadowOf(manager).getAllNotifications().get(0)).getUnreadConversation();

        Intent reply = new Intent();
        Bundle answer = new Bundle();
        // The reply text goes under the remote input's result key, where an inline reply from the
        // notification would put it.
        answer.putCharSequence(conversation.getRemoteInput().getResultKey(), "On my way");
        RemoteInput.addResultsToIntent(new RemoteInput[]{conversation.getRemoteInput()}, reply, answer);
        // Sending the reply pending intent with the filled intent acts as the user's inline reply.
        conversation.getReplyPendingIntent().send(context(), 0, reply);
        StandInServer.idleUntil(() -> pushedTo(other).contains("On my way"));
        awaitMarkedSent();
        // The read intent is sent only after the reply has been marked sent.
        conversation.getReadPendingIntent().send();

        String key = com.talranor.carpool.storage.PreferenceHelper.getChatKey(other.getString("_id"));
        // The unread count is kept per chat key from PreferenceHelper; polling waits until it
        // drops to 0, after which no notification may be left.
        StandInServer.idleUntil(() -> com.talranor.carpool.storage.PreferenceHelper.getUnreadCount(key, context()) == 0);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /** The chats the app opened from a screen, once the host has run the support account's look-ups that it started. */
    static java.util.List<Intent> openedChats(android.app.Activity from) throws Exception {
        // The started services are drained first; only FetchAdminIdForLiveChat is run, created and
        // started with flags 0 and start id 1, and any other service is dropped.
        for (Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); started != null;
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (started.getComponent().getClassName().equals(com.talranor.carpool.Services.FetchAdminIdForLiveChat.class.getName())) {
                Robolectric.buildService(com.talranor.carpool.Services.FetchAdminIdForLiveChat.class, started).create().startCommand(0, 1);
            }
        }
        java.util.List<Intent> chats = new java.util.ArrayList<>();
        // Forty rounds of idling with a 50 ms sleep each, at least 2 seconds in all, give late
        // starts time to happen, so a second chat opened late would be counted too.
        for (int i = 0; i < 40; i++) {
            StandInServer.idleUntil(() -> true);
            Thread.sleep(50);
            // Each round drains every start from the screen and keeps only those aimed at
            // ChatDetailActivity.
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(ChatDetailActivity.class.getName())) {
                    chats.add(next);
                }
            }
        }
        return chats;
    }

    @Test
    public void cantLogInAndTheFaqsLiveChatOpenOneChatWithSupportThatAMessageReachesAndBackCloses() throws Exception {
        signedInAndConnected("Ulla");
        // The admin id comes from the server; that admin then gets a unique regid so
        // pushedTo(admin) can find its pushes.
        String adminId = new JSONObject(StandInServer.call("GET", "/api/admin", null, null)).getString("admin");
        JSONObject admin = new JSONObject(StandInServer.call("PUT", "/api/users/" + adminId, "{\"regid\":\"support" + System.nanoTime() + "\"}", null));
        com.talranor.carpool.storage.PreferenceHelper.saveAdminId(context(), "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get(); // back from another screen
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1);
        StandInServer.idleUntil(() -> main.findViewById(R.id.cant_login_tv) != null);

        main.findViewById(R.id.cant_login_tv).performClick();
        java.util.List<Intent> chats = openedChats(main);

        // Exactly one chat must open, with the admin's id as chatUserId.
        assertEquals(1, chats.size());
        assertEquals(adminId, chats.get(0).getStringExtra("chatUserId"));
        // The controller is kept so the same activity can take the back press later.
        org.robolectric.android.controller.ActivityController<ChatDetailActivity> controller = Robolectric.buildActivity(ChatDetailActivity.class, chats.get(0)).setup();
        ((TextView) controller.get().findViewById(R.id.chat_text)).setText("I cannot log in");
        controller.get().findViewById(R.id.send_button).performClick();
        StandInServer.idleUntil(() -> pushedTo(admin).contains("I cannot log in"));
        awaitMarkedSent();
        // Back must finish the chat.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());

        com.talranor.carpool.Activity.FAQActivity faq = Robolectric.buildActivity(com.talranor.carpool.Activity.FAQActivity.class).setup().get();
        faq.findViewById(R.id.chat).performClick();
        // The FAQ screen's chat button must reach the same admin.
        assertEquals(adminId, openedChats(faq).get(0).getStringExtra("chatUserId"));
    }

    @Test
    public void aMessageWrittenWithoutConnectionIsKeptAndSentWhenTheConnectionReturns() throws Exception {
        JSONObject me = signedInAndConnected("Vilma");
        JSONObject other = user("Walter");
        // After disconnecting, the sent message must still show in the conversation, but the
        // server must not have pushed it yet.
        new FayeCommunicator(context()).disconnect();
        ChatDetailActivity chat = openChat(other);
        ((TextView) chat.findViewById(R.id.chat_text)).setText("Written in the tunnel");
        chat.findViewById(R.id.send_button).performClick();
        StandInServer.idleUntil(() -> texts(chat.getWindow().getDecorView()).contains("Written in the tunnel"));
        assertFalse(pushedTo(other).contains("Written in the tunnel"));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // what the screens started so far is left out: the connection comes back through the broadcast alone
        }

        // The connectivity broadcast is the only trigger for sending the kept message.
        context().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        StandInServer.idleUntil(() -> {
            // the host runs the services the app starts
            for (Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); started != null;
                    started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
                // Each service the app started is built from its class name by reflection and
                // started with flags 0 and start id 1.
                Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(started.getComponent().getClassName()), started).create().startCommand(0, 1);
            }
            return pushedTo(other).contains("Written in the tunnel");
        });
        awaitMarkedSent();
    }

    @Test
    public void aJoinRequestSendsTheOwnerTheJoinMessageAloneBesideThePitchIn() throws Exception {
        JSONObject owner = user("Xaver");
        signedInAndConnected("Yvonne");
        // The owner's id is passed as the post's last argument; the line string runs from
        // longitude -60 at latitude 10.05 to latitude 10.
        JSONObject ride = new JSONObject(StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"Hill Road\",\"toName\":\"Harbour\","
                + "\"visibility\":2,\"loc\":{\"type\":\"LineString\",\"coordinates\":[[-60,10.05],[-60,10]]}}", owner.getString("_id")));
        Intent detail = new Intent(context(), com.talranor.carpool.Activity.PoolDetailActivity.class)
                .putExtra("Carpool", (com.talranor.carpool.match.Ride) new com.talranor.carpool.match.Ride().fromJson(ride)).putExtra("pos", 0);
        com.talranor.carpool.Activity.PoolDetailActivity pool = Robolectric.buildActivity(com.talranor.carpool.Activity.PoolDetailActivity.class, detail).setup().get();

        pool.findViewById(R.id.button_send_request).performClick();
        // Building the chat that the request opened lets it send the join message.
        Robolectric.buildActivity(ChatDetailActivity.class, openedChats(pool).get(0)).setup();

        StringBuilder pushes = new StringBuilder();
        // Every poll appends the whole push list, so the builder holds several JSON arrays back to
        // back.
        StandInServer.idleUntil(() -> pushes.append(pushedTo(owner)).indexOf("I am interested") >= 0);
        awaitMarkedSent();
        // Joining the arrays turns "[a][b]" into "[a,b]"; entries repeat across polls, which is
        // harmless since each chat entry is checked on its own.
        JSONArray all = new JSONArray(pushes.toString().replace("][", ","));
        for (int i = 0; i < all.length(); i++) {
            // Every chat push must carry exactly the join message in its payload string, so no
            // other chat message went to the owner beside it.
            if (all.getJSONObject(i).getString("type").equals("chat")) {
                assertEquals("I am interested in your carpool.", new JSONObject(all.getJSONObject(i).getString("payload")).getString("message"));
            }
        }
    }

    @Test
    public void aHistoryWithManyEqualTimestampsIsSortedWhole() {
        java.util.ArrayList<com.talranor.carpool.session.chat.ChatMessage> history = new java.util.ArrayList<>();
        for (int i = 0; i < 64; i++) {
            com.talranor.carpool.session.chat.ChatMessage message = new com.talranor.carpool.session.chat.ChatMessage();
            // Timestamps 0, 1 and 2 lie within three seconds, so all 64 messages share one day.
            message.timestamp = (double) (i % 3);
            history.add(message);
        }
        // doInBackground is called directly on the test thread.
        ChatDetailActivity.MessageGroupingTask task = new ChatDetailActivity.MessageGroupingTask(history, false, null);

        task.doInBackground();

        assertEquals(65, task.sortedMessages.size()); // the day's header and every message
    }

    @Test
    public void aChatResumedAgainListensForItsMessagesOnce() throws Exception {
        signedInAndConnected("Xenia");
        Intent intent = new Intent(context(), ChatDetailActivity.class).putExtra("chatUserId", user("Yusuf").getString("_id"))
                .putExtra("chatUserName", "Yusuf").putExtra("chatUserImage", "");
        // Two pause and resume rounds after setup would leave extra receivers if each resume
        // registered one without removing the last.
        Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().pause().resume().pause().resume();

        // Exactly one receiver for addChatAction may be left.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(ChatDetailActivity.addChatAction)).count());
    }

    @Test
    public void anInterruptedCallPermissionRequestCountsAsDenied() throws Exception {
        signedInAndConnected("Zora");
        ChatDetailActivity chat = openChat(user("Anton"));

        // Empty arrays under request code 124, as an interrupted request delivers them, must be
        // handled as a denial.
        chat.onRequestPermissionsResult(124, new String[0], new int[0]);

        assertEquals(chat.getString(R.string.call_not_initate), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The conversation names of the chat list, top first. */
    static java.util.List<String> names(RecyclerView rows) {
        // The list is laid out first so its children reflect the latest data.
        layout(rows);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_header)).getText().toString());
        }
        return names;
    }

    @Test
    public void twoConversationsUpdatedInARowGoToTheTopAndTheOthersStay() throws Exception {
        JSONObject ada = user("Ada");
        // The session user is saved without connecting, since updates in this test come only from
        // broadcasts.
        SessionManager.saveUser(context(), new User(ada));
        String me = ada.getString("_id");
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.chat_list_recycler_view);
        // The empty-list text shows once loading has found no conversations.
        StandInServer.idleUntil(() -> list.findViewById(R.id.chat_empty_tv).isShown());
        for (String name : new String[]{"Anton", "Berta", "Cleo"}) {
            // Each update adds a conversation, and the loop waits until its name is listed, so the
            // three arrive in a known order.
            BroadcastHelper.sendChatUserUpdateBroadcast(new ChatUser(name, "Hello", 1.0, 0, "", name, me), context());
            StandInServer.idleUntil(() -> names(rows).contains(name));
        }

        // Two updates in a row: the later one must end on top, the earlier one second, and the
        // conversation left alone stays last.
        BroadcastHelper.sendChatUserUpdateBroadcast(new ChatUser("Anton", "Again", 2.0, 0, "", "Anton", me), context());
        BroadcastHelper.sendChatUserUpdateBroadcast(new ChatUser("Berta", "Again", 3.0, 0, "", "Berta", me), context());

        // Polls until the top row shows the second update before the full order is checked.
        StandInServer.idleUntil(() -> {
            layout(rows);
            return texts(rows).startsWith("Berta|Again|");
        });
        assertEquals(java.util.Arrays.asList("Berta", "Anton", "Cleo"), names(rows));
    }
}

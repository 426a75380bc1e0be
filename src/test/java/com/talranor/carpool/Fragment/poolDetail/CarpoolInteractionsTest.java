/*
 * Robolectric tests of the carpool detail screen (PoolDetailActivity) and the screens reached from
 * it, run against a StandInServer started once for the class. user, inCompany and carpool create
 * server data with unique emails, phone numbers and routes. open builds the detail for a Ride, and
 * moreDetails opens its "more details" part and returns the fragment of one tab: 0 is the
 * interested carpoolers, 1 the map, 2 the mutual friends. Each test saves the session user before
 * calling open, because the buttons and tabs checked depend on who is signed in. click,
 * nextStarted, rows and texts drive the views and read back started intents and row texts.
 */
package com.talranor.carpool.Fragment.poolDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.talranor.carpool.Activity.FriendCircleActivity;
import com.talranor.carpool.Activity.Login.LoginActivity;
import com.talranor.carpool.Activity.PitchInUsersActivity;
import com.talranor.carpool.Activity.PoolDetailActivity;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.v2.chat.ChatDetailActivity;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.interests.ScheduledNotification;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** What is done with a carpool: pitch in, interested carpoolers, the map, Facebook friends and colleagues, contact, share. */
@RunWith(RobolectricTestRunner.class)
public class CarpoolInteractionsTest {
    /**
     * A counter shared by user and carpool; each call increments it, so phone numbers and route
     * latitudes differ from call to call.
     */
    private static int next = 0;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static JSONObject user(String name, String domain) throws Exception {
        // With next at 0, the user gets contact "+155500", next becomes 1, and the linkedin id is
        // "in1" because it is read after the increment; the nanoTime in the email keeps repeated
        // names unique on the server.
        return new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"" + name + "\",\"email\":\"" + name.toLowerCase() + System.nanoTime()
                + "@" + domain + "\",\"contact\":\"+15550" + (next++) + "\",\"profiles\":[{\"type\":\"linkedin\",\"id\":\"in" + next + "\",\"url\":\"https://localhost/in/" + name + "\"}],\"device\":{\"OS\":1,\"device_id\":\"x\",\"device_name\":\"phone\"}}", null));
    }

    private static User inCompany(JSONObject user, String domain) throws Exception {
        // Registering returns an invitation whose code is confirmed through /verify; the user is
        // then re-read, so the returned User reflects the verification.
        JSONObject invitation = new JSONObject(StandInServer.call("PUT", "/api/companies/register",
                "{\"user\":\"" + user.getString("_id") + "\",\"email\":\"" + user.getString("email") + "\"}", null));
        StandInServer.call("GET", "/verify?code=" + invitation.getString("code"), null, null);
        return new User(new JSONObject(StandInServer.call("GET", "/api/users/" + user.getString("_id"), null, null)));
    }

    private static Ride carpool(String ownerId) throws Exception {
        // Example: with next at 3, lat is -40 + 3*0.5 = -38.5, and the route runs along longitude
        // -60 from latitude -38.45 to -38.5; calls to user in between also move next.
        double lat = -40 + (next++) * 0.5;
        return (Ride) new Ride().fromJson(new JSONObject(StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"Hill Road\",\"toName\":\"Harbour\","
                + "\"chargePrice\":\"40\",\"visibility\":2,\"loc\":{\"type\":\"LineString\",\"coordinates\":[[-60," + (lat + 0.05) + "],[-60," + lat + "]]}}", ownerId)));
    }

    private PoolDetailActivity open(Ride ride) {
        Intent intent = new Intent(app, PoolDetailActivity.class).putExtra("Carpool", ride).putExtra("pos", 0);
        return Robolectric.buildActivity(PoolDetailActivity.class, intent).setup().get();
    }

    /** Opens "more details" of the carpool and the tab at index; returns that tab's fragment. */
    private Fragment moreDetails(PoolDetailActivity activity, int tab) throws Exception {
        // The button opens "more details". The helper waits for its viewpager to exist before
        // selecting a tab, and assumes the child fragments are in the same order as the pager's
        // tabs.
        click(activity.findViewById(R.id.button_change_dropoff));
        StandInServer.idleUntil(() -> activity.findViewById(R.id.viewpager) != null);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        StandInServer.idleUntil(() -> true);
        Fragment more = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return more.getChildFragmentManager().getFragments().get(tab);
    }

    /** A click, then the main looper run (ButterKnife's listeners take one click per turn of the looper). */
    private static void click(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The detail's buttons for a visitor and for the owner. */
    @Test
    public void aVisitorSeesOnlySendRequestAndTheOwnerEditDeleteAndViews() throws Exception {
        JSONObject owner = user("Owner", "example.com");
        Ride ride = carpool(owner.getString("_id"));

        // No session is saved here; because the owner was just created, whatever session an
        // earlier test left is someone else, so the screen shows the visitor's view.
        PoolDetailActivity visitor = open(ride);
        assertTrue(visitor.findViewById(R.id.button_send_request).isShown());
        for (int id : new int[]{R.id.edit_btn, R.id.delete_btn, R.id.views_btn}) {
            assertFalse(visitor.findViewById(id).isShown());
        }

        SessionManager.saveUser(app, new User(owner));
        PoolDetailActivity mine = open(ride);
        for (int id : new int[]{R.id.edit_btn, R.id.delete_btn, R.id.views_btn}) {
            assertTrue(mine.findViewById(id).isShown());
        }
        assertFalse(mine.findViewById(R.id.button_send_request).isShown());
    }

    /** When the carpool was last travelled, a year ago too */
    @Test
    public void aCarpoolLastTravelledOverAYearAgoSaysSo() throws Exception {
        Ride ride = carpool(user("Owner", "example.com").getString("_id"));
        // 400 days is 400*24*60*60*1000 = 34,560,000,000 ms; the 400L literal keeps the product in
        // long, since it is far larger than the int maximum of about 2.1 billion.
        ride.lastUpdated = System.currentTimeMillis() - 400L * 24 * 60 * 60 * 1000;

        assertEquals("1 year ago", ((TextView) open(ride).findViewById(R.id.tv_days)).getText().toString());
    }

    @Test
    public void theOwnerDeletesTheCarpoolOnTheServerAndTheDetailCloses() throws Exception {
        JSONObject owner = user("Owner", "example.com");
        Ride ride = carpool(owner.getString("_id"));
        SessionManager.saveUser(app, new User(owner));
        PoolDetailActivity mine = open(ride);

        click(mine.findViewById(R.id.delete_btn));
        // Deleting asks for confirmation first, so the "sure" view of the newest dialog is
        // clicked.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sure));

        StandInServer.idleUntil(mine::isFinishing);
        // The server answers "no such carpool" once the carpool is gone, which confirms the delete
        // reached the server.
        assertTrue(StandInServer.call("GET", "/api/carpools/" + ride.rideId, null, null).contains("no such carpool"));
    }

    @Test
    public void anotherUsersCarpoolOnTheSameRouteShowsTheRouteMatch() throws Exception {
        Ride other = carpool(user("Owner", "example.com").getString("_id"));
        JSONObject me = user("Rider", "example.com");
        // This route starts 0.001 degrees from the other carpool's start and ends at its end, and
        // it is stored in PreferenceHelper as the rider's carpools, giving the detail a
        // near-identical route to match against.
        Ride mine = (Ride) new Ride().fromJson(new JSONObject(StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"My home\","
                + "\"toName\":\"My work\",\"visibility\":2,\"loc\":{\"type\":\"LineString\",\"coordinates\":[[-60," + (other.startLat + 0.001)
                + "],[-60," + other.endLat + "]]}}", me.getString("_id"))));
        SessionManager.saveUser(app, new User(me));
        com.talranor.carpool.storage.PreferenceHelper.putCarpools(app, "[" + mine.toJson() + "]");

        PoolDetailActivity detail = open(other);

        StandInServer.idleUntil(() -> detail.getSupportFragmentManager().findFragmentByTag(com.talranor.carpool.utils.constants.AppConfig.screenRouteMatching) != null);
        View dialog = detail.getSupportFragmentManager().findFragmentByTag(com.talranor.carpool.utils.constants.AppConfig.screenRouteMatching).getView();
        // The text must start with digits, a percent sign and a space, for example "87% match".
        assertTrue(((TextView) dialog.findViewById(R.id.match_tv)).getText().toString().matches("\\d+% .*"));
    }

    @Test
    public void sendingAJoinRequestRecordsThePitchInAndOpensTheChatWithTheOwner() throws Exception {
        JSONObject owner = user("Owner", "example.com");
        Ride ride = carpool(owner.getString("_id"));
        JSONObject rider = user("Rider", "example.com");
        SessionManager.saveUser(app, new User(rider));

        click(open(ride).findViewById(R.id.button_send_request));

        // The pitch-in counts as recorded once the rider's id shows up in the carpool's pitch-ins
        // on the server; only then is the started chat with the owner checked.
        StandInServer.idleUntil(() -> StandInServer.call("GET", "/api/carpools/" + ride.rideId + "/pitchins", null, null).contains(rider.getString("_id")));
        Intent chat = nextStarted();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(owner.getString("_id"), chat.getStringExtra("chatUserId"));
        com.talranor.carpool.Activity.v2.chat.ChatTest.awaitMarkedSent();
    }

    @Test
    public void aPitchInRemindsOfTheCarpoolAtItsTimeWithCallAndChatAndOpensTheCarpool() throws Exception {
        JSONObject owner = user("Owner", "example.com");
        Ride ride = carpool(owner.getString("_id"));
        // The start time is set only on the Ride passed to the detail, not on the server, so the
        // reminder can only take its 08:30 from the intent.
        ride.startTime = "08:30";
        SessionManager.saveUser(app, new User(user("Rider", "example.com")));
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);

        click(open(ride).findViewById(R.id.button_send_request));

        // Finds the first scheduled alarm whose PendingIntent targets ScheduledNotification; the
        // same Supplier is used for the wait and to read the alarm.
        java.util.function.Supplier<java.util.Optional<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm>> reminderAlarm = () -> shadowOf(alarms)
                .getScheduledAlarms().stream().filter(a -> a.operation != null && ScheduledNotification.class.getName()
                        .equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())).findFirst();
        StandInServer.idleUntil(() -> reminderAlarm.get().isPresent());
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm.get().get();
        // triggerAtTime is read in the default time zone, so the alarm must fall at 08:30 local
        // time.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(8, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(java.util.Calendar.MINUTE));

        // the alarm fires: the reminder shows, its actions call and chat with the owner, and it opens the carpool
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // onHandleIntent is protected, so it is reached by reflection and run directly with the
        // intent the alarm would deliver.
        java.lang.reflect.Method handle = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildIntentService(ScheduledNotification.class, fired).create().get(), fired);
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        StandInServer.idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        // The first action of the reminder dials the owner's number, the second opens the chat
        // with the owner's id, and tapping the reminder itself opens PoolDetailActivity.
        android.app.Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Going to Harbour at 08:30", reminder.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertEquals("tel:" + owner.getString("contact"), shadowOf(reminder.actions[0].actionIntent).getSavedIntent().getDataString());
        assertEquals(owner.getString("_id"), shadowOf(reminder.actions[1].actionIntent).getSavedIntent().getStringExtra("chatUserId"));
        assertEquals(PoolDetailActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aJoinRequestWhenLoggedOutOpensTheLoginAndRecordsNothing() throws Exception {
        Ride ride = carpool(user("Owner", "example.com").getString("_id"));
        // An empty User makes the session signed out.
        SessionManager.saveUser(app, new User());

        click(open(ride).findViewById(R.id.button_send_request));

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The check assumes that any recorded pitch-in would bring a "name" field into the
        // pitch-in list.
        assertFalse(StandInServer.call("GET", "/api/carpools/" + ride.rideId + "/pitchins", null, null).contains("\"name\""));
    }

    @Test
    public void theOwnerSeesWhoPitchedInAndWhoSearchedTheSameRoute() throws Exception {
        JSONObject owner = user("Owner", "example.com");
        Ride ride = carpool(owner.getString("_id"));
        JSONObject rider = user("Priya", "example.com");
        // Priya pitches in, while Sam only searches the same start and end points, so the owner's
        // list holds one row of each kind.
        StandInServer.call("POST", "/api/pitchins", "{\"user\":\"" + rider.getString("_id") + "\",\"carpool\":\"" + ride.rideId + "\"}", null);
        JSONObject searcher = user("Sam", "example.com");
        StandInServer.call("POST", "/api/searches", "{\"user\":\"" + searcher.getString("_id") + "\",\"fromName\":\"Hill Road\",\"toName\":\"Harbour\","
                + "\"loc\":{\"type\":\"LineString\",\"coordinates\":[[-60," + ride.startLat + "],[-60," + ride.endLat + "]]}}", null);
        SessionManager.saveUser(app, new User(owner));

        View tab = moreDetails(open(ride), 0).getView();

        RecyclerView list = tab.findViewById(R.id.recycler_view);
        StandInServer.idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && rows(list).contains("Sam"));
        java.util.List<String> rows = rows(list);
        // Priya (pitched in) must come before Sam (searched); the list's text is the failure
        // message.
        assertTrue(rows.toString(), rows.indexOf("Priya") >= 0 && rows.indexOf("Priya") < rows.indexOf("Sam"));
        // The owner sees no big send-request button in this tab.
        assertEquals(View.GONE, tab.findViewById(R.id.send_request_btn_big).getVisibility());
    }

    @Test
    public void theScreenOfWhoPitchedInListsThemWithoutTheProgress() throws Exception {
        java.util.ArrayList<User> pitchedIn = new java.util.ArrayList<>(java.util.Collections.singletonList(new User(user("Quinn", "example.com"))));
        Intent intent = new Intent(app, PitchInUsersActivity.class).putExtra("pitchInUserList", pitchedIn);

        PitchInUsersActivity screen = Robolectric.buildActivity(PitchInUsersActivity.class, intent).setup().get();

        assertTrue(rows(screen.findViewById(R.id.recycler_view)).contains("Quinn"));
        assertEquals(View.GONE, screen.findViewById(R.id.progress_ll).getVisibility());
    }

    /** Another screen of the detail goes over "more details", and back returns to it. */
    private static void awayAndBack(PoolDetailActivity activity) {
        // An empty Fragment replaces "more details" and is put on the back stack; popping the back
        // stack brings "more details" back. The looper is drained after each step so the
        // transaction and the pop both take effect.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment()).addToBackStack(null).commit();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().popBackStack();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void moreDetailsShownAgainKeepItsThreeTabs() throws Exception {
        Ride ride = carpool(user("Owner", "example.com").getString("_id"));
        PoolDetailActivity activity = open(ride);
        moreDetails(activity, 0);

        awayAndBack(activity);

        // The three tabs are the interested carpoolers, the map and the mutual friends.
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void theInterestedCarpoolersShownAgainListEachUserOnce() throws Exception {
        JSONObject owner = user("Owner", "example.com");
        Ride ride = carpool(owner.getString("_id"));
        StandInServer.call("POST", "/api/pitchins", "{\"user\":\"" + user("Priya", "example.com").getString("_id") + "\",\"carpool\":\"" + ride.rideId + "\"}", null);
        StandInServer.call("POST", "/api/searches", "{\"user\":\"" + user("Sam", "example.com").getString("_id") + "\",\"fromName\":\"Hill Road\",\"toName\":\"Harbour\","
                + "\"loc\":{\"type\":\"LineString\",\"coordinates\":[[-60," + ride.startLat + "],[-60," + ride.endLat + "]]}}", null);
        SessionManager.saveUser(app, new User(owner));
        PoolDetailActivity activity = open(ride);
        Fragment tab = moreDetails(activity, 0);
        StandInServer.idleUntil(() -> ((RecyclerView) tab.getView().findViewById(R.id.recycler_view)).getAdapter() != null
                && rows(tab.getView().findViewById(R.id.recycler_view)).containsAll(java.util.Arrays.asList("Priya", "Sam")));

        awayAndBack(activity);

        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        // The extra 1.5 seconds lets any reload started by the return finish before the rows are
        // counted, so a repeated entry would show up as a higher count.
        long settled = System.currentTimeMillis() + 1500;
        StandInServer.idleUntil(() -> list.getAdapter() != null && rows(list).contains("Sam") && System.currentTimeMillis() > settled);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /**
     * Binds each position into a new view holder and collects every TextView text in it, so one
     * row can add several strings and contains() matches any of them.
     */
    private static java.util.List<String> rows(RecyclerView list) {
        java.util.List<String> found = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            found.addAll(texts(row.itemView));
        }
        return found;
    }

    @Test
    public void theMapTabShowsTheRouteFromStartToDestination() throws Exception {
        Ride ride = carpool(user("Owner", "example.com").getString("_id"));
        SessionManager.saveUser(app, new User());

        Fragment mapTab = moreDetails(open(ride), 1);
        View tab = mapTab.getView();

        assertEquals("Hill Road", ((TextView) tab.findViewById(R.id.tv_source)).getText().toString());
        assertEquals("Harbour", ((TextView) tab.findViewById(R.id.tv_destination)).getText().toString());
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapTab.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        StandInServer.idleUntil(() -> map[0] != null);
        // The camera must aim strictly between the route's two latitudes, for example between
        // -38.5 and -38.45.
        double lat = map[0].getCameraPosition().target.latitude;
        assertTrue(lat > Math.min(ride.startLat, ride.endLat) && lat < Math.max(ride.startLat, ride.endLat));
        View surface = mapTab.getChildFragmentManager().findFragmentById(R.id.map).getView();
        // Drawing the map view shows the route line (line paint history) and the marker labels
        // (text history); the labels must be exactly Start and Destination.
        StandInServer.idleUntil(() -> drawn(surface).getLinePaintHistoryCount() > 0);
        ShadowCanvas drawn = drawn(surface);
        java.util.Set<String> markers = new java.util.HashSet<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) markers.add(drawn.getDrawnTextEvent(i).text);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Start", "Destination")), markers);
    }

    private static ShadowCanvas drawn(View view) {
        // Each call draws the view onto a new 100x100 bitmap, so every read reflects the current
        // state of the map.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void facebookFriendsShowInTheFriendCircleAndThoseSharedWithTheOwnerAsMutualFriends() throws Exception {
        JSONObject owner = user("Owner", "example.com");
        // nanoTime makes the owner's Facebook id unique, so the system property keyed on it cannot
        // clash with other runs.
        String ownerFbId = "fb" + System.nanoTime();
        StandInServer.call("PUT", "/api/users/" + owner.getString("_id"), "{\"profiles\":[{\"type\":\"facebook\",\"id\":\"" + ownerFbId + "\"}]}", null);
        Ride ride = carpool(owner.getString("_id"));
        ride.user = new User(new JSONObject(StandInServer.call("GET", "/api/users/" + owner.getString("_id"), null, null)));
        JSONObject me = user("Me", "example.com");
        StandInServer.call("PUT", "/api/users/" + me.getString("_id"), "{\"profiles\":[{\"type\":\"facebook\",\"id\":\"fbme\"}]}", null);
        SessionManager.saveUser(app, new User(new JSONObject(StandInServer.call("GET", "/api/users/" + me.getString("_id"), null, null))));
        AccessToken.setCurrentAccessToken(new AccessToken("token", "fbme"));
        // The signed-in user's friends are Asha and Dev, and the owner's friends, keyed by the
        // owner's id, are Dev and Zoe; only Dev is in both lists, so the mutual tab expects one
        // row. The properties and the access token are cleared in the finally block so later tests
        // do not see them.
        System.setProperty(FacebookSdk.FRIENDS_PROPERTY, "fbasha Asha Rao,fbdev Dev Kumar");
        System.setProperty(FacebookSdk.FRIENDS_PROPERTY + "." + ownerFbId, "fbdev Dev Kumar,fbzoe Zoe");
        try {
            FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class,
                    new Intent(app, FriendCircleActivity.class).putExtra("loginMode", "facebook")).setup().get();
            RecyclerView all = circle.findViewById(R.id.recycler_view);
            StandInServer.idleUntil(() -> all.getAdapter() != null);
            // Both of the signed-in user's Facebook friends (Asha and Dev) appear in the circle.
            assertEquals(2, all.getAdapter().getItemCount());

            View tab = moreDetails(open(ride), 2).getView();
            RecyclerView mutual = tab.findViewById(R.id.recycler_view);
            StandInServer.idleUntil(() -> mutual != null && mutual.getAdapter() != null);
            RecyclerView.ViewHolder row = mutual.getAdapter().createViewHolder(mutual, mutual.getAdapter().getItemViewType(0));
            mutual.getAdapter().bindViewHolder(row, 0);
            assertEquals(1, mutual.getAdapter().getItemCount());
            assertTrue(texts(row.itemView).contains("Dev Kumar"));
        } finally {
            System.clearProperty(FacebookSdk.FRIENDS_PROPERTY);
            System.clearProperty(FacebookSdk.FRIENDS_PROPERTY + "." + ownerFbId);
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @Test
    public void colleaguesInTheSameCompanyShowAsMutualFriendsAndTheLoginCardWhenLoggedOut() throws Exception {
        // A fresh domain means only the three users created here belong to this company.
        String domain = "works" + System.nanoTime() + ".com";
        User owner = inCompany(user("Owner", domain), domain);
        User me = inCompany(user("Me", domain), domain);
        inCompany(user("Colleague", domain), domain);
        Ride ride = carpool(owner.getId());
        ride.user = owner;
        SessionManager.saveUser(app, me);

        View tab = moreDetails(open(ride), 2).getView();

        RecyclerView friends = tab.findViewById(R.id.recycler_view);
        // Among the three users of the company, the mutual friends tab is expected to list exactly
        // one entry.
        StandInServer.idleUntil(() -> friends != null && friends.getAdapter() != null && friends.getAdapter().getItemCount() == 1);

        // The same tab, opened signed out, shows the card to log in with Facebook or LinkedIn
        // instead.
        SessionManager.saveUser(app, new User());
        View loggedOut = moreDetails(open(ride), 2).getView();
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.login_via_fb_li).getVisibility());
    }

    @Test
    public void callMailSocialProfileAndShareOpenTheirIntentsWithTheCarpoolsData() throws Exception {
        JSONObject owner = user("Owner", "example.com");
        Ride ride = carpool(owner.getString("_id"));
        SessionManager.saveUser(app, new User());
        PoolDetailActivity activity = open(ride);

        click(activity.findViewById(R.id.call_view));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + owner.getString("contact"), call.getDataString());

        click(activity.findViewById(R.id.email_view));
        assertEquals("mailto:" + owner.getString("email"), nextStarted().getDataString());

        // Tapping the owner's name opens the linkedin url that user() gave the owner.
        click(activity.findViewById(R.id.user_name_tv));
        Intent profile = nextStarted();
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        assertEquals("https://localhost/in/Owner", profile.getDataString());

        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.share));
        // Share is an options menu item; it starts a chooser whose wrapped ACTION_SEND text must
        // name the start place and the ride id.
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Hill Road"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(ride.rideId));
    }

    /**
     * Walks the view tree depth first: a TextView (which includes buttons) adds its text, a
     * ViewGroup adds the texts of its children in order, and any other view adds nothing.
     */
    private static java.util.List<String> texts(View view) {
        java.util.List<String> found = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}

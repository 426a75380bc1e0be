/*
 * Robolectric tests of the profile tab, another user's profile, the friend circle, the FAQ live
 * chat and the user's own carpool list, all run against a StandInServer started once for the
 * class. Each test seeds users and carpools with direct StandInServer calls, saves a User into
 * SessionManager, builds the screen under test and checks its views or the intents recorded by the
 * application's shadow. profileTab, tap and opened are shared by several tests. opened takes one
 * intent off the queue of started activities, so each tap that starts a screen must be read back
 * in the order the taps happened.
 */
package com.talranor.carpool.Fragment.myProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talranor.carpool.Activity.v2.chat.ChatDetailActivity;
import com.talranor.carpool.Activity.FAQActivity;
import com.talranor.carpool.Activity.FriendCircleActivity;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.UserProfileDetail;
import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.Fragment.company.CompanyTabTest;
import com.talranor.carpool.Services.FetchAdminIdForLiveChat;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My profile, another user's profile, the friend circle, FAQ and live chat, the invite. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The server is started once per class and keeps its data between tests, so each test creates
     * its own users and carpools instead of expecting an empty server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Re-reads the user from the server, so the session gets the copy that includes any fields
     * just set with a PUT.
     */
    private static User stored(String id) throws Exception {
        return new User(new JSONObject(StandInServer.call("GET", "/api/users/" + id, null, null)));
    }

    /**
     * setup() takes MainActivity through its lifecycle, page 3 of main_pager is selected, and
     * draining the main looper lets the pager attach that page's fragment before the fragment list
     * is searched; if no MyProfileFragment is attached, the AssertionError fails the test.
     */
    private static View profileTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyProfileFragment) return f.getView();
        }
        throw new AssertionError("no profile tab");
    }

    /** A tap, then the main looper runs (ButterKnife's click listeners wait for it before the next tap). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent from the queue; if nothing was started it returns
     * null and getComponent throws, which fails the test.
     */
    private static String opened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedOutTheProfileTabShowsTheLoginCarousel() {
        // An empty User makes the session signed out, which is what the login carousel assertions
        // below need.
        SessionManager.saveUser(RuntimeEnvironment.getApplication(), new User());
        View tab = profileTab();

        assertTrue(tab.findViewById(R.id.login_view).isShown());
        assertFalse(tab.findViewById(R.id.profileScrollView).isShown());
        assertEquals(3, ((ViewPager) tab.findViewById(R.id.profile_viewpager)).getAdapter().getCount());
        tap(tab.findViewById(R.id.login_button));
        assertTrue(opened().endsWith("LoginActivity"));
    }

    @Test
    public void signedInTheProfileShowsTheDetailsAndItsRowsOpenTheirScreens() throws Exception {
        String domain = CompanyTabTest.domain();
        String id = CompanyTabTest.colleague("Lia", domain);
        // The PUT gives the user a phone number and a linkedin profile, so phone_tv and
        // linkedin_ll have something to show; stored(id) then carries both into the session.
        StandInServer.call("PUT", "/api/users/" + id, "{\"contact\":\"+15550101\",\"profiles\":[{\"type\":\"linkedin\",\"id\":\"li1\"}]}", null);
        SessionManager.saveUser(RuntimeEnvironment.getApplication(), stored(id));
        View tab = profileTab();

        assertTrue(tab.findViewById(R.id.profileScrollView).isShown());
        assertEquals("Lia", ((TextView) tab.findViewById(R.id.name_tv)).getText().toString());
        // The expected address follows the email format that CompanyTabTest.colleague gives the
        // user.
        assertEquals("lia@home" + domain, ((TextView) tab.findViewById(R.id.email_tv)).getText().toString());
        assertEquals("+15550101", ((TextView) tab.findViewById(R.id.phone_tv)).getText().toString());
        assertTrue(tab.findViewById(R.id.linkedin_ll).isShown());
        assertTrue(((TextView) tab.findViewById(R.id.company_logout_tv)).getText().toString().contains("Firm"));
        // Each row is tapped and read back with opened() before the next tap, so every check reads
        // the screen started by its own row.
        tap(tab.findViewById(R.id.friend_circle_tv));
        assertEquals(FriendCircleActivity.class.getName(), opened());
        tap(tab.findViewById(R.id.my_pool_tv));
        assertTrue(opened().endsWith("MyCarpoolActivity"));
        tap(tab.findViewById(R.id.ask_question_tv));
        assertEquals(FAQActivity.class.getName(), opened());
        tap(tab.findViewById(R.id.invite_tv));
        // The invite row starts a chooser; the ACTION_SEND intent that is checked is wrapped
        // inside it as EXTRA_INTENT.
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith(com.talranor.carpool.utils.constants.AppConfig.appInviteUrl));
    }

    @Test
    public void anotherUsersProfileShowsTheirCarpoolsAndLastLocation() throws Exception {
        String id = CompanyTabTest.user("Mo", "mo@" + CompanyTabTest.domain());
        // GeoJSON coordinates are [longitude, latitude], so this route runs from latitude -42.1 to
        // -42.0 at longitude 12.1 to 12.0.
        StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"Mo home\",\"toName\":\"Mo work\",\"visibility\":2,"
                + "\"loc\":{\"type\":\"LineString\",\"coordinates\":[[12.1,-42.1],[12.0,-42.0]]}}", id);
        // The geoloc point [12.0,-42.0] is the same spot as the device location set below
        // (latitude -42.0, longitude 12.0).
        StandInServer.call("POST", "/api/geoloc", "{\"user\":\"" + id + "\",\"status\":\"isDriving\",\"loc\":{\"type\":\"Point\",\"coordinates\":[12.0,-42.0]},"
                + "\"toLoc\":{\"type\":\"Point\",\"coordinates\":[12.1,-42.1]}}", null);
        android.location.Location here = new android.location.Location("test");
        here.setLatitude(-42.0);
        here.setLongitude(12.0);
        com.talranor.carpool.utils.helpers.ViewUtils.setDeviceLocation(here);
        // The session belongs to Nia, so the profile opened is someone else's (Mo's).
        CompanyTabTest.signIn(CompanyTabTest.user("Nia", "nia@" + CompanyTabTest.domain()));

        UserProfileDetail profile = Robolectric.buildActivity(UserProfileDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), UserProfileDetail.class).putExtra("user", stored(id))).setup().get();

        // rides is reassigned inside the loop, so it is copied into list, which never changes and
        // can therefore be used in the lambdas; it stays null if no CarpoolsFragment is attached.
        RecyclerView rides = null;
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.talranor.carpool.Fragment.userProfile.CarpoolsFragment) rides = f.getView().findViewById(R.id.recycler_view);
        }
        RecyclerView list = rides;
        // Mo has exactly one carpool, so the wait is for a single row.
        StandInServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(CompanyTabTest.rows(list).contains("Mo home"));
        StandInServer.idleUntil(() -> profile.findViewById(R.id.map_layout).isShown());
    }

    @Test
    public void theFriendCircleOfALinkedInUserListsTheColleaguesUsingTheApp() throws Exception {
        String domain = CompanyTabTest.domain();
        String id = CompanyTabTest.colleague("Ola", domain);
        // Ola and Pia share one domain; Quin gets the result of a second domain() call, and the
        // test expects it to differ, which keeps Quin out of Ola's colleagues.
        CompanyTabTest.colleague("Pia", domain);
        CompanyTabTest.colleague("Quin", CompanyTabTest.domain());
        // A linkedin profile matches the "linkedin" loginMode that the friend circle is opened
        // with.
        StandInServer.call("PUT", "/api/users/" + id, "{\"profiles\":[{\"type\":\"linkedin\",\"id\":\"li2\"}]}", null);
        SessionManager.saveUser(RuntimeEnvironment.getApplication(), stored(id));

        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendCircleActivity.class).putExtra("loginMode", "linkedin")).setup().get();

        RecyclerView friends = circle.findViewById(R.id.recycler_view);
        StandInServer.idleUntil(() -> friends.getAdapter() != null);
        java.util.List<String> names = CompanyTabTest.rows(friends);
        // names.toString() is used as the failure message, so a failure shows the actual list.
        assertTrue(names.toString(), names.contains("Pia"));
        assertFalse(names.contains("Quin"));
    }

    @Test
    public void theFaqLiveChatOpensAChatWithTheSupportAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CompanyTabTest.signIn(CompanyTabTest.user("Rui", "rui@" + CompanyTabTest.domain()));
        // The admin id from the server is what the chat intent's extras must contain at the end.
        String admin = new JSONObject(StandInServer.call("GET", "/api/admin", null, null)).getString("admin");
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();

        tap(faq.findViewById(R.id.chat));
        // The tap may start more than one service, so the loop skips ahead to
        // FetchAdminIdForLiveChat; if that service never appears, getNextStartedService returns
        // null and the loop throws.
        Intent fetch = shadowOf(app).getNextStartedService();
        while (!fetch.getComponent().getClassName().equals(FetchAdminIdForLiveChat.class.getName())) {
            fetch = shadowOf(app).getNextStartedService();
        }
        // Robolectric only records started services, so the test builds the IntentService itself
        // and hands it the recorded intent with startCommand(flags 0, startId 1).
        Robolectric.buildIntentService(FetchAdminIdForLiveChat.class, fetch).create().startCommand(0, 1);

        StandInServer.idleUntil(() -> !com.talranor.carpool.storage.PreferenceHelper.getAdminId(app).isEmpty());
        // peekNextStartedActivity leaves the intent in the queue, so the getNextStartedActivity
        // call below still finds the ChatDetailActivity intent.
        StandInServer.idleUntil(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && ChatDetailActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(shadowOf(app).getNextStartedActivity().getExtras().toString().contains(admin));
    }

    /** My carpools, from the Account tab. */
    @Test
    public void myCarpoolsListsTheUsersCarpoolsAndOpensEach() throws Exception {
        String id = CompanyTabTest.user("Sol", "sol@" + CompanyTabTest.domain());
        // Two carpools with different start names, so the list must show two distinct rows.
        for (String from : new String[]{"Sol home", "Sol gym"}) {
            StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"" + from + "\",\"toName\":\"Sol work\",\"visibility\":2,"
                    + "\"loc\":{\"type\":\"LineString\",\"coordinates\":[[14.1,-44.1],[14.0,-44.0]]}}", id);
        }
        CompanyTabTest.signIn(id);
        tap(profileTab().findViewById(R.id.my_pool_tv));
        // The intent recorded from the tap is used to build MyCarpoolActivity, so the activity
        // receives whatever the profile tab put into it.
        com.talranor.carpool.Activity.myCarpools.MyCarpoolActivity mine = Robolectric.buildActivity(
                com.talranor.carpool.Activity.myCarpools.MyCarpoolActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        RecyclerView list = mine.findViewById(R.id.recycler_view);
        StandInServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        java.util.List<String> rows = CompanyTabTest.rows(list);
        assertTrue(rows.contains("Sol home") && rows.contains("Sol gym"));
        // For each position, a new view holder is created and bound outside the list's own layout,
        // so row i's linear_ll exists to be tapped; the Ride sent to PoolDetailActivity under
        // "Carpool" must carry one of the listed start names.
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            tap(row.itemView.findViewById(R.id.linear_ll));
            Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(com.talranor.carpool.Activity.PoolDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertTrue(rows.contains(((com.talranor.carpool.match.Ride) detail.getSerializableExtra("Carpool")).fromName));
        }
    }
}

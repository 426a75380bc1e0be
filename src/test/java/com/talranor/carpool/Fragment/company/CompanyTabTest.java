/*
 * Robolectric tests of the company tab in MainActivity and of EmailActivity, run against
 * StandInServer, which startServer launches before the class's tests. The helpers create users
 * through the server's HTTP API and confirm company e-mails by fetching the server's verify link.
 * signIn saves the server's copy of a user into SessionManager, so the app starts signed in as
 * that user. companyTab pages the main pager to the company tab and returns its
 * CompanyMainFragment, whose current child fragment shows how far the user has got. texts and rows
 * flatten views and adapter items into their visible strings, and each test takes its own domain
 * from domain() so that companies on the shared server stay apart.
 */
package com.talranor.carpool.Fragment.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.Fragment.company.carpool.CompanyCarpools;
import com.talranor.carpool.Fragment.company.circle.CompanyCircle;
import com.talranor.carpool.Fragment.company.main.CompanyMainFragment;
import com.talranor.carpool.Fragment.company.members.CompanyMembers;
import com.talranor.carpool.Fragment.company.settings.CompanySettings;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.storage.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** The company tab, verifying a company e-mail, company carpools, members, leaving. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTabTest {
    /**
     * Counter behind domain(); it is static, so it keeps counting across all tests of the run and
     * no two calls in one run return the same domain.
     */
    private static int next = 0;

    /**
     * Runs once before any test of this class, so every test's HTTP calls find the server running.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Creates a user through POST /api/users with the given name and e-mail and a fixed device
     * entry, and returns the "_id" of the server's reply; the values go into the JSON as they are,
     * so they must not hold quotes or backslashes.
     */
    public static String user(String name, String email) throws Exception {
        return new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"" + name + "\",\"email\":\"" + email
                + "\",\"device\":{\"OS\":1,\"device_id\":\"x\",\"device_name\":\"phone\"}}", null)).getString("_id");
    }

    /** A user whose company e-mail at that domain is confirmed through the server's link. */
    public static String colleague(String name, String domain) throws Exception {
        String id = user(name, name.toLowerCase() + "@home" + domain);
        JSONObject invitation = new JSONObject(StandInServer.call("PUT", "/api/companies/register",
                "{\"user\":\"" + id + "\",\"email\":\"" + name.toLowerCase() + "@" + domain + "\"}", null));
        // Fetching /verify with that code confirms the address on the server, as opening the
        // e-mail's link would.
        StandInServer.call("GET", "/verify?code=" + invitation.getString("code"), null, null);
        return id;
    }

    /**
     * Reads the user back from the server rather than building one locally, so the saved session
     * already holds any company confirmed before the call.
     */
    public static void signIn(String id) throws Exception {
        SessionManager.saveUser(RuntimeEnvironment.getApplication(),
                new User(new JSONObject(StandInServer.call("GET", "/api/users/" + id, null, null))));
    }

    /**
     * Returns a new domain on each call, such as firm1x4821.com for the first call when
     * System.nanoTime() % 100000 is 4821; the counter keeps domains within one run apart, and the
     * time part makes a clash with an earlier run's domains on the same server unlikely.
     */
    public static String domain() {
        return "firm" + (++next) + "x" + System.nanoTime() % 100000 + ".com";
    }

    /**
     * Selecting page 1 of the main pager brings up the company tab; idling the main looper then
     * runs the pending fragment transactions, so that the fragment manager lists it.
     */
    static CompanyMainFragment companyTab(MainActivity activity) {
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returns the first CompanyMainFragment among the activity's fragments; if none is found
        // the test fails with an AssertionError.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CompanyMainFragment) return (CompanyMainFragment) f;
        }
        throw new AssertionError("no company tab");
    }

    /**
     * Collects, depth first, the text of every TextView in the view tree, including subclasses
     * such as Button; a ViewGroup contributes its children's texts in child order, and any other
     * view contributes nothing.
     */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Creates and binds a new view holder for each adapter position, so every item is read even
     * when the list has not been laid out and has no child views; the result holds the texts of
     * all items in order, in one flat list.
     */
    public static List<String> rows(RecyclerView list) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            all.addAll(texts(holder.itemView));
        }
        return all;
    }

    @Test
    public void signedOutTheTabAsksToLogInAndSignedInWithoutCompanyForTheEmail() throws Exception {
        // A bare User is saved as the session, and the tab must then show LoginFragment.
        SessionManager.saveUser(RuntimeEnvironment.getApplication(), new User());
        CompanyMainFragment tab = companyTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(tab.getCurrentFragment() instanceof LoginFragment);

        signIn(user("Lena", "lena" + domain()));
        // A new activity is built so that the tab is set up again for the signed-in user, who has
        // no company yet and so gets EmailFragment.
        tab = companyTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(tab.getCurrentFragment() instanceof EmailFragment);
    }

    @Test
    public void aConfirmedCompanyEmailTurnsTheTabIntoTheCompanyTabs() throws Exception {
        String domain = domain();
        String id = user("Omar", "omar@home" + domain);
        signIn(id);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        CompanyMainFragment tab = companyTab(app.get());
        EmailFragment email = (EmailFragment) tab.getCurrentFragment();
        // Waits until the e-mail field is shown before typing into it.
        StandInServer.idleUntil(() -> email.getView().findViewById(R.id.email_et).isShown());

        ((TextView) email.getView().findViewById(R.id.email_et)).setText("omar@" + domain);
        email.getView().findViewById(R.id.next_button).performClick();
        // Each check moves the main looper clock on by 500 ms so delayed UI work can run, and the
        // wait ends once the verification layout is shown.
        StandInServer.idleUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return email.getView().findViewById(R.id.verify_email_ll).isShown();
        });
        JSONObject stored = new JSONObject(StandInServer.call("GET", "/api/users/" + id, null, null));
        // Sending the address must not by itself give the user a company on the server; the
        // confirmation link is still needed.
        assertTrue(stored.isNull("company"));

        // the user opens the link of the e-mail that the server would have sent, and comes back to the app
        JSONObject invitation = new JSONObject(StandInServer.call("PUT", "/api/companies/register",
                "{\"user\":\"" + id + "\",\"email\":\"omar@" + domain + "\"}", null));
        StandInServer.call("GET", "/verify?code=" + invitation.getString("code"), null, null);
        // The confirmation is made on the server, so pausing and resuming the activity is what
        // lets the tab check the user again.
        app.pause().resume();

        StandInServer.idleUntil(() -> tab.getCurrentFragment() instanceof CompanyCarpools);
        // A confirmed member gets a pager of five company pages with CompanyCarpools as the
        // current one; the later tests reach the others by instantiating index 1 (members), 2
        // (invite), 3 (settings) and 4 (circle).
        assertEquals(5, ((ViewPager) tab.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
        // The session user's company id must be filled in too, not only the screen changed.
        assertFalse(SessionManager.getUser(RuntimeEnvironment.getApplication()).getCompanyId().isEmpty());
    }

    @Test
    public void leavingTheAppRightAfterSendingTheCompanyEmailDoesNotCrashIt() throws Exception {
        String domain = domain();
        signIn(user("Pia", "pia@home" + domain));
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        EmailFragment email = (EmailFragment) companyTab(app.get()).getCurrentFragment();
        StandInServer.idleUntil(() -> email.getView().findViewById(R.id.email_et).isShown());
        ((TextView) email.getView().findViewById(R.id.email_et)).setText("pia@" + domain);
        email.getView().findViewById(R.id.next_button).performClick();
        StandInServer.idleUntil(() -> email.getView().findViewById(R.id.email_sent_tv).isShown());

        // The activity is torn down while the fragment still has delayed work queued from showing
        // the sent message; the test has no assertion and passes if running that work later throws
        // nothing.
        app.pause().stop().destroy();

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500)); // the verify view's delay
    }

    @Test
    public void theCompanyCarpoolsResumedAgainHearEachBroadcastOnce() throws Exception {
        signIn(colleague("Jo", domain()));
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        CompanyMainFragment tab = companyTab(app.get());
        StandInServer.idleUntil(() -> tab.getCurrentFragment() instanceof CompanyCarpools);

        app.pause().resume();

        // One receiver after a pause and resume means the resume did not add a second registration
        // next to the first.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(CompanyCarpools.addCarpoolAction)).size());
    }

    @Test
    public void theCompanyCircleStopsListeningWhilePausedAndListensAgainOnResume() throws Exception {
        signIn(colleague("Kai", domain()));
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = companyTab(app.get()).getView().findViewById(R.id.viewpager);
        // instantiateItem creates the circle page at index 4 even though it is not the current
        // page, so its receiver exists before the pause.
        pager.getAdapter().instantiateItem(pager, 4);
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());

        app.pause();
        // No receiver while paused, exactly one again after resume.
        assertEquals(0, shadow.getReceiversForIntent(new Intent(CompanyCircle.locationAction)).size());
        app.resume();
        assertEquals(1, shadow.getReceiversForIntent(new Intent(CompanyCircle.locationAction)).size());
    }

    @Test
    public void aCompanyEmailSentIsKeptWhenTheScreenClosesBeforeTheServerAnswers() throws Exception {
        String domain = domain();
        signIn(user("Jan", "jan@home" + domain));
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        EmailFragment email = (EmailFragment) companyTab(app.get()).getCurrentFragment();
        StandInServer.idleUntil(() -> email.getView().findViewById(R.id.email_et).isShown());

        ((TextView) email.getView().findViewById(R.id.email_et)).setText("jan@" + domain);
        email.getView().findViewById(R.id.next_button).performClick();
        // The activity is destroyed right after the click, before the server has answered.
        app.pause().stop().destroy();

        // The address must still end up saved in PreferenceHelper; idleUntil keeps idling until it
        // is.
        StandInServer.idleUntil(() -> PreferenceHelper.getCompanyEmail(RuntimeEnvironment.getApplication()).equals("jan@" + domain));
    }

    @Test
    public void anInvalidEmailIsRefusedWithoutCallingTheServer() throws Exception {
        String id = user("Ines", "ines@home" + domain());
        signIn(id);
        EmailFragment email = (EmailFragment) companyTab(Robolectric.buildActivity(MainActivity.class).setup().get()).getCurrentFragment();
        StandInServer.idleUntil(() -> email.getView().findViewById(R.id.email_et).isShown());

        ((TextView) email.getView().findViewById(R.id.email_et)).setText("ines-at-nowhere");
        email.getView().findViewById(R.id.next_button).performClick();
        // A single idle is enough because no server reply is awaited; the form must stay on the
        // e-mail field and not move to the verification layout.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(email.getView().findViewById(R.id.email_et).isShown());
        assertFalse(email.getView().findViewById(R.id.verify_email_ll).isShown());
    }

    @Test
    public void colleaguesSeeEachOtherAmongTheMembersAndTheirCarpools() throws Exception {
        String domain = domain();
        String anna = colleague("Anna", domain);
        String ben = colleague("Ben", domain);
        // Carl confirms a company at another domain, so he must not appear among Anna's members.
        colleague("Carl", domain());
        // Ben's id as the call's last argument makes the carpool his; the coordinates are GeoJSON
        // longitude, latitude pairs.
        StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"Ben home\",\"toName\":\"Office\",\"visibility\":1,"
                + "\"loc\":{\"type\":\"LineString\",\"coordinates\":[[10.1,-40.1],[10.0,-40.0]]}}", ben);
        signIn(anna);

        CompanyMainFragment tab = companyTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        CompanyCarpools carpools = (CompanyCarpools) tab.getCurrentFragment();
        RecyclerView rides = carpools.getView().findViewById(R.id.company_carpool_recycler_view);
        // Waits until the list has an adapter, then reads every bound item through rows.
        StandInServer.idleUntil(() -> rides.getAdapter() != null);
        assertTrue(rows(rides).contains("Ben home"));
        carpools.getView().findViewById(R.id.search_carpool_tv).performClick();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(search.getComponent().getClassName().endsWith("SearchCarpoolActivity"));
        // The search screen opens limited to the signed-in user's company, which is passed as the
        // companyId extra.
        assertEquals(SessionManager.getUser(RuntimeEnvironment.getApplication()).getCompanyId(), search.getStringExtra("companyId"));

        // Instantiating page 1 creates the members fragment, whose list fills on its own.
        CompanyMembers members = (CompanyMembers) ((ViewPager) tab.getView().findViewById(R.id.viewpager)).getAdapter()
                .instantiateItem(tab.getView().findViewById(R.id.viewpager), 1);
        RecyclerView people = members.getView().findViewById(R.id.recycler_view);
        StandInServer.idleUntil(() -> people.getAdapter() != null);
        List<String> names = rows(people);
        assertTrue(names.contains("Anna") && names.contains("Ben"));
        assertFalse(names.contains("Carl"));

        // each member is a row of its own height, and tapping it opens that member's profile
        StandInServer.idleUntil(() -> people.getChildCount() == 2);
        // The rows may come in either order, so Ben's row is child 0 if its texts include his
        // name, and child 1 otherwise.
        View row = people.getChildAt(texts(people.getChildAt(0)).contains("Ben") ? 0 : 1);
        row.findViewById(R.id.linear_ll).performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.talranor.carpool.Activity.UserProfileDetail.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the whole User as a serializable extra.
        assertEquals("Ben", ((User) profile.getSerializableExtra("user")).getName());
    }

    @Test
    public void leavingTheCompanyClearsItOnTheServerAndReturnsTheTabToTheEmail() throws Exception {
        String id = colleague("Dana", domain());
        signIn(id);
        CompanyMainFragment tab = companyTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        // Page 3 is the settings page, which holds the leave button.
        CompanySettings settings = (CompanySettings) pager.getAdapter().instantiateItem(pager, 3);

        settings.getView().findViewById(R.id.logout_button).performClick();

        // After leaving, the tab must fall back to EmailFragment, the server's user must have no
        // company and the saved session's company id must be empty.
        StandInServer.idleUntil(() -> tab.getCurrentFragment() instanceof EmailFragment);
        assertTrue(new JSONObject(StandInServer.call("GET", "/api/users/" + id, null, null)).isNull("company"));
        assertTrue(SessionManager.getUser(RuntimeEnvironment.getApplication()).getCompanyId().isEmpty());
    }

    @Test
    public void inviteSharesTheInvitationThroughTheChosenApp() throws Exception {
        signIn(colleague("Eve", domain()));
        CompanyMainFragment tab = companyTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        // Page 2 is the invite page, where each button shares the invitation through one app.
        Fragment invite = (Fragment) pager.getAdapter().instantiateItem(pager, 2);

        invite.getView().findViewById(R.id.whatsapp_layout).performClick();

        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share is an ACTION_SEND aimed at that app's package, with a text that begins with
        // the inviter's name.
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.whatsapp", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Eve invites you"));
    }

    @Test
    public void theCompanyCircleShowsNearbyCarpoolsOfOtherCompaniesOnly() throws Exception {
        // Two domains: Fox's company uses the other one, while Gil and the signed-in Hugo share
        // mine.
        String mine = domain(), other = domain();
        String fox = colleague("Fox", other);
        String gil = colleague("Gil", mine);
        // Both carpools use the same line, which ends at longitude 13.0, latitude -43.0, the spot
        // where the device's last location is then put.
        StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"Fox start\",\"toName\":\"Fox end\",\"visibility\":1,"
                + "\"loc\":{\"type\":\"LineString\",\"coordinates\":[[13.1,-43.1],[13.0,-43.0]]}}", fox);
        StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"Gil start\",\"toName\":\"Gil end\",\"visibility\":1,"
                + "\"loc\":{\"type\":\"LineString\",\"coordinates\":[[13.1,-43.1],[13.0,-43.0]]}}", gil);
        android.location.Location here = new android.location.Location("test");
        here.setLatitude(-43.0);
        here.setLongitude(13.0);
        com.talranor.carpool.utils.helpers.ViewUtils.setLastLocation(here);
        // Hugo signs in last, after the carpools exist and the location is set.
        signIn(colleague("Hugo", mine));

        CompanyMainFragment tab = companyTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        // Page 4 is the circle page.
        Fragment circle = (Fragment) pager.getAdapter().instantiateItem(pager, 4);
        RecyclerView rides = circle.getView().findViewById(R.id.company_carpool_recycler_view);
        StandInServer.idleUntil(() -> rides.getAdapter() != null);

        List<String> shown = rows(rides);
        assertTrue(shown.toString(), shown.contains("Fox start"));
        // The row must also show Fox's company name, expected as the part of the domain before the
        // first dot with a capital F, so firm2x4821.com gives Firm2x4821.
        assertTrue(shown.toString(), shown.contains("F" + other.substring(1, other.indexOf('.'))));
        // Gil's carpool belongs to the signed-in user's own company and must be left out.
        assertFalse(shown.contains("Gil start"));
    }

    @Test
    public void aRecycledCircleRowShowsItsOwnRideAndOneWithoutACompanyClearsTheLogoAndOpens() throws Exception {
        String kim = colleague("Kim", domain());
        // Kim posts two rides that differ as the later binds need: the first has a null company
        // and timestamp 1000, the second has a car and a car type.
        for (String ride : new String[]{"\"fromName\":\"No company\",\"company\":null,\"timestamp\":\"1000\"", "\"fromName\":\"Kim start\",\"hasCar\":true,\"carType\":\"sedan\""}) {
            StandInServer.call("POST", "/api/carpools", "{" + ride + ",\"toName\":\"Kim end\",\"visibility\":1,"
                    + "\"loc\":{\"type\":\"LineString\",\"coordinates\":[[16.1,-46.1],[16.0,-46.0]]}}", kim);
        }
        android.location.Location here = new android.location.Location("test");
        here.setLatitude(-46.0);
        here.setLongitude(16.0);
        com.talranor.carpool.utils.helpers.ViewUtils.setLastLocation(here);
        // Lou's company is at a different domain, so Kim's rides count as another company's rides
        // in Lou's circle.
        signIn(colleague("Lou", domain()));
        CompanyMainFragment tab = companyTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        RecyclerView rides = ((Fragment) pager.getAdapter().instantiateItem(pager, 4)).getView().findViewById(R.id.company_carpool_recycler_view);
        StandInServer.idleUntil(() -> rides.getAdapter() != null);

        // one holder: the banner row, then Kim's newest ride (with the company's logo and a car type the list has no icon for), then the one without a company
        RecyclerView.ViewHolder row = rides.getAdapter().createViewHolder(rides, 0);
        rides.getAdapter().bindViewHolder(row, 0);
        rides.getAdapter().bindViewHolder(row, 1);
        // After binding position 1, the row's ll layout must be visible.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.ll).getVisibility());
        ImageView logo = row.itemView.findViewById(R.id.company_icon);
        // Waits until the logo has been set on the image view.
        StandInServer.idleUntil(() -> logo.getDrawable() != null);
        // Binding the same holder again, now to position 2 (the ride with no company), must clear
        // the logo left from position 1 and make the row open that ride.
        rides.getAdapter().bindViewHolder(row, 2);
        assertNull(logo.getDrawable());
        row.itemView.findViewById(R.id.linear_ll).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The opened screen receives the ride as the serializable Carpool extra.
        assertEquals("No company", ((com.talranor.carpool.match.Ride) opened.getSerializableExtra("Carpool")).fromName);
    }

    @Test
    public void theEmailScreenClosesOnceTheCompanyIsConfirmedAndItsHelpShowsTheTutorial() throws Exception {
        String domain = domain();
        String id = user("Ida", "ida@home" + domain);
        signIn(id);
        ActivityController<com.talranor.carpool.Activity.company.EmailActivity> screen =
                Robolectric.buildActivity(com.talranor.carpool.Activity.company.EmailActivity.class).setup();

        // Clicking help on EmailActivity on its own shows a dialog whose message is the
        // tutorial_company string.
        shadowOf(screen.get()).clickMenuItem(R.id.help);
        assertEquals(screen.get().getString(R.string.tutorial_company), shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getMessage().toString());

        JSONObject invitation = new JSONObject(StandInServer.call("PUT", "/api/companies/register",
                "{\"user\":\"" + id + "\",\"email\":\"ida@" + domain + "\"}", null));
        StandInServer.call("GET", "/verify?code=" + invitation.getString("code"), null, null);
        // The address is confirmed on the server, and pausing and resuming lets the screen see it;
        // the screen must then finish itself.
        screen.pause().resume();
        StandInServer.idleUntil(() -> screen.get().isFinishing());
    }
}

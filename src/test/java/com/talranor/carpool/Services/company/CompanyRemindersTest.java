/*
 * Tests the company reminders. CompanyNotifications, run by hand, schedules an AlarmManager alarm
 * whose TimerReciever broadcast carries a type chosen from the signed-in user's company state.
 * Firing that broadcast starts the service for the type, which posts its notification. In these
 * tests a company member gets the digest, and a user without a company gets the feature reminder.
 * That switches to the confirmation reminder once a company email is stored in PreferenceHelper.
 * Users and colleagues come from CompanyTabTest helpers backed by StandInServer.
 */
package com.talranor.carpool.Services.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.Fragment.company.CompanyTabTest;
import com.talranor.carpool.Reciever.TimerReciever;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.storage.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The company reminders and the digest: the alarms after login and what each shows when it fires. */
@RunWith(RobolectricTestRunner.class)
public class CompanyRemindersTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Runs CompanyNotifications once and reads the last alarm in the scheduled list, since earlier
     * runs in the same test leave their alarms there. The broadcast's action must be the
     * receiver's class name. The returned type extra is 0 when the extra is absent.
     */
    private static int alarmType(Application app) {
        Robolectric.buildIntentService(CompanyNotifications.class).create().get().onHandleIntent(new Intent());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        Intent fired = shadowOf(alarms.get(alarms.size() - 1).operation).getSavedIntent();
        assertEquals("com.talranor.carpool.Reciever.TimerReciever", fired.getAction());
        assertEquals(TimerReciever.class.getName(), fired.getComponent().getClassName());
        return fired.getIntExtra("type", 0);
    }

    /** Fires the alarm as the system would: the timer receiver starts the service of its type, which runs. */
    private static void fire(Application app, int type) throws Exception {
        // The receiver turns the type into a started service. Its class is loaded by name, so any
        // of the reminder services can be built the same way.
        new TimerReciever().onReceive(app, new Intent(TimerReciever.TIMER_ACTION).putExtra("type", type));
        Intent started = shadowOf(app).getNextStartedService();
        Class<?> service = Class.forName(started.getComponent().getClassName());
        android.app.IntentService running = Robolectric.buildIntentService(
                (Class<android.app.IntentService>) service, started).create().get();
        // onHandleIntent is protected in IntentService, so it is looked up by reflection and made
        // accessible before being invoked with the started intent.
        java.lang.reflect.Method handle = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(running, started);
    }

    /**
     * Flattens each notification into "title | text", followed by one "action <title>" entry per
     * action button. Tests can then match both content and buttons as strings.
     */
    private static List<String> notificationTexts(Application app) {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            texts.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            if (n.actions != null) for (Notification.Action a : n.actions) texts.add("action " + a.title);
        }
        return texts;
    }

    @Test
    public void theAlarmAfterLoginDependsOnTheCompanyState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fay is a colleague under a fresh domain. Her server record, loaded as the session user,
        // yields the digest alarm.
        SessionManager.saveUser(app, new User(new org.json.JSONObject(StandInServer.call("GET", "/api/users/"
                + CompanyTabTest.colleague("Fay", CompanyTabTest.domain()), null, null))));
        assertEquals(TimerReciever.TYPE_DIGEST, alarmType(app));
    }

    @Test
    public void withoutACompanyTheFeatureReminderIsScheduledAndPendingEmailTheConfirmation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CompanyTabTest.signIn(CompanyTabTest.user("Gus", "gus@" + CompanyTabTest.domain()));
        assertEquals(TimerReciever.TYPE_FEATURE_REMINDER, alarmType(app));
        // Storing a company email switches the next scheduled alarm from the feature reminder to
        // the confirmation reminder.
        PreferenceHelper.setCompanyEmail(app, "gus@" + CompanyTabTest.domain());
        assertEquals(TimerReciever.TYPE_CONFIRMATION_REMINDER, alarmType(app));
    }

    @Test
    public void theDigestCountsTheColleaguesAndTheirCarpools() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String domain = CompanyTabTest.domain();
        // Hal, Ivy and Jon share the domain, and Ivy posts one carpool with visibility 1. Hal then
        // signs in, so the digest reports 3 colleagues and 1 carpool.
        String hal = CompanyTabTest.colleague("Hal", domain);
        String ivy = CompanyTabTest.colleague("Ivy", domain);
        CompanyTabTest.colleague("Jon", domain);
        StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"Ivy home\",\"toName\":\"Office\",\"visibility\":1,"
                + "\"loc\":{\"type\":\"LineString\",\"coordinates\":[[11.1,-41.1],[11.0,-41.0]]}}", ivy);
        CompanyTabTest.signIn(hal);

        fire(app, TimerReciever.TYPE_DIGEST);

        StandInServer.idleUntil(() -> !notificationTexts(app).isEmpty());
        String text = notificationTexts(app).get(0);
        assertTrue(text, text.contains("3 of your colleagues have joined.") && text.contains("Check out 1 available carpools"));

        Notification digest = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Opening the digest's content intent must show MainActivity with the pager on page index
        // 1.
        com.talranor.carpool.Activity.main.v3.MainActivity opened = Robolectric.buildActivity(com.talranor.carpool.Activity.main.v3.MainActivity.class,
                shadowOf(digest.contentIntent).getSavedIntent()).setup().get();
        assertEquals(1, ((android.support.v4.view.ViewPager) opened.findViewById(com.talranor.carpool.Activity.R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void theFeatureAndConfirmationRemindersShowTheirNotifications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CompanyTabTest.signIn(CompanyTabTest.user("Kim", "kim@" + CompanyTabTest.domain()));

        fire(app, TimerReciever.TYPE_FEATURE_REMINDER);
        // The confirmation reminder needs a company email, so it is stored between the two fires.
        PreferenceHelper.setCompanyEmail(app, "kim@" + CompanyTabTest.domain());
        fire(app, TimerReciever.TYPE_CONFIRMATION_REMINDER);

        // Two notifications give two "title | text" entries, so waiting for at least three means
        // an action entry such as Resend Email has also appeared.
        StandInServer.idleUntil(() -> notificationTexts(app).size() >= 3);
        List<String> texts = notificationTexts(app);
        assertTrue(texts.toString(), texts.contains("action Resend Email"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(app.getString(com.talranor.carpool.Activity.R.string.company_feature_desc))));
    }

    @Test
    public void aUserWhoseRemindersCannotBeScheduledStaysSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User me = new User();
        me.setName("Lee");
        // A user with no id and a null company id is run through CompanyNotifications. Afterwards
        // the session must still hold this user, checked by name.
        me.setCompanyId(null);
        SessionManager.saveUser(app, me);

        Robolectric.buildIntentService(CompanyNotifications.class).create().get().onHandleIntent(new Intent());

        assertEquals("Lee", SessionManager.getUser(app).getName());
    }
}

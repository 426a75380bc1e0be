/*
 * Tests the app-update check against StandInServer. Each test sets the version the server serves
 * with a PUT, starts CheckAppVersionService, and reads every notification the shadowed
 * NotificationManager holds afterwards. The first test follows the whole cycle: AppInitializer
 * starts the service, and its single notification links to AppConfig.playStoreUrl. A TimerReciever
 * alarm is scheduled, and firing it again shows nothing until the stored update time is moved back
 * past a week. StandInServer is started before any test because every helper goes through it.
 */
package com.talranor.carpool.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.Reciever.TimerReciever;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.utils.AppInitializer;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.notification.NotificationHelper;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app-update check. */
@RunWith(RobolectricTestRunner.class)
public class CheckAppVersionServiceTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Creates the service with the given intent and delivers one start command (flags 0, start id
     * 1). It then lets StandInServer work until 1.5 s of wall-clock time have passed, so the
     * version request can answer and any notification be posted. The returned list is everything
     * the notification manager holds, not only what this call added.
     */
    private static List<Notification> check(Intent intent) throws Exception {
        Robolectric.buildService(CheckAppVersionService.class, intent).create().startCommand(0, 1);
        long until = System.currentTimeMillis() + 1500;
        StandInServer.idleUntil(() -> System.currentTimeMillis() > until);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * The version string is placed into the JSON body as is, so it must be plain text without
     * quotes, such as "9".
     */
    private static void serve(String version) throws Exception {
        StandInServer.call("PUT", "/api/version/android", "{\"version\":\"" + version + "\"}", null);
    }

    @Test
    public void aNewerVersionIsNotifiedOnceAWeekAndTheWeeklyAlarmChecksAgain() throws Exception {
        serve("9");
        Application app = RuntimeEnvironment.getApplication();
        new AppInitializer(app).start();
        Intent started;
        // AppInitializer can start several services, so the queue is read past the others until
        // the intent for CheckAppVersionService turns up. That intent is handed to check so the
        // run uses the same extras.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!CheckAppVersionService.class.getName().equals(started.getComponent().getClassName()));

        List<Notification> shown = check(started);

        assertEquals(1, shown.size());
        // Tapping the update notification must open the store page: the saved intent's data URI
        // equals AppConfig.playStoreUrl.
        assertEquals(AppConfig.playStoreUrl, shadowOf(shown.get(0).contentIntent).getSavedIntent().getData().toString());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's PendingIntent is unwrapped to the broadcast it would send.
        // That broadcast is kept and replayed below as the weekly trigger.
        Intent timer = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(TimerReciever.TIMER_ACTION, timer.getAction());
        assertEquals(TimerReciever.class.getName(), timer.getComponent().getClassName());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Notifications are cleared first, so the count below reflects only this run. The same
        // timer broadcast restarts the check, but right after the first notice it must show
        // nothing.
        new TimerReciever().onReceive(app, timer);
        assertEquals(0, check(shadowOf(app).getNextStartedService()).size());

        // Backdating the last update notice by 8 days (8 × 24 × 60 × 60 × 1000 = 691,200,000 ms)
        // puts it beyond one week, so the next timer-started check notifies again.
        NotificationHelper.setAppUpdateTime(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000, app);
        new TimerReciever().onReceive(app, timer);
        assertEquals(1, check(shadowOf(app).getNextStartedService()).size());
    }

    @Test
    public void noUpdateIsNotifiedWhenTheServedVersionIsNotAheadByMoreThanTheThreshold() throws Exception {
        // With "5" served, a check started from a plain service intent must post nothing.
        serve("5");
        assertTrue(check(new Intent(RuntimeEnvironment.getApplication(), CheckAppVersionService.class)).isEmpty());
    }
}

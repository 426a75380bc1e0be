/*
 * Robolectric tests that drive the app's boot, connectivity and timer receivers, its background
 * jobs and services, and a screen change, then check what the shadowed application recorded:
 * pending jobs, the queue of started services, sent broadcasts and the app-running preference.
 * Each test either sends a system broadcast or calls a receiver or service directly, and advances
 * the main looper where the work is posted to it. StandInServer is started once for the whole
 * class, before any test.
 */
package com.talranor.carpool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.SearchCarpoolActivity;
import com.talranor.carpool.Activity.placesSuggestion.PlacesSuggestionActivity;
import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.Reciever.NetworkChangeReciever;
import com.talranor.carpool.Reciever.TimerReciever;
import com.talranor.carpool.Services.CheckAppVersionService;
import com.talranor.carpool.Services.FetchCarpoolsFromLocalStorage;
import com.talranor.carpool.Services.FetchLocationFromGeoip;
import com.talranor.carpool.Services.ScheduleNetConnectionChargingService;
import com.talranor.carpool.Services.ScheduleNetConnectionService;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.helpers.ViewUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start in the background and the system events it answers. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundStartTest {
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void bootCompletedSchedulesTheBackgroundJobsAndLoadsTheSavedCarpools() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Robolectric delivers the sent broadcast to receivers only when the main looper runs, so
        // it is idled before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> jobs = new ArrayList<>();
        for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            jobs.add(job.getService().getClassName());
        }
        assertTrue(jobs.contains(ScheduleNetConnectionService.class.getName()));
        assertTrue(jobs.contains(ScheduleNetConnectionChargingService.class.getName()));
        List<String> services = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so this loop empties the queue and
        // collects every service started since the app was created.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            services.add(started.getComponent().getClassName());
        }
        assertTrue(services.contains(FetchCarpoolsFromLocalStorage.class.getName()));
    }

    @Test
    public void theNetworkJobFindsTheLocationByIpWhenTheDeviceHasNone() throws Exception {
        ViewUtils.setDeviceLocation(null);
        // The job is started by hand, with null JobParameters, instead of through the scheduler;
        // with no device location set it should start the geoip service.
        Robolectric.buildService(ScheduleNetConnectionService.class).create().get().onStartJob(null);
        Intent geoip = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            // A later matching intent overwrites an earlier one, so the last geoip start is kept
            // and its extras reach the service built below.
            if (started.getComponent().getClassName().equals(FetchLocationFromGeoip.class.getName())) geoip = started;
        }

        // startCommand(0, 1) passes flags 0 and start id 1, as a first start of the service would.
        Robolectric.buildService(FetchLocationFromGeoip.class, geoip).create().startCommand(0, 1);
        // The check moves the main looper's clock one second per call and reports true once a
        // location has been stored.
        StandInServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ViewUtils.getDeviceLocation() != null;
        });

        // Both coordinates must match to within 1e-6 degrees.
        assertEquals(12.9755, ViewUtils.getDeviceLocation().getLatitude(), 1e-6);
        assertEquals(77.6069, ViewUtils.getDeviceLocation().getLongitude(), 1e-6);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> MainFragment.LOCATION_ENABLED.equals(i.getAction())));
    }

    @Test
    public void aNetworkComingBackTellsTheVisibleHomeScreen() {
        // The app is marked running first, the state in which this test expects the receiver to
        // tell MainFragment.
        PreferenceHelper.setAppRunning(app, true);
        // The receiver is called directly, so no looper idling is needed before its broadcasts are
        // recorded.
        new NetworkChangeReciever().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> MainFragment.NETWORK_CONNECTED.equals(i.getAction())));
    }

    @Test
    public void theTimerStartsTheServiceOfItsType() {
        new TimerReciever().onReceive(app, new Intent(TimerReciever.TIMER_ACTION).putExtra("type", TimerReciever.TYPE_APP_VERSION));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CheckAppVersionService.class.getName(), started.getComponent().getClassName());
        // The default false makes the check fail if the service was started without the extra.
        assertTrue(started.getBooleanExtra("fromTimerReciever", false));
    }

    @Test
    public void goingFromOneScreenToTheNextKeepsTheAppInTheForeground() {
        ActivityController<SearchCarpoolActivity> search = Robolectric.buildActivity(SearchCarpoolActivity.class).setup();
        // The click is expected to start PlacesSuggestionActivity for a result, which is read back
        // below.
        search.get().findViewById(R.id.source_tv).performClick();

        search.pause(); // the place search opens over the search screen, which stops after it shows
        // The next screen is built from the very intent the search screen sent, so it gets the
        // same extras.
        Robolectric.buildActivity(PlacesSuggestionActivity.class, shadowOf(search.get()).getNextStartedActivityForResult().intent).setup();
        search.stop();
        // Three seconds of main-looper time let delayed work from the pause and stop run, so a
        // flag cleared late would still be caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(PreferenceHelper.isAppRunning(app));
    }
}

/*
 * Tests carpool recommendations end to end against StandInServer. Helpers create users and
 * carpools on the server, then drive CreateCarpoolActivity, RecommendedCarpoolService,
 * RecommendCarpoolNotificationJobService and RecommendedCarpoolActivity in the order the app
 * reaches them. Creating a carpool leads through MoreInfo to a screen listing other users'
 * carpools on the same route, leaving out the owner's own. The weekly job, scheduled by
 * AppInitializer, posts one notification counting matches on a route of the user, or none when no
 * other user's carpool matches. Each route test takes a fresh latitude from the shared
 * nextLatitude, so carpools left on the server by earlier tests sit far from its own.
 */
package com.talranor.carpool.Services.carpoolRecommendation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.talranor.carpool.Activity.MoreInfo;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.createCarpool.v3.CreateCarpoolActivity;
import com.talranor.carpool.Activity.recommendedCarpools.RecommendedCarpoolActivity;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.AppInitializer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recommended carpools after creating one and the weekly "carpools match your route", scheduled at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {
    /**
     * Raised by 2 degrees in each route test, giving 42.0, 44.0 and so on. Each route is only 0.05
     * degrees long, so routes of different tests stay apart.
     */
    private static double nextLatitude = 40.0;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Creates a server user whose email has System.nanoTime() appended, which keeps it unique
     * across tests. When signIn is true, a User holding just this id and name is saved as the
     * session user. Returns the server id either way.
     */
    public static String user(String name, boolean signIn) throws Exception {
        String id = new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"" + name + "\",\"email\":\"" + name
                + System.nanoTime() + "@example.com\"}", null)).getString("_id");
        if (signIn) {
            User me = new User();
            me.setId(id);
            me.setName(name);
            SessionManager.saveUser(RuntimeEnvironment.getApplication(), me);
        }
        return id;
    }

    /** A carpool on the route from (lat, 10) to (lat + 0.05, 10). */
    public static JSONObject carpool(String userId, double lat, String from, String to, String startTime) throws Exception {
        // Coordinates are GeoJSON longitude, latitude pairs, written end point first: [[10, lat +
        // 0.05], [10, lat]]. The carpool is posted as userId, the last argument of call.
        return new JSONObject(StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"" + from + "\",\"toName\":\"" + to
                + "\",\"startTime\":\"" + startTime
                + "\",\"loc\":{\"type\":\"LineString\",\"coordinates\":[[10.0," + (lat + 0.05) + "],[10.0," + lat + "]]}}", userId));
    }

    /**
     * Forces an exact 1080×1920 measure and layout so the RecyclerView binds its visible rows,
     * then collects each row's tv_source text. Only rows laid out within that area are counted.
     */
    private static List<String> rows(RecyclerView list) {
        list.measure(1080 | android.view.View.MeasureSpec.EXACTLY, 1920 | android.view.View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_source)).getText().toString());
        }
        return texts;
    }

    @Test
    public void creatingACarpoolRecommendsOthersOnTheRouteButNotTheOwnersOwn() throws Exception {
        // Moves the shared latitude on by 2 degrees and uses the new value, for example 40.0
        // becoming 42.0 in the first route test run.
        double lat = nextLatitude += 2;
        Application app = RuntimeEnvironment.getApplication();
        String owner = user("Omar", false);
        StandInServer.call("PUT", "/api/users/" + owner, "{\"contact\":\"+15550123\",\"profiles\":[{\"type\":\"linkedin\",\"id\":\"li-omar\"}]}", null);
        SessionManager.saveUser(app, new User(new JSONObject(StandInServer.call("GET", "/api/users/" + owner, null, null))));
        // Pia's carpool lies exactly on the route being created, and Omar's older one is 0.01
        // degrees north. Only Pia's may be recommended, because the owner's own carpool is
        // excluded.
        carpool(user("Pia", false), lat, "Pia's start", "Pia's end", "9:00");
        carpool(owner, lat + 0.01, "Omar's older", "end", "9:00");
        // The extras describe a route picked in search: place names plus start and end coordinates
        // matching the carpools above.
        Bundle route = new Bundle();
        route.putBoolean("comingFromSearch", true);
        route.putString("source", "Omar's new");
        route.putString("destination", "end");
        route.putDouble("fromLat", lat);
        route.putDouble("fromLon", 10.0);
        route.putDouble("toLat", lat + 0.05);
        route.putDouble("toLon", 10.0);
        CreateCarpoolActivity create = Robolectric.buildActivity(CreateCarpoolActivity.class, new Intent(app, CreateCarpoolActivity.class).putExtras(route)).setup().get();

        create.findViewById(R.id.create_carpool_btn).performClick();
        // Each polling round advances the main looper by one second so posted UI work runs.
        // Polling stops once the create flow has started an activity, the MoreInfo intent taken
        // next.
        StandInServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent moreInfo = shadowOf(app).getNextStartedActivity();
        Intent started;
        // Skips other started services until the one for RecommendedCarpoolService. That service's
        // onHandleIntent is then run by hand, and the test waits for its static
        // recommendedCarpools list to fill.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!RecommendedCarpoolService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildIntentService(RecommendedCarpoolService.class, started).create().get().onHandleIntent(started);
        StandInServer.idleUntil(() -> !RecommendedCarpoolService.recommendedCarpools.isEmpty());
        // Pressing back on MoreInfo starts the next activity, which is built below as
        // RecommendedCarpoolActivity.
        Robolectric.buildActivity(MoreInfo.class, moreInfo).setup().get().onBackPressed();

        RecommendedCarpoolActivity screen = Robolectric.buildActivity(RecommendedCarpoolActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(java.util.Collections.singletonList("Pia's start"), rows(screen.findViewById(R.id.recommended_recycler_view)));
    }

    /** The background work a signed-in user's app start schedules holds the job service; the services it started are let go. */
    public static void scheduledAtStart(Class<?> jobService) {
        // AppInitializer registers jobs with the JobScheduler, and the service class name of each
        // pending job is collected for the check.
        Application app = RuntimeEnvironment.getApplication();
        new AppInitializer(app).start();
        List<String> jobs = new ArrayList<>();
        for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            jobs.add(job.getService().getClassName());
        }
        assertTrue(jobs.contains(jobService.getName()));
        // Drains the started-service queue so services started by AppInitializer don't show up
        // later in the same test as the next started service.
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    /**
     * After checking that the job is scheduled, runs the weekly job once directly with null
     * JobParameters. It waits until the job reports itself finished, then returns all posted
     * notifications.
     */
    private static List<Notification> weeklyJob() throws Exception {
        scheduledAtStart(RecommendCarpoolNotificationJobService.class);
        RecommendCarpoolNotificationJobService job = Robolectric.buildService(RecommendCarpoolNotificationJobService.class).create().get();
        job.onStartJob(null);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StandInServer.idleUntil(() -> shadowOf(job).getIsJobFinished());
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void weeklyJobNotifiesTheCarpoolsOnTheUsersLatestRouteAndItsTapOpensThem() throws Exception {
        double lat = nextLatitude += 2;
        String me = user("Ines", true);
        // The notification must describe the 18:30 Home to Office carpool, even though the 8:00
        // Old start carpool was created after it. Jon's carpool on that route and Kai's, 0.01
        // degrees off, are the 2 matches.
        carpool(me, lat + 1, "Home", "Office", "18:30");
        carpool(me, lat, "Old start", "Old end", "8:00");
        carpool(user("Jon", false), lat + 1, "Jon's start", "Jon's end", "18:00");
        carpool(user("Kai", false), lat + 1.01, "Kai's start", "Kai's end", "19:00");

        List<Notification> shown = weeklyJob();

        assertEquals(1, shown.size());
        assertEquals("2 carpools match your route", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("From Home to Office", shadowOf(shown.get(0)).getContentText().toString());
        // A tap is replayed by building RecommendedCarpoolActivity from the notification's saved
        // content intent. Its list must hold exactly Jon's and Kai's carpools, in any order.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        RecommendedCarpoolActivity screen = Robolectric.buildActivity(RecommendedCarpoolActivity.class, tap).setup().get();
        List<String> listed = rows(screen.findViewById(R.id.recommended_recycler_view));
        assertEquals(2, listed.size());
        assertTrue(listed.contains("Jon's start") && listed.contains("Kai's start"));
    }

    @Test
    public void weeklyJobShowsNothingForAUserWithNoCarpool() throws Exception {
        // A signed-in user with no carpool gets no notification at all.
        user("Nia", true);
        assertEquals(0, weeklyJob().size());
    }

    @Test
    public void weeklyJobFinishesWithNothingWhenOnlyTheUsersOwnCarpoolsMatch() throws Exception {
        double lat = nextLatitude += 2;
        // The only carpool near this route is the user's own, so the job must finish without
        // notifying.
        carpool(user("Ola", true), lat, "Ola's start", "Ola's end", "8:00");
        assertEquals(0, weeklyJob().size());
    }
}

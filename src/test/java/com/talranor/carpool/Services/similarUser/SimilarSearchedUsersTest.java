/*
 * Checks end to end the weekly notification about people searching a user's route. It seeds a
 * carpool and searches on the server through RecommendationsTest helpers and checks that the job
 * is scheduled at start. It then runs the job and the intent service the job starts by hand, and
 * opens the notification's tap intent on SimilarSearchUserActivity. Latitude -50 keeps this data
 * clear of the other tests' areas.
 */
package com.talranor.carpool.Services.similarUser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.SimilarSearchUserActivity;
import com.talranor.carpool.Services.carpoolRecommendation.RecommendationsTest;
import com.talranor.carpool.StandInServer;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weekly "people searching your route" notification, scheduled at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SimilarSearchedUsersTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Posts a search as that user, a LineString at longitude 10 from lat + 0.05 down to lat, with
     * points in [longitude, latitude] order.
     */
    private static void search(String userId, double lat) throws Exception {
        StandInServer.call("POST", "/api/searches", "{\"user\":\"" + userId + "\",\"fromName\":\"A\",\"toName\":\"B\",\"loc\":{\"type\":\"LineString\","
                + "\"coordinates\":[[10.0," + (lat + 0.05) + "],[10.0," + lat + "]]}}", userId);
    }

    @Test
    public void weeklyJobNotifiesThePeopleWhoSearchedTheUsersRouteAndItsTapListsThem() throws Exception {
        double lat = -50.0;
        String me = RecommendationsTest.user("Uma", true);
        RecommendationsTest.carpool(me, lat, "Home", "Office", "9:00");
        // Four searches: Uma's own, Vic about 1.1 km off, Wes on the same line and Far a degree,
        // about 111 km, away; the text and the list must each count two of them.
        search(me, lat);
        search(RecommendationsTest.user("Vic", false), lat + 0.01);
        search(RecommendationsTest.user("Wes", false), lat);
        search(RecommendationsTest.user("Far", false), lat + 1);

        Application app = RuntimeEnvironment.getApplication();
        RecommendationsTest.scheduledAtStart(SimilarSearchedCarpoolUserJobService.class);
        Robolectric.buildService(SimilarSearchedCarpoolUserJobService.class).create().get().onStartJob(null);
        // Takes the first started service, which must be the intent the job just started, and
        // handles it directly, because Robolectric does not run started services.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(SimilarSearchedCarpoolUserIntentService.class, started).create().get().onHandleIntent(started);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StandInServer.idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals("2 people search carpools from Home to Office", shadowOf(shown.get(0)).getContentText().toString());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        SimilarSearchUserActivity screen = Robolectric.buildActivity(SimilarSearchUserActivity.class, tap).setup().get();
        // The list screen opened from the tap must show the same two users that the text counts.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.user_recycler_view)).getAdapter().getItemCount());
    }
}

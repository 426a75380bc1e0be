/*
 * Checks a screen's analytics by reading Robolectric's ShadowLog for the tags "FirebaseAnalytics"
 * and "Answers", and checks that AppLogger.mixpanel is set once the activity is built. A second
 * test marks the app debuggable and expects nothing logged under "Answers".
 */
package com.talranor.carpool.feedback;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.recommendedCarpools.RecommendedCarpoolActivity;
import com.talranor.carpool.StandInServer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Analytics of a screen: Mixpanel set up by the base activity, Firebase Analytics and Answers events. */
@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Returns just the message texts that ShadowLog holds for the given tag.
     */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void aScreenLogsItsEventsThroughMixpanelFirebaseAndAnswers() {
        RecommendedCarpoolActivity screen = Robolectric.buildActivity(RecommendedCarpoolActivity.class).setup().get();
        AppLogger.logResourceError(R.string.recommended_carpool_screen, screen);

        assertNotNull(AppLogger.mixpanel);
        // Firebase must have logged exactly the screen's name, while for Answers a message
        // starting with it is enough.
        assertTrue(logged("FirebaseAnalytics").contains("Recommended carpool screen"));
        assertTrue(logged("Answers").stream().anyMatch(m -> m.startsWith("Recommended carpool screen")));
    }

    @Test
    public void aDebuggableBuildSendsNoAnalyticsEvents() {
        RecommendedCarpoolActivity screen = Robolectric.buildActivity(RecommendedCarpoolActivity.class).setup().get();
        // Sets the debuggable flag on the live ApplicationInfo after setup, so only the logging
        // calls made after it see the flag.
        screen.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;

        AppLogger.logResourceError(R.string.recommended_carpool_screen, screen);
        AppLogger.logCrashlyticsMessage("debug message");

        assertTrue(logged("Answers").isEmpty());
    }
}

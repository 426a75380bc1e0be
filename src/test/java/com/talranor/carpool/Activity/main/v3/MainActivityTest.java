/*
 * Checks the app's launch path under Robolectric: the emulated SDK level and application class,
 * the launcher intent resolving to MainActivity, and, once that activity is set up, a shown tab
 * bar whose pager has the app's MainPagerAdapter.
 */
package com.talranor.carpool.Activity.main.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.talranor.carpool.Activity.MainPagerAdapter;
import com.talranor.carpool.Activity.PmrApplication;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void launcherOpensMainActivityWithItsTabBar() throws Exception {
        // Fails early if Robolectric runs at an SDK level other than 35.
        assertEquals(35, Build.VERSION.SDK_INT);
        assertTrue(RuntimeEnvironment.getApplication() instanceof PmrApplication);
        // The package manager resolves the launch intent from the manifest, so the next check
        // proves that MainActivity is the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // The activity is built from the launch intent itself, as a launcher tap would start it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        ViewPager pager = activity.findViewById(R.id.main_pager);
        assertTrue(tabs.isShown());
        assertTrue(pager.getAdapter() instanceof MainPagerAdapter);
        // The tab bar and the pager must agree, four tabs for four pages.
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, pager.getAdapter().getCount());
    }
}

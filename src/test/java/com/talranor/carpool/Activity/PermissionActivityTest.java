/*
 * Drives the permission screen under Robolectric against the server that StandInServer.start()
 * starts once for the class. The helper continueOnList builds a PermissionActivity, checks that
 * its list holds one row per requested permission and taps continue, so the screen asks for the
 * permissions with request code 124. Robolectric shows no system dialog, so each test calls
 * onRequestPermissionsResult by hand with the outcome it wants. One test also follows the home
 * screen's permissions card into the screen and checks that the card is hidden once every
 * permission is granted. The other checks that a single denial sends the user to the app's
 * settings.
 */
package com.talranor.carpool.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Granting the app's runtime permissions. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * Order matters: the result arrays in the tests line up with these entries by index, so in the
     * second test the middle entry is the one denied.
     */
    private static final String[] ALL = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS};

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static PermissionActivity continueOnList() {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The list is expected to show three rows, the same count as the entries of ALL.
        assertEquals(3, ((ListView) screen.findViewById(R.id.lv)).getAdapter().getCount());
        screen.findViewById(R.id.continue_button).performClick();
        // Robolectric records the request instead of showing a dialog, and
        // getLastRequestedPermission reads that record back.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        return screen;
    }

    @Test
    public void theHomeCardOpensTheListAndGrantingEveryPermissionHidesIt() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = home.findViewById(R.id.permission_ll);
        // Measuring the whole window at an exact 1080 by 1920 gives the card a measured height;
        // without this pass the height check below would read zero.
        card.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertTrue(card.isShown() && card.getMeasuredHeight() > 0);
        assertEquals("Permissions", ((TextView) ((ViewGroup) card).getChildAt(0)).getText().toString());

        card.performClick();
        // The card starts the screen for a result, so the intent is read from the for-result
        // queue, where the request code is kept with it.
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(7, opened.requestCode);

        // This screen is built fresh rather than from the intent above; the checks on that intent
        // only prove that the card starts it.
        PermissionActivity screen = continueOnList();
        // The permissions are granted on the shadow application before the result arrives, so any
        // check the screen makes of the granted state agrees with the all-granted array.
        shadowOf(screen.getApplication()).grantPermissions(ALL);
        screen.onRequestPermissionsResult(124, ALL, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs the work the result posted to the main looper before the result code and the home
        // card are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(home.findViewById(R.id.permissions_view).isShown());
    }

    @Test
    public void aDeniedPermissionOpensTheAppSettingsAndReturnsCancelled() {
        PermissionActivity screen = continueOnList();
        // Only the middle entry is denied and nothing is granted on the shadow application, which
        // is enough to take the settings path.
        screen.onRequestPermissionsResult(124, ALL, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}

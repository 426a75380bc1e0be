/*
 * Robolectric test of adding a phone number. It creates a user on StandInServer, saves it with
 * SessionManager, opens AddPhoneActivity, and drives the Account Kit screen that the phone field
 * launches for a result. The Account Kit activity is built from the captured intent and its result
 * is fed back by hand. The test then checks the number on both the server record and the saved
 * session user.
 */
package com.talranor.carpool.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.facebook.accountkit.ui.AccountKitActivity;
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
import org.robolectric.shadows.ShadowActivity;

/** Adding a phone number through Account Kit. */
@RunWith(RobolectricTestRunner.class)
public class AddPhoneTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void theConfirmedNumberIsStoredOnTheServerAndTheScreenCloses() throws Exception {
        // The server's reply, not local data, builds the user, so its id matches the record read
        // back at the end.
        User user = new User(new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"Phil Phone\",\"email\":\"phil@example.com\"}", null)));
        SessionManager.saveUser(RuntimeEnvironment.getApplication(), user);
        AddPhoneActivity screen = Robolectric.buildActivity(AddPhoneActivity.class).setup().get();

        screen.findViewById(R.id.phone).performClick();
        ShadowActivity.IntentForResult check = shadowOf(screen).getNextStartedActivityForResult();
        AccountKitActivity accountKit = Robolectric.buildActivity(AccountKitActivity.class, check.intent).setup().get();
        ((EditText) accountKit.findViewById(android.R.id.edit)).setText("+4917099999");
        accountKit.findViewById(android.R.id.button1).performClick();
        // Robolectric does not pass results between activities by itself, so the Account Kit
        // screen's result code and intent are delivered to the first screen here.
        shadowOf(screen).receiveResult(check.intent, shadowOf(accountKit).getResultCode(), shadowOf(accountKit).getResultIntent());
        // The update finishes asynchronously, so waiting on isFinishing holds the asserts until
        // the screen closes.
        StandInServer.idleUntil(screen::isFinishing);

        assertEquals("+4917099999", new JSONObject(StandInServer.call("GET", "/api/users/" + user.getId(), null, null)).getString("contact"));
        assertEquals("+4917099999", SessionManager.getUser(screen).getContact());
    }
}

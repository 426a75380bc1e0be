/*
 * Tests the popup shown after the first login, against the server that StandInServer.start()
 * starts. signIn creates a user on the server and stores it as the session user, then the popup is
 * built and its save button either sends a changed phone number to the server or moves on at once.
 * After saving, a driver or passenger card closes the popup and starts CreateCarpoolActivity,
 * whose fragment reports whether the car option was chosen. Skip closes the popup without starting
 * anything.
 */
package com.talranor.carpool.Activity.afterLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.createCarpool.v3.CreateCarpoolActivity;
import com.talranor.carpool.Fragment.createCarpool.v3.CreateCarpoolFragment;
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

/** The popup after the first login: confirm the phone, then driver or passenger. */
@RunWith(RobolectricTestRunner.class)
public class PostLoginPopupTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static User signIn(String email, String contact) throws Exception {
        // The server's reply, with its _id, becomes the User stored by SessionManager, so the
        // popup finds the phone number there.
        User user = new User(new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"Pia Popup\",\"email\":\"" + email
                + "\",\"contact\":\"" + contact + "\"}", null)));
        SessionManager.saveUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Taps a role card and opens the create carpool screen it asks for; answers whether "I have a car" is chosen there. */
    private static boolean roleOnCreateCarpool(PostLoginPopupActivity popup, int card) {
        popup.findViewById(card).performClick();
        // The tap must finish the popup before the next screen is read.
        assertTrue(popup.isFinishing());
        // Taking this intent off the application's queue also matters to the second test, whose
        // final assertNull needs this start to be consumed already.
        Intent create = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CreateCarpoolActivity screen = Robolectric.buildActivity(CreateCarpoolActivity.class, create).setup().get();
        // The fragment in content_frame holds the role choice; hasCar() is expected true after the
        // driver card and false after the passenger card.
        return ((CreateCarpoolFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame)).hasCar();
    }

    @Test
    public void aNewPhoneIsSavedOnTheServerThenTheDriverCardOpensCreateCarpool() throws Exception {
        User user = signIn("pia@example.com", "");
        PostLoginPopupActivity popup = Robolectric.buildActivity(PostLoginPopupActivity.class).setup().get();

        ((EditText) popup.findViewById(R.id.phone)).setText("+4915112345");
        // The typed number differs from the stored empty contact, so saving goes to the server,
        // and the test waits for the driver card rather than idling once.
        popup.findViewById(R.id.save).performClick();
        StandInServer.idleUntil(() -> popup.findViewById(R.id.card_view_driver) != null);
        // Both the server record and the session copy must hold the new number.
        assertEquals("+4915112345", new JSONObject(StandInServer.call("GET", "/api/users/" + user.getId(), null, null)).getString("contact"));
        assertEquals("+4915112345", SessionManager.getUser(popup).getContact());

        assertTrue(roleOnCreateCarpool(popup, R.id.card_view_driver));
    }

    @Test
    public void anUnchangedPhoneGoesStraightToDriverOrPassengerAndSkipCloses() throws Exception {
        signIn("pia2@example.com", "+4915100000");
        PostLoginPopupActivity popup = Robolectric.buildActivity(PostLoginPopupActivity.class).setup().get();
        // The stored number is left unchanged, so running the main looper's posted work is enough
        // before the cards are used.
        popup.findViewById(R.id.save).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The passenger card leads to a create form without the car option.
        assertFalse(roleOnCreateCarpool(popup, R.id.card_view_passenger));

        // A second popup for the same user is used for skip.
        PostLoginPopupActivity again = Robolectric.buildActivity(PostLoginPopupActivity.class).setup().get();
        again.findViewById(R.id.save).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        again.findViewById(R.id.skip).performClick();
        assertTrue(again.isFinishing());
        // Nothing else may be started; the create intent of the first popup was already consumed
        // by roleOnCreateCarpool.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

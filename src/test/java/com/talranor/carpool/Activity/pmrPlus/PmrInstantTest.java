/*
 * Tests the request form that a three-page tutorial leads to. openForm builds the intent with
 * Navigator.createPmrIntent, taps next on each tutorial page and builds the PmrInstantDetails
 * screen that the tutorial starts. With null arguments the form's places are filled by pick()
 * through the place search; otherwise both places come preset. confirmPhone and tap are public for
 * other tests, and every tap is followed by a run of the main looper. The tests check that a
 * complete form sends a request to the server and opens PendingCarpoolRequest, and that an
 * incomplete one only shows a toast.
 */
package com.talranor.carpool.Activity.pmrPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.google.android.gms.maps.model.LatLng;
import com.talranor.carpool.Activity.PendingCarpoolRequest;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.Activity.SearchCarpoolTest;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.intents.Navigator;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "PMR Instant" carpool request: tutorial and form. */
@RunWith(RobolectricTestRunner.class)
public class PmrInstantTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    public static String signIn(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The name plus System.nanoTime() makes each email unique, so every call creates a new
        // server user.
        String id = new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"" + name + "\",\"email\":\"" + name
                + System.nanoTime() + "@example.com\"}", null)).getString("_id");
        // The session user carries only the server id; the stored request is later checked against
        // it as its "user" field.
        User me = new User();
        me.setId(id);
        SessionManager.saveUser(context, me);
        return id;
    }

    /** Types a number into the Account Kit screen the activity opened and hands its result back. */
    public static void confirmPhone(Activity activity, String number) {
        // The phone screen was started for a result, so its intent is taken from that queue and
        // its result can be handed back below.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The next entry of the plain started queue is dropped too, so later reads of that queue
        // see what the activity starts afterwards.
        shadowOf(activity).getNextStartedActivity();
        AccountKitActivity phoneScreen = Robolectric.buildActivity(AccountKitActivity.class, started).setup().get();
        ((android.widget.EditText) phoneScreen.findViewById(android.R.id.edit)).setText(number);
        // The number goes into the field with android.R.id.edit and the button1 click confirms it,
        // which sets the phone screen's result code and intent.
        phoneScreen.findViewById(android.R.id.button1).performClick();
        // That result code and intent are handed back as the result for the original intent, as
        // they would be when the phone screen closes.
        shadowOf(activity).receiveResult(started, shadowOf(phoneScreen).getResultCode(), shadowOf(phoneScreen).getResultIntent());
        idle();
    }

    /** A click, then the main looper's turn (ButterKnife takes one click a turn). */
    public static void tap(android.view.View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static PmrInstantDetails openForm(Bundle places) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = Navigator.createPmrIntent(context, places);
        PMRInstant tutorial = Robolectric.buildActivity(PMRInstant.class, intent).setup().get();
        for (int page = 0; page < 3; page++) {
            // OR-ing a size with MeasureSpec.EXACTLY builds an exact spec, as makeMeasureSpec
            // does; measuring and laying out the pager each turn brings the current page in, so
            // getView() below can return its view.
            tutorial.mViewPager.measure(1080 | android.view.View.MeasureSpec.EXACTLY, 1920 | android.view.View.MeasureSpec.EXACTLY);
            tutorial.mViewPager.layout(0, 0, 1080, 1920);
            idle();
            // Tapping next on pages 0, 1 and 2 in turn walks through the whole tutorial.
            tutorial.pagerAdapter.getItem(page).getView().findViewById(R.id.next).performClick();
            idle();
        }
        // After the third next tap the tutorial starts the form.
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(PmrInstantDetails.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PmrInstantDetails.class, next).setup().get();
    }

    /** Taps a place field and hands back the place search's choice. */
    private static void pick(PmrInstantDetails form, TextView field, String placeId, String name) throws Exception {
        tap(field);
        // The place search the field opens also lands on the plain started queue; dropping it
        // keeps that queue clear for later checks, while answerPlaceSearch reads the for-result
        // queue.
        shadowOf(form).getNextStartedActivity();
        SearchCarpoolTest.answerPlaceSearch(form, placeId, name);
        // The field only fills once the place answer is handled, so the server is idled until it
        // shows text.
        StandInServer.idleUntil(() -> field.getText().length() > 0);
    }

    @Test
    public void tutorialThenFilledFormSendsTheRequestAndOpensThePendingScreen() throws Exception {
        String me = signIn("Meera");
        // Null arguments leave both places for the user to pick.
        PmrInstantDetails form = openForm(PmrInstantDetails.createArguments(null, null, null, null));
        pick(form, form.source, "p01", "MG Road");
        pick(form, form.destination, "p04", "Electronic City");
        // The times are set as text directly, without the time pickers.
        form.startTimeTv.setText("9:30");
        form.returnTimeTv.setText("18:30");
        // Tapping the phone field opens the phone check that confirmPhone answers.
        tap(form.phone);
        confirmPhone(form, "+919800000001");
        form.termsToPay.setChecked(true);

        tap(form.done);

        // Peeking leaves the intent on the queue so the next line can still take it.
        StandInServer.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(PendingCarpoolRequest.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The form keeps the new request's id in preferences, and that id fetches the server's
        // copy.
        String requestId = PreferenceHelper.getCarpoolRequest(form);
        JSONObject stored = new JSONObject(StandInServer.call("GET", "/api/requests/" + requestId, null, null));
        assertEquals(me, stored.getString("user"));
        assertEquals("MG Road", stored.getString("fromName"));
        assertEquals("+919800000001", stored.getString("phone"));
        // GeoJSON puts longitude first, so index 0 of the second point is a longitude; the test
        // expects exactly 77.6069 there, with zero tolerance.
        assertEquals(77.6069, stored.getJSONObject("loc").getJSONArray("coordinates").getJSONArray(1).getDouble(0), 0);
    }

    @Test
    public void formRefusesAMissingFieldAndUnacceptedTermsWithoutSending() throws Exception {
        signIn("Kiran");
        // Both place names and coordinates come in the arguments, so no place pick is needed.
        PmrInstantDetails form = openForm(PmrInstantDetails.createArguments("Hebbal", "Electronic City",
                new LatLng(61.0, 21.0), new LatLng(61.05, 21.0)));
        // Start time is left empty, which is the missing field of the first attempt.
        form.returnTimeTv.setText("18:30");
        form.phone.setText("+919800000002");
        form.termsToPay.setChecked(true);

        tap(form.done);
        assertEquals("Please fill all the details", ShadowToast.getTextOfLatestToast());

        form.startTimeTv.setText("9:30");
        // The phone's prompt text from R.string.add_your_phone counts as no phone, the missing
        // field of the second attempt.
        form.phone.setText(R.string.add_your_phone);
        tap(form.done);
        assertEquals("Please fill all the details", ShadowToast.getTextOfLatestToast());

        form.phone.setText("+919800000002");
        // With every field filled, only the unchecked terms box blocks sending, which gives a
        // different toast.
        form.termsToPay.setChecked(false);
        tap(form.done);
        assertEquals("Please accept the payment terms", ShadowToast.getTextOfLatestToast());
        // None of the three attempts started another screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void placesSouthOfTheEquatorAreValidAndTheRequestIsSent() throws Exception {
        signIn("Ngaio");
        // Both latitudes are negative, south of the equator, and the form must still accept the
        // places and send the request.
        PmrInstantDetails form = openForm(PmrInstantDetails.createArguments("Central", "Bondi",
                new LatLng(-33.87, 151.21), new LatLng(-33.89, 151.27)));
        form.startTimeTv.setText("9:30");
        form.returnTimeTv.setText("18:30");
        form.phone.setText("+61400000001");
        form.termsToPay.setChecked(true);

        tap(form.done);

        StandInServer.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(PendingCarpoolRequest.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}

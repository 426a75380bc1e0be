/*
 * Robolectric tests of a carpool request, from the short form to payment, run against
 * StandInServer. The first test fills PmrInstantDetailV2, waits for the request id to reach
 * PreferenceHelper, and opens PendingCarpoolRequest on it. The second posts a driver, a carpool
 * and a request straight to the server, then pays. Payment goes through IabHelper's binding to the
 * Play Store package, which the second test points at PaidBillingService; until then the pay
 * button ends in an alert dialog and the request stays unpaid.
 */
package com.talranor.carpool.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.talranor.carpool.Activity.pmrPlus.PmrInstantTest;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.storage.PreferenceHelper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

/** The short request form and the pending request with its payment. */
@RunWith(RobolectricTestRunner.class)
public class PendingCarpoolRequestTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** A billing service that takes payment, handed to the app's binding of the Play Store's billing service. */
    static class PaidBillingService extends IInAppBillingService {
        /**
         * Tokens of bought items not yet consumed. Consuming a token removes it, so each purchase
         * can be consumed once.
         */
        private final Set<String> owned = new HashSet<>();

        @Override
        public Bundle buy(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // The token is numbered by how many items are owned now: the first buy gives paid0,
            // and once that is consumed the set is empty again, so the next buy also gives paid0.
            String token = "paid" + owned.size();
            owned.add(token);
            Bundle answer = new Bundle();
            answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            // The purchase data holds only productId and purchaseToken, the two keys Purchase
            // reads.
            answer.putString(RESPONSE_INAPP_PURCHASE_DATA, "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}");
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // A token not in the set, such as one already consumed, gets ITEM_NOT_OWNED instead of
            // OK.
            return owned.remove(purchaseToken) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
        }
    }

    /**
     * GeoJSON LineString of two [longitude, latitude] points. The carpool and the request both use
     * it, so the request has the driver's route to match.
     */
    private static final String ROUTE = "{\"type\":\"LineString\",\"coordinates\":[[22.0,64.05],[22.0,64.0]]}";

    private static PendingCarpoolRequest openPending(String requestId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The request id is stored before the activity is built, so the screen finds it when it
        // starts.
        PreferenceHelper.setCarpoolRequest(context, requestId);
        return Robolectric.buildActivity(PendingCarpoolRequest.class).setup().get();
    }

    @Test
    public void shortFormSendsThePhoneAndShowsTheRequestPending() throws Exception {
        String me = PmrInstantTest.signIn("Anil");
        PmrInstantDetailV2 form = Robolectric.buildActivity(PmrInstantDetailV2.class).setup().get();
        form.termsToPay.setChecked(true);
        // With terms checked but no phone added, done must refuse with the toast below.
        PmrInstantTest.tap(form.done);
        assertEquals("Please fill all the details", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        PmrInstantTest.tap(form.addPhoneTv);
        // confirmPhone completes the phone step on the form with this number.
        PmrInstantTest.confirmPhone(form, "+919800000003");
        PmrInstantTest.tap(form.done);

        // The request id appears in preferences once the server answers, so the test waits for a
        // non-empty value.
        StandInServer.idleUntil(() -> !PreferenceHelper.getCarpoolRequest(form).isEmpty());
        PendingCarpoolRequest pending = openPending(PreferenceHelper.getCarpoolRequest(form));
        JSONObject stored = new JSONObject(StandInServer.call("GET", "/api/requests/" + pending.carpoolRequestId, null, null));
        assertEquals(me, stored.getString("user"));
        assertEquals("+919800000003", stored.getString("phone"));
        // The pending view appears after the screen loads the request, and the pay section stays
        // hidden for it.
        StandInServer.idleUntil(() -> pending.pendingLayout.isShown());
        assertEquals(View.GONE, pending.payLayout.getVisibility());
    }

    @Test
    public void aMatchStaysHiddenWhileUnpaidAndShowsAfterPayment() throws Exception {
        String me = PmrInstantTest.signIn("Lata");
        // System.nanoTime makes the driver's e-mail differ each time the test runs.
        String driver = new JSONObject(StandInServer.call("POST", "/api/users", "{\"name\":\"Driver Dev\",\"contact\":\"+919811111111\",\"email\":\"dev"
                + System.nanoTime() + "@example.com\"}", null)).getString("_id");
        StandInServer.call("POST", "/api/carpools", "{\"fromName\":\"A\",\"toName\":\"B\",\"loc\":" + ROUTE + "}", driver);
        String requestId = new JSONObject(StandInServer.call("POST", "/api/requests", "{\"user\":\"" + me + "\",\"phone\":\"1\",\"loc\":"
                + ROUTE + "}", me)).getString("_id");
        PendingCarpoolRequest unpaid = openPending(requestId);
        StandInServer.idleUntil(() -> unpaid.payLayout.isShown());

        // With no billing service bound, tapping pay must not unlock the match: an alert dialog
        // shows, the match stays hidden and blank, and the server's paid value is still 0.
        PmrInstantTest.tap(unpaid.findViewById(R.id.pay));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, unpaid.successLayout.getVisibility());
        assertEquals("", unpaid.matchingUserName.getText().toString());
        assertEquals(0, new JSONObject(StandInServer.call("GET", "/api/requests/" + requestId, null, null)).getLong("paid"));

        // From here on, a bind to the com.android.vending component gets PaidBillingService, so a
        // screen whose billing setup binds after this line can complete the buy and consume.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new PaidBillingService());
        // A fresh screen is opened because the first one bound before the service was registered.
        PendingCarpoolRequest screen = openPending(requestId);
        StandInServer.idleUntil(() -> screen.payLayout.isShown());
        PmrInstantTest.tap(screen.findViewById(R.id.pay));
        // The success view only appears after payment. The driver's name and contact, posted
        // above, must then be shown, and paid must be above 0.
        StandInServer.idleUntil(() -> screen.successLayout.isShown());
        assertEquals("Driver Dev", screen.matchingUserName.getText().toString());
        assertEquals("+919811111111", ((TextView) screen.findViewById(R.id.matching_user_contact)).getText().toString());
        assertTrue(new JSONObject(StandInServer.call("GET", "/api/requests/" + requestId, null, null)).getLong("paid") > 0);
    }
}

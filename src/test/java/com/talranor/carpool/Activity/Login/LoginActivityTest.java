/*
 * Robolectric tests of LoginActivity against StandInServer: Facebook and LinkedIn sign-in, a
 * cancelled Facebook sign-in, and the e-mail sign-up dialog. A click launches each provider screen
 * for a result; the test builds that screen from the captured intent, drives it, and delivers its
 * result back to the login screen with receiveResult. Successful sign-ins are checked in three
 * places: the user saved by SessionManager, the record read back from the server, and what the
 * login screen broadcasts or starts next. The server is started before the first test.
 */
package com.talranor.carpool.Activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.Fragment.myProfile.MyProfileFragment;
import com.talranor.carpool.StandInServer;
import com.talranor.carpool.friends.ProviderUtils;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Sign-in: with Facebook, with LinkedIn, the e-mail dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Lets ButterKnife's click debouncer (static) enable clicks again before the next test. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every test opens the screen with showLogin true. setup() runs it through create, start and
     * resume, so its views and click handlers exist.
     */
    private static LoginActivity openLogin(boolean showLogin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("showLogin", showLogin);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void facebookLoginSavesTheServersUserAndReturnsToTheCaller() throws Exception {
        // The three values go in under FacebookSdk's property keys before the screen opens. The
        // asserts below expect that name and e-mail to come back from the session and the server.
        System.setProperty(FacebookSdk.ID_PROPERTY, "fb-fiona");
        System.setProperty(FacebookSdk.NAME_PROPERTY, "Fiona Facebook");
        System.setProperty(FacebookSdk.EMAIL_PROPERTY, "fiona@example.com");
        LoginActivity login = openLogin(true);
        Application app = RuntimeEnvironment.getApplication();

        login.findViewById(R.id.fb_login_ll).performClick();
        ShadowActivity.IntentForResult dialog = shadowOf(login).getNextStartedActivityForResult();
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, dialog.intent).setup().get();
        // Clicking button1 on the Facebook screen is the test's confirmation step. Its result code
        // and intent are then passed on unchanged.
        facebook.findViewById(android.R.id.button1).performClick();
        shadowOf(login).receiveResult(dialog.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        // Sign-in continues asynchronously against the server, so the test idles until the login
        // screen finishes before checking anything.
        StandInServer.idleUntil(login::isFinishing);

        User user = SessionManager.getUser(app);
        assertEquals("Fiona Facebook", user.getName());
        assertEquals("fiona@example.com", new JSONObject(StandInServer.call("GET", "/api/users/" + user.getId(), null, null)).getString("email"));
        // Both the profile fragment's and the main activity's login actions must have been
        // broadcast on the application.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> MyProfileFragment.ACTION_USER_LOGIN.equals(i.getAction())));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> MainActivity.ACTION_LOGIN.equals(i.getAction())));
        // After a Facebook sign-in, the next activity started must be PostLoginPopupActivity.
        assertEquals(com.talranor.carpool.Activity.afterLogin.PostLoginPopupActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkedInLoginHandsThePagesCodeToTheServerAndSavesTheUser() throws Exception {
        LoginActivity login = openLogin(true);
        login.findViewById(R.id.linkedin_login_ll).performClick();
        ShadowActivity.IntentForResult page = shadowOf(login).getNextStartedActivityForResult();
        // The LinkedIn screen is built from the captured intent so its WebView loads the
        // authorization URL. That URL's path, redirect_uri and state are read back below.
        LinkedinAccessCodeActivity linkedIn = Robolectric.buildActivity(LinkedinAccessCodeActivity.class, page.intent).setup().get();
        WebView webView = linkedIn.findViewById(R.id.wv);
        Uri shown = Uri.parse(shadowOf(webView).getLastLoadedUrl());

        // the person fills in LinkedIn's form; the page redirects to the app's redirect URL with a code
        HttpURLConnection form = (HttpURLConnection) new URL(StandInServer.start() + shown.getPath()).openConnection();
        // Redirects are not followed, so the Location header still holds the redirect URL with its
        // code rather than the page it points to.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        // The form carries the name and e-mail the server should store, plus the redirect_uri and
        // state taken from the shown URL. The @ in the e-mail is percent-encoded as %40.
        form.getOutputStream().write(("name=Lena+Linked&email=lena%40example.com&redirect_uri=" + Uri.encode(shown.getQueryParameter("redirect_uri"))
                + "&state=" + shown.getQueryParameter("state")).getBytes(StandardCharsets.UTF_8));
        String redirect = form.getHeaderField("Location");
        // Reporting to the WebViewClient that the redirect page has loaded is expected to make the
        // LinkedIn screen finish, as the next line asserts.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, redirect);
        assertTrue(linkedIn.isFinishing());
        shadowOf(login).receiveResult(page.intent, shadowOf(linkedIn).getResultCode(), shadowOf(linkedIn).getResultIntent());
        StandInServer.idleUntil(login::isFinishing);

        User user = SessionManager.getUser(RuntimeEnvironment.getApplication());
        assertEquals("Lena Linked", user.getName());
        // The saved user must count as a LinkedIn user, and the server record's first profile must
        // be of type linkedin.
        assertTrue(ProviderUtils.isLinkedinUser(user));
        JSONObject stored = new JSONObject(StandInServer.call("GET", "/api/users/" + user.getId(), null, null));
        assertEquals("lena@example.com", stored.getString("email"));
        assertEquals("linkedin", stored.getJSONArray("profiles").getJSONObject(0).getString("type"));
    }

    @Test
    public void aCancelledFacebookLoginSaysSoAndStaysOnTheLoginScreen() {
        LoginActivity login = openLogin(true);
        login.findViewById(R.id.fb_login_ll).performClick();
        ShadowActivity.IntentForResult dialog = shadowOf(login).getNextStartedActivityForResult();
        // A cancel with no data intent is delivered directly, so the Facebook screen is never
        // built.
        shadowOf(login).receiveResult(dialog.intent, Activity.RESULT_CANCELED, null);

        // The screen shows the unable_to_login text as a toast and does not finish.
        assertEquals(login.getString(R.string.unable_to_login), ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void theEmailSignUpDialogExplainsAndClosesOnOk() {
        LoginActivity login = openLogin(true);
        login.findViewById(R.id.email_signup_tv).performClick();
        // getLatestDialog finds the dialog the click opened without needing a reference from the
        // activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Clicking the view with id text must dismiss the dialog.
        dialog.findViewById(R.id.text).performClick();
        assertTrue(!dialog.isShowing());
    }
}

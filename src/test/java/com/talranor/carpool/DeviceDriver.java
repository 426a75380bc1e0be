/*
 * Runs as one JUnit test under Robolectric that plays the host device around the app: run()
 * launches the launcher activity, then reads one command a line, dispatches it, lets the app
 * settle and prints the screen. The controllers on stack and the codes on requestCodes move in
 * step: start() pushes both together, and hostWork() pops both when the top activity finishes,
 * which is how results reach the activity beneath. settle() repeatedly advances the main looper,
 * draws a frame and calls hostWork(), which turns started activities and services into controllers
 * or printed lines and loads WebView pages through browse(). The pages map holds what each WebView
 * shows and is shared by printing, tapping (submit) and typing (typeIntoPage). answered and toasts
 * record what has already been handled or printed.
 */
package com.talranor.carpool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.ActionMenuView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Scanner;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.ThreadPoolExecutor;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.talranor.carpool.Services.gcm.GcmIntentService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The device of the README's start command: it does the host's part and no more. It launches the
 * app's launcher activity under Robolectric, starts the activities and services the app asks for,
 * and reads commands from standard input, one a line, printing the screen after each:
 * screen | tap ID-OR-TEXT[#N] | type ID TEXT | back | home | wait | shot FILE.png | push [JSON] | grant | deny
 * | jobs | reply TITLE: TEXT | read TITLE | broadcast ACTION | network on|off | location LAT LNG | quit
 * A push goes to the app's messaging service as the host's push transport would hand it on: the
 * given payload, or else what waits on the server for this device's push token. Intents for other
 * apps are printed; a WebView's page is fetched, shown and submitted as a browser would. The app's
 * Android log goes to target/android.log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class DeviceDriver {
    /**
     * Activity controllers, topmost first; peek() is the screen that commands act on. An empty
     * stack means the app has closed, and it ends the loop in run().
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * One request code per controller on stack, in the same order, each boxed in a one-element
     * array; -1 marks an activity started without a result, so no result is delivered when it
     * finishes.
     */
    private final Deque<int[]> requestCodes = new ArrayDeque<>();
    /**
     * Each WebView's last fetched page, keyed by the WebView object. Insertion order decides which
     * page submit and typeIntoPage try first, and entries are replaced but never removed.
     */
    private final Map<WebView, Page> pages = new LinkedHashMap<>();
    /**
     * The last permission request that got an answer. pendingPermissions compares against it by
     * reference, so that request is neither shown nor answered again, while a newer request from
     * the activity is.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Reused drawing target for drawFrame, reallocated only when the root view's size changes.
     */
    private Bitmap frame;
    private Application app;
    /**
     * Count of toasts already printed. printScreen prints the latest toast only when ShadowToast's
     * count has grown past this, so a toast appears once however often the screen is printed.
     */
    private int toasts;

    /**
     * Runs the test through JUnit so the driver starts as a plain program; the process exits 0
     * when the test passed and 1 otherwise, such as when an exception escapes run().
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(DeviceDriver.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Autoflush makes each log line reach the file as it is written; FileOutputStream throws
        // if the target directory does not exist.
        ShadowLog.stream = new PrintStream(new FileOutputStream("target/android.log"), true);
        app = RuntimeEnvironment.getApplication();
        // Done before the launch, so a later network command's CONNECTIVITY_ACTION broadcast
        // reaches only receivers registered at run time.
        dropManifestConnectivityReceivers();
        // -1: the launcher activity is not started for a result.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        // Startup gets up to 2000 ms to settle, against 1000 ms after ordinary commands.
        settle(2000);
        printScreen();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Ends at end of input or once the last activity has finished; quit returns from inside
        // the loop.
        while ((line = in.readLine()) != null && !stack.isEmpty()) {
            // At most three words, so type keeps the rest of the line as its text, spaces
            // included: 'type name Ann Lee' gives {type, name, Ann Lee}. A blank line gives one
            // empty word, which the screen case accepts.
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    // tap, push, reply and read take the rest of the trimmed line rather than
                    // words[1], so keys with spaces, such as a button's text or 'TITLE ACTION',
                    // stay whole.
                    case "tap": tap(line.trim().substring(4).trim()); break;
                    case "type": type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": back(); break;
                    // Takes the top activity through leaving for the home screen and coming back,
                    // without changing the stack.
                    case "home": stack.peek().pause().stop().restart().start().resume(); break;
                    // Does nothing itself: the settle after the switch then waits up to 15 s
                    // instead of 1 s.
                    case "wait": break;
                    case "push": push(line.trim().substring(4).trim()); break;
                    // Both answer the pending permission request; the boolean says whether to
                    // grant.
                    case "grant": case "deny": answerPermissions("grant".equals(words[0])); break;
                    case "jobs": runScheduled(); break;
                    // The command word's length is cut from the trimmed line so the title and
                    // reply keep their spaces: 'reply Ann: on my way' passes 'Ann: on my way'.
                    case "reply": case "read": answerConversation(words[0], line.trim().substring(words[0].length()).trim()); break;
                    // An implicit broadcast to whatever receivers are registered for the action.
                    case "broadcast": app.sendBroadcast(new Intent(words[1])); break;
                    case "network": network("on".equals(words[1])); break;
                    // 'location 52.5 13.4' sets both providers to latitude 52.5 and longitude
                    // 13.4; a missing or unparsable number throws and is printed as an error.
                    case "location": location(Double.parseDouble(words[1]), Double.parseDouble(words[2])); break;
                    case "shot": shot(words[1]); break;
                    case "quit": return;
                    case "screen": case "": break;
                    default: System.out.println("unknown command: " + words[0]);
                }
            } catch (Exception e) {
                // A failing command is printed and the loop goes on, and the screen is still
                // settled and printed after it.
                System.out.println("error: " + e);
            }
            // settle may return well before these limits once three passes in a row are quiet.
            settle("wait".equals(words[0]) ? 15000 : 1000);
            printScreen();
        }
    }

    /** Delivers one payload (a JSON object of data keys), or every push waiting for this device. */
    private void push(String json) throws Exception {
        // An empty argument fetches the server's array of waiting pushes; otherwise the one object
        // given is wrapped in a one-element array, so both cases share the loop. Malformed JSON
        // throws and run() prints it.
        JSONArray pushes = json.isEmpty() ? new JSONArray(waitingPushes()) : new JSONArray().put(new JSONObject(json));
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject payload = pushes.getJSONObject(i);
            Bundle extras = new Bundle();
            // Every message gets a from key, which is set first so a payload key of the same name
            // overwrites it.
            extras.putString("from", "host");
            for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Push data values are strings, so numbers, booleans and nested objects arrive in
                // their string form: {"ride": 7} arrives as "7".
                extras.putString(key, String.valueOf(payload.get(key)));
            }
            // A fresh service instance is created for each message and handed that message
            // directly.
            Robolectric.buildService(GcmIntentService.class).create().get().onMessageReceived(new RemoteMessage(extras));
        }
        System.out.println("pushed " + pushes.length());
    }

    private String waitingPushes() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        // The server's base URL comes from the carpool.server system property; the token is
        // URL-encoded as a single path segment.
        URL url = new URL(System.getProperty("carpool.server") + "/api/push/" + URLEncoder.encode(token, "UTF-8"));
        // The \A delimiter makes one next() return the whole body; an empty body gives "[]",
        // meaning no pushes.
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "[]";
        }
    }

    /**
     * The stack must not be empty when this is called.
     */
    private Activity top() {
        return stack.peek().get();
    }

    /**
     * Stops the current top activity, as a covering one does, then builds and sets up the activity
     * that the explicit intent names. Its request code is pushed alongside, so hostWork pops the
     * pair together when that activity finishes.
     */
    private void start(Intent intent, int requestCode) throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(type, intent).setup());
        requestCodes.push(new int[]{requestCode});
    }

    /** Runs the looper and the app's background work until it rests, doing what a host does meanwhile. */
    private void settle(long maxMillis) throws Exception {
        // Wall time bounds the loop, while the looper runs on Robolectric's clock, which idleFor
        // advances by 100 ms each pass.
        long end = System.currentTimeMillis() + maxMillis;
        // Consecutive quiet passes; three in a row end settling early.
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            // the clock moves on as on a device: smooth scrolls end, delayed posts run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawFrame();
            // When the next delayed post is due, or zero when none is scheduled.
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            // Busy when the host did work, an AsyncTask is running, or a post is due within 2 s of
            // the looper clock. A post at uptime 10 500 ms with uptime at 9 000 ms counts as busy
            // (1 500 < 2000); a post further off does not keep settle going.
            boolean busy = hostWork() || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
                    || (!next.isZero() && next.toMillis() - SystemClock.uptimeMillis() < 2000);
            quiet = busy ? 0 : quiet + 1;
            // The real sleep gives background threads time to progress between passes.
            Thread.sleep(50);
        }
    }

    /** A device draws each frame: scrolls that go on while drawing (a pager's smooth scroll) move on. */
    private void drawFrame() {
        // Nothing to draw once the app has closed.
        if (stack.isEmpty()) return;
        View view = root();
        // A new bitmap is made only on a size change, such as a dialog's window replacing the
        // activity's as root.
        if (frame == null || frame.getWidth() != view.getWidth() || frame.getHeight() != view.getHeight()) {
            // Math.max(1, …) because Bitmap.createBitmap rejects a zero width or height, which a
            // view has before layout.
            frame = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        }
        // The pixels are not used; the drawing is what moves draw-driven scrolling along.
        view.draw(new Canvas(frame));
    }

    /**
     * One pass of host work, returning true when anything was done, so settle does not count the
     * pass as quiet. The order is: the top activity's start-for-result, then one plain started
     * activity, then one started service, then finishing activities are popped, and last the
     * WebViews load pages.
     */
    private boolean hostWork() throws Exception {
        boolean worked = false;
        // Takes the top activity's next start-for-result, if there is one.
        ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
        if (forResult != null) {
            // The same start is also recorded application-wide; that copy is taken off by
            // reference so the plain-start step below does not start the activity a second time.
            if (shadowOf(app).peekNextStartedActivity() == forResult.intent) {
                shadowOf(app).getNextStartedActivity();
            }
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(forResult.intent.getAction())) {
                // the system's permission dialog: shown as the permission request, answered by grant or deny
            } else if (ownActivity(forResult.intent)) {
                // Keeps the request code, so the result comes back when the started activity
                // finishes.
                start(forResult.intent, forResult.requestCode);
            } else {
                // another app's screen: the user comes back from it with nothing
                printIntent(forResult.intent);
                // A negative request code expects no result, so nothing is delivered.
                if (forResult.requestCode >= 0) shadowOf(top()).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
            }
            worked = true;
        }
        // Plain startActivity calls, including ones sent from services and notifications; one is
        // taken per pass, and the rest are left for later passes.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            if (ownActivity(next)) {
                start(next, -1);
            } else {
                printIntent(next);
            }
            worked = true;
        }
        // A started service without a component is taken off the queue and not run.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null && service.getComponent() != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            // Each start builds a new service instance and calls onCreate, then onStartCommand
            // with flags 0 and start id 1.
            Robolectric.buildService(type, service).create().startCommand(0, 1);
            worked = true;
        }
        // Several activities can finish together; each finishing top is popped in turn, uncovering
        // the next.
        while (!stack.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            // Popped together with its controller, so requestCodes stays in step with stack.
            int requestCode = requestCodes.pop()[0];
            // The result is read before the controller destroys the activity.
            int resultCode = shadowOf(done.get()).getResultCode();
            Intent data = shadowOf(done.get()).getResultIntent();
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                if (requestCode >= 0) {
                    // The finished activity's own starting intent is passed as the one answered,
                    // with the result code and data that the activity set.
                    shadowOf(top()).receiveResult(done.getIntent(), resultCode, data);
                }
                // The result is delivered before the uncovered activity restarts and resumes.
                stack.peek().restart().start().resume();
            }
            worked = true;
        }
        // Page loading runs on every pass and is ORed in, so a fresh fetch also counts as work.
        return loadPages(stack.isEmpty() ? null : top().getWindow().getDecorView()) || worked;
    }

    /** An intent for one of the app's own activities (an implicit one is resolved to it), or else another app's. */
    private boolean ownActivity(Intent intent) {
        // An implicit intent is resolved through the package manager; on a match it is made
        // explicit in place, so start() can load its class.
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // No match, or a match in another package, means another app's screen.
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) return false;
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        return app.getPackageName().equals(intent.getComponent().getPackageName());
    }

    private void printIntent(Intent intent) {
        // One line: the action, then the data, type and package, then each extra as key=value,
        // with arrays expanded by Arrays.toString.
        StringBuilder line = new StringBuilder("intent: ").append(intent.getAction());
        if (intent.getData() != null) line.append(' ').append(intent.getData());
        if (intent.getType() != null) line.append(" type=").append(intent.getType());
        if (intent.getPackage() != null) line.append(" package=").append(intent.getPackage());
        Bundle extras = intent.getExtras();
        List<Intent> inner = new ArrayList<>();
        for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
            Object value = extras.get(key);
            // Intents held in extras, such as a chooser's target, are printed on their own lines
            // after this one, recursively.
            if (value instanceof Intent) inner.add((Intent) value);
            else line.append(' ').append(key).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
        }
        System.out.println(line);
        for (Intent each : inner) printIntent(each);
    }

    /** At the app's target SDK the system hands CONNECTIVITY_CHANGE to no receiver that only the manifest declares. */
    private void dropManifestConnectivityReceivers() throws Exception {
        // Class names of the receivers that the manifest declares.
        List<String> declared = new ArrayList<>();
        for (ActivityInfo receiver : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            declared.add(receiver.name);
        }
        // the manifest's receivers are registered first, before the application starts
        for (ShadowApplication.Wrapper wrapper : new ArrayList<>(shadowOf(app).getRegisteredReceivers())) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            // remove matches each declared name once, so only the first registered instance of a
            // class counts as the manifest's, and a later registration of the same class is left
            // alone.
            if (declared.remove(receiver.getClass().getName()) && wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                app.unregisterReceiver(receiver);
                IntentFilter rest = new IntentFilter();
                for (Iterator<String> actions = wrapper.getIntentFilter().actionsIterator(); actions.hasNext(); ) {
                    String action = actions.next();
                    if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) rest.addAction(action);
                }
                // The receiver keeps its other actions; when CONNECTIVITY_ACTION was its only
                // action, it stays unregistered.
                if (rest.countActions() > 0) app.registerReceiver(receiver, rest);
            }
        }
    }

    private ShadowActivity.PermissionsRequest pendingPermissions() {
        // The top activity's latest permission request, or null when it made none or the stack is
        // empty.
        ShadowActivity.PermissionsRequest request = stack.isEmpty() ? null : shadowOf(top()).getLastRequestedPermission();
        // An answered request is hidden; a later request is a new object and shows.
        return request == answered ? null : request;
    }

    /** The user's answer to the permission request on screen, handed to the activity as the system does. */
    private void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = pendingPermissions();
        if (request == null) {
            System.out.println("no permission request");
            return;
        }
        answered = request;
        // Every requested permission gets the same answer: two permissions with deny give
        // {PERMISSION_DENIED, PERMISSION_DENIED}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // A grant is also recorded with the application, so later permission checks pass; a denial
        // records nothing.
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        // Called directly on the activity with the request's own code, as the system does after
        // its dialog.
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Runs what the host's scheduler holds as when its time comes: each job, then each alarm, the clock moved on to it. */
    private void runScheduled() throws Exception {
        // Jobs run at once, whatever constraints they were scheduled with.
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // A one-off job is cancelled before it runs; a periodic one stays scheduled and runs
            // again on the next jobs command.
            if (!job.isPeriodic()) scheduler.cancel(job.getId());
            @SuppressWarnings("unchecked")
            Class<? extends JobService> type = (Class<? extends JobService>) Class.forName(job.getService().getClassName());
            // Each job gets a new service instance; onStartJob is called directly, with parameters
            // that carry the job's id and extras.
            Robolectric.buildService(type).create().get().onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(),
                    job.getTransientExtras(), null, 0, false, false, false, null, null, null));
            System.out.println("job: " + type.getSimpleName());
        }
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // RTC alarms are set against the wall clock and the others against elapsed realtime,
            // so the wait is measured on the matching clock.
            boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            // An ELAPSED_REALTIME alarm at 60 000 ms with elapsedRealtime at 20 000 ms gives until
            // = 40 000, so the clock jumps 40 s before it fires; an alarm already due fires with
            // the clock left as it is.
            long until = alarm.getTriggerAtMs() - (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime());
            if (until > 0) ShadowSystemClock.advanceBy(Duration.ofMillis(until));
            shadowOf(alarms).fireAlarm(alarm);
            // Prints the PendingIntent's saved intent, or the listener when the alarm was set with
            // one.
            System.out.println("alarm: " + (alarm.operation == null ? alarm.onAlarmListener : shadowOf(alarm.operation).getSavedIntent()));
        }
    }

    private void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // on makes a connected Wi-Fi network active; off leaves no active network at all.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Tells the receivers registered for the action; the manifest's ones were taken off it at
        // start.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The device's position, from its GPS and network providers. */
    private void location(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled and get the same fix, so listeners on either receive it.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            // 10 m accuracy, stamped with the current time on both clocks.
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** A page that a WebView shows: its text, its form's fields (hidden ones too) and buttons. */
    private static final class Page {
        /**
         * The URL the app asked to load, compared with the WebView's last loaded URL to decide
         * whether to fetch; it stays the same across redirects and submissions.
         */
        String requested;
        /**
         * The URL actually fetched after redirects and submissions; the form's action resolves
         * against it.
         */
        String url;
        String text;
        /**
         * Lower-case; post sends the fields in the body, and anything else sends them in the query
         * string.
         */
        String method = "get";
        /**
         * The form's action as written, which may be relative; null until a form is found.
         */
        String action;
        /**
         * Every named input with its value, hidden ones included, in page order; all of them are
         * submitted.
         */
        final Map<String, String> fields = new LinkedHashMap<>();
        /**
         * Names of the non-hidden fields; only these are printed and can be typed into.
         */
        final List<String> shownFields = new ArrayList<>();
        /**
         * Texts of submit inputs first, then those of button elements.
         */
        final List<String> buttons = new ArrayList<>();
    }

    /** The browser's part: each WebView on screen fetches the page that the app asked it to load. */
    private boolean loadPages(View view) throws Exception {
        // Walks the view tree depth first; returns true when any WebView fetched a page.
        boolean loaded = false;
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            WebView web = (WebView) view;
            String requested = shadowOf(web).getLastLoadedUrl();
            // Fetches only when the WebView has no page yet or the app has asked for a different
            // URL since, so each load is fetched once rather than on every pass.
            if (!pages.containsKey(web) || !requested.equals(pages.get(web).requested)) {
                // The requested URL is also the first one fetched, with no form body.
                browse(web, requested, requested, null);
                loaded = true;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loaded |= loadPages(((ViewGroup) view).getChildAt(i));
            }
        }
        return loaded;
    }

    /** Fetches a page (a form's body POSTed), following redirects through the WebView's client as a browser does. */
    private void browse(WebView web, String requested, String url, String form) throws Exception {
        // The app's client, if set, hears of each page start and finish and may take over a
        // redirect.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        Page page = new Page();
        page.requested = requested;
        // Stored before fetching, so a failed fetch leaves an empty page for this request, which
        // is then not fetched again on every pass.
        pages.put(web, page);
        // At most ten fetches; if redirects go on past that, the page is left without text.
        for (int hops = 0; hops < 10; hops++) {
            if (client != null) client.onPageStarted(web, url, null);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are followed by hand, so each hop can be offered to the client.
            connection.setInstanceFollowRedirects(false);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Reading a header sends the request, so any form body has to be written before this.
            String location = connection.getHeaderField("Location");
            if (connection.getResponseCode() / 100 == 3 && location != null) {
                url = new URL(new URL(url), location).toString();
                // The request after a redirect is a GET, as a browser makes after a form POST.
                form = null;
                // When the client handles the new URL itself, loading stops here and the page
                // stays without text.
                if (client != null && client.shouldOverrideUrlLoading(web, url)) return;
                continue;
            }
            String html;
            // Responses of 400 and up are read from the error stream and shown like any other
            // page.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                 Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                html = s.hasNext() ? s.next() : "";
            }
            read(page, url, html);
            if (client != null) client.onPageFinished(web, url);
            return;
        }
    }

    private static void read(Page page, String url, String html) {
        page.url = url;
        // Every tag becomes a space, runs of whitespace collapse to one, then entities are
        // decoded: '<p>A&amp;B</p><p>C</p>' reads 'A&B C'. Script and style contents stay in the
        // text.
        page.text = unescape(html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        // Only the first form counts, and its method and action apply to every input on the page.
        Matcher form = Pattern.compile("<form([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
        if (form.find()) {
            page.method = attribute(form.group(1), "method", "get").toLowerCase();
            // Without an action attribute, the form goes to the page's own URL.
            page.action = attribute(form.group(1), "action", url);
        }
        Matcher input = Pattern.compile("<input([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
        while (input.find()) {
            // An input without a type is a text field.
            String type = attribute(input.group(1), "type", "text");
            if (type.equals("submit")) {
                page.buttons.add(attribute(input.group(1), "value", "Submit"));
            } else if (attribute(input.group(1), "name", null) != null) {
                page.fields.put(attribute(input.group(1), "name", null), attribute(input.group(1), "value", ""));
                if (!type.equals("hidden")) page.shownFields.add(attribute(input.group(1), "name", null));
            }
        }
        // The reluctant .*? with DOTALL stops at the first closing tag, so each button element is
        // matched on its own, even across lines.
        Matcher button = Pattern.compile("<button[^>]*>(.*?)</button>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        while (button.find()) {
            // Markup inside a button is dropped rather than turned into a space, so '<b>Go</b>'
            // gives 'Go'.
            page.buttons.add(unescape(button.group(1).replaceAll("<[^>]*>", "").trim()));
        }
    }

    private static String attribute(String tag, String name, String otherwise) {
        // Only double-quoted values match, and the first match wins; \b keeps a name from matching
        // inside a longer word, such as type inside subtype.
        Matcher value = Pattern.compile("\\b" + name + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(tag);
        return value.find() ? unescape(value.group(1)) : otherwise;
    }

    private static String unescape(String text) {
        // &amp; is decoded last, so '&amp;lt;' becomes '&lt;' and not '<'.
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    /** Submits the form of the page on screen whose button has this text. */
    private boolean submit(String button) throws Exception {
        // The first page on screen that has the button wins, in the pages map's order.
        for (Map.Entry<WebView, Page> entry : pages.entrySet()) {
            Page page = entry.getValue();
            if (onScreen(entry.getKey()) && page.buttons.contains(button)) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> field : page.fields.entrySet()) {
                    if (form.length() > 0) form.append('&');
                    // Every field, hidden ones included, is URL-encoded as key=value and joined
                    // with &: fields {q: 'a b', t: 'x'} give 'q=a+b&t=x'.
                    form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
                }
                // A relative action resolves against the page's current URL.
                String action = new URL(new URL(page.url), page.action).toString();
                if (page.method.equals("post")) browse(entry.getKey(), page.requested, action, form.toString());
                else browse(entry.getKey(), page.requested, action + (action.contains("?") ? "&" : "?") + form, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Only sets the value that submit will send; the WebView itself is not touched.
     */
    private boolean typeIntoPage(String name, String text) {
        for (Map.Entry<WebView, Page> entry : pages.entrySet()) {
            // Only shown fields of pages on screen can be typed into.
            if (onScreen(entry.getKey()) && entry.getValue().shownFields.contains(name)) {
                entry.getValue().fields.put(name, text);
                return true;
            }
        }
        return false;
    }

    private View root() {
        Dialog dialog = dialog();
        // A dialog showing over the top activity takes the screen, so printing, finding, tapping
        // and drawing act on its window.
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The topmost dialog that shows over the top activity, if any. */
    private Dialog dialog() {
        // The newest dialog is listed last, so walking backwards finds the topmost first.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // Dialogs belonging to covered or finished activities are skipped.
            if (dialogs.get(i).isShowing() && ownedByTop(dialogs.get(i))) return dialogs.get(i);
        }
        return null;
    }

    /** The back key goes to the dialog that shows (its window gets the key, down and up), or else to the top activity. */
    private void back() {
        Dialog dialog = dialog();
        if (dialog == null) {
            top().onBackPressed();
            return;
        }
        // Down and then up, as a key press is; a dialog acts on back when the key comes up after
        // going down.
        dialog.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The options menus of the toolbars on screen (their items: action buttons shown as views, the rest under the overflow button). */
    private void menus(View view, List<Menu> found) {
        // Branches off screen are skipped, such as a pager's other pages and their toolbars.
        if (!onScreen(view)) return;
        if (view instanceof ActionMenuView) found.add(((ActionMenuView) view).getMenu());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) menus(((ViewGroup) view).getChildAt(i), found);
    }

    /** An options menu item with this id or title, picked as from the overflow button's list (or its action button). */
    private boolean tapMenuItem(String key) {
        List<Menu> menus = new ArrayList<>();
        menus(root(), menus);
        for (Menu menu : menus) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                // Matches the id's resource name or the title; hidden or disabled items are
                // skipped.
                if (item.isVisible() && item.isEnabled() && (key.equals(idName(item.getItemId())) || key.contentEquals(String.valueOf(item.getTitle())))) {
                    // Performed through the menu, as picking the item does, so the activity's item
                    // handling runs.
                    return menu.performIdentifierAction(item.getItemId(), 0);
                }
            }
        }
        return false;
    }

    /** A dialog shows over its own activity: one left by a finished activity went with its window. */
    private boolean ownedByTop(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context == top();
    }

    private void printScreen() {
        if (stack.isEmpty()) {
            System.out.println("== the app has closed");
            return;
        }
        // The top activity's class, its view tree, overflow menu items, notifications, any pending
        // permission request and a new toast, closed by ==.
        System.out.println("== " + top().getClass().getSimpleName());
        print(root(), 0);
        List<Menu> menus = new ArrayList<>();
        menus(root(), menus);
        for (Menu menu : menus) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                // Action buttons already appear as views in the tree, so only overflow items are
                // listed here, each with its title and id name.
                if (item.isVisible() && !((MenuItemImpl) item).isActionButton()) System.out.println("menu: " + item.getTitle() + " (" + idName(item.getItemId()) + ")");
            }
        }
        for (Notification n : notifications()) {
            // The title and text are quoted, then each action title is bracketed; tap finds a
            // notification by the same title and action title.
            StringBuilder line = new StringBuilder("notification: \"").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append("\" \"").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('"');
            for (int i = 0; n.actions != null && i < n.actions.length; i++) line.append(" [").append(n.actions[i].title).append(']');
            // Marks a notification that carries a car unread conversation, which reply and read
            // answer.
            if (new NotificationCompat.CarExtender(n).getUnreadConversation() != null) line.append(" (conversation: reply, read)");
            System.out.println(line);
        }
        ShadowActivity.PermissionsRequest request = pendingPermissions();
        if (request != null) {
            System.out.println("permission request: " + String.join(", ", request.requestedPermissions) + " (grant | deny)");
        }
        // Only the newest toast is printed, even when several were shown since the last screen.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("==");
        System.out.flush();
    }

    private void print(View view, int depth) {
        // A view off screen is left out together with everything it contains.
        if (!onScreen(view)) {
            return;
        }
        String id = idName(view.getId());
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // Only views with an id name or text get a line, but children are always walked, so the
        // indentation also counts unprinted layout levels.
        if (id != null || (text != null && text.length() > 0)) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) line.append("  ");
            line.append(id == null ? "-" : id).append(' ').append(view.getClass().getSimpleName());
            if (text != null && text.length() > 0) line.append(" \"").append(text).append('"');
            CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
            // The hint is shown only for an empty field, as it is on screen.
            if ((text == null || text.length() == 0) && hint != null && hint.length() > 0) line.append(" hint \"").append(hint).append('"');
            if (view instanceof android.widget.Checkable && ((android.widget.Checkable) view).isChecked()) line.append(" checked");
            if (!view.isEnabled()) line.append(" disabled");
            System.out.println(line);
        }
        // A WebView's page is printed one level deeper: its URL and text, its shown fields with
        // their values, then its buttons.
        Page page = view instanceof WebView ? pages.get(view) : null;
        if (page != null) {
            StringBuilder indent = new StringBuilder();
            for (int i = 0; i <= depth; i++) indent.append("  ");
            System.out.println(indent + "page " + page.url + " \"" + page.text + '"');
            for (String name : page.shownFields) System.out.println(indent + "  field " + name + " \"" + page.fields.get(name) + '"');
            for (String button : page.buttons) System.out.println(indent + "  button \"" + button + '"');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), depth + 1);
            }
        }
    }

    /** The resource name of a view's or menu item's id; null for none (View.NO_ID) or one the app didn't name. */
    private String idName(int id) {
        // NO_ID names no resource, so it is not looked up.
        if (id == View.NO_ID) return null;
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    /** Shown, of some size and within the window: a pager's other pages are laid out beside the screen. A WebView
     *  that shows a page counts in its parent's place, since Robolectric lays it out at no size. */
    private boolean onScreen(View view) {
        // getGlobalVisibleRect is false for a view of zero size or one lying wholly outside the
        // window.
        return view.isShown() && (view.getGlobalVisibleRect(new Rect())
                || view instanceof WebView && pages.containsKey(view) && onScreen((View) view.getParent()));
    }

    /** The view with this id or text; KEY#N is the n-th of several, in screen order. */
    private View find(View root, String key) {
        // Only a trailing #digits is an index: 'OK#2' is the second OK on screen, and plain 'OK'
        // is the first.
        Matcher nth = Pattern.compile("(.+)#(\\d+)").matcher(key);
        int n = nth.matches() ? Integer.parseInt(nth.group(2)) : 1;
        List<View> found = new ArrayList<>();
        find(root, nth.matches() ? nth.group(1) : key, found);
        // An index out of range, such as #0 or more than were found, gives null.
        return n >= 1 && found.size() >= n ? found.get(n - 1) : null;
    }

    private void find(View view, String key, List<View> found) {
        if (!onScreen(view)) return;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // Matches the id's resource name or the whole text exactly.
        if (key.equals(idName(view.getId())) || (text != null && key.contentEquals(text))) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), key, found);
            }
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The car's part (a notification's unread conversation): "reply TITLE: TEXT" answers it, "read TITLE" marks it read. */
    private void answerConversation(String command, String rest) throws Exception {
        // For reply, the title ends at the first ': ', so 'Ann: on my way' gives title 'Ann' and
        // text 'on my way'. Without ': ', the whole rest is the title, as it always is for read.
        String title = command.equals("reply") && rest.contains(": ") ? rest.substring(0, rest.indexOf(": ")) : rest;
        for (Notification n : notifications()) {
            NotificationCompat.CarExtender.UnreadConversation conversation = new NotificationCompat.CarExtender(n).getUnreadConversation();
            // Only notifications that have an unread conversation and exactly this title are
            // answered.
            if (conversation == null || !title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) continue;
            if (command.equals("read")) {
                // read fires the conversation's read PendingIntent and stops at the first match.
                conversation.getReadPendingIntent().send();
                return;
            }
            Intent reply = new Intent();
            Bundle answer = new Bundle();
            // The text after 'TITLE: ' goes under the remote input's result key. Math.min keeps
            // the cut inside the string when no text follows, so 'reply Ann' sends an empty reply.
            answer.putCharSequence(conversation.getRemoteInput().getResultKey(), rest.substring(Math.min(rest.length(), title.length() + 2)));
            // Results are attached as the system attaches a typed reply, so the app reads them
            // back through RemoteInput.
            RemoteInput.addResultsToIntent(new RemoteInput[]{conversation.getRemoteInput()}, reply, answer);
            // Sent with this intent filled in, so the reply's results reach the app.
            conversation.getReplyPendingIntent().send(app, 0, reply);
            return;
        }
        System.out.println("no conversation " + title);
    }

    /** A notification's title opens its content; an action's title (after the notification's) fires it. */
    private boolean tapNotification(String key) throws Exception {
        for (Notification n : notifications()) {
            String title = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
            for (int i = 0; n.actions != null && i < n.actions.length; i++) {
                // An action is keyed by 'TITLE ACTION', such as 'Ride Accept'; each notification's
                // actions are checked before its content.
                if (key.equals(title + " " + n.actions[i].title)) {
                    n.actions[i].actionIntent.send();
                    return true;
                }
            }
            // A notification without a content intent cannot be opened by its title.
            if (key.equals(title) && n.contentIntent != null) {
                n.contentIntent.send();
                return true;
            }
        }
        return false;
    }

    private void tap(String key) throws Exception {
        // A view on screen wins; notifications, then page buttons, then menu items are tried only
        // when no view matches.
        View view = find(root(), key);
        if (view == null && (tapNotification(key) || submit(key) || tapMenuItem(key))) {
            return;
        }
        if (view == null) {
            System.out.println("no view " + key);
            return;
        }
        // As a touch does: the view itself or the nearest enclosing view that takes clicks (listener or not), or the list's item click.
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.hasOnClickListeners() || row.isClickable()) {
                // A disabled view takes the touch and does nothing with it.
                if (row.isEnabled()) row.performClick(); else System.out.println("disabled " + key);
                return;
            }
            ViewParent parent = row.getParent();
            // A list row's item click is used only when nothing below it took clicks.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                // The position comes from the row, and the item id from the adapter at that
                // position.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Nothing on the way up took clicks, so the found view itself is clicked.
        view.performClick();
    }

    private void type(String id, String text) {
        View view = find(root(), id);
        // Covers EditText and any other TextView; setText replaces the whole text without key
        // events.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else if (view != null || !typeIntoPage(id, text)) {
            System.out.println("no text field " + id);
        }
    }

    private void shot(String file) throws Exception {
        View view = root();
        // A fresh bitmap of the root's size, at least 1×1; with a dialog showing, the shot holds
        // only the dialog's window.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}

package com.talranor.carpool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Scanner;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The device of the README's start command: it does the host's part and no more. It launches the
 * app's launcher activity under Robolectric, starts the activities and services the app asks for,
 * and reads commands from standard input, one a line, printing the screen after each:
 * screen | tap ID-OR-TEXT | type ID TEXT | back | wait | shot FILE.png | push [JSON] | quit
 * A push goes to the app's messaging service as the host's push transport would hand it on: the
 * given payload, or else what waits on the server for this device's push token.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class DeviceDriver {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<int[]> requestCodes = new ArrayDeque<>();
    private Application app;

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(DeviceDriver.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle(2000);
        printScreen();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !stack.isEmpty()) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "tap": tap(line.trim().substring(4).trim()); break;
                    case "type": type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": top().onBackPressed(); break;
                    case "wait": break;
                    case "push": push(line.trim().substring(4).trim()); break;
                    case "shot": shot(words[1]); break;
                    case "quit": return;
                    case "screen": case "": break;
                    default: System.out.println("unknown command: " + words[0]);
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle("wait".equals(words[0]) ? 15000 : 1000);
            printScreen();
        }
    }

    /** Delivers one payload (a JSON object of data keys), or every push waiting for this device. */
    private void push(String json) throws Exception {
        JSONArray pushes = json.isEmpty() ? new JSONArray(waitingPushes()) : new JSONArray().put(new JSONObject(json));
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject payload = pushes.getJSONObject(i);
            Bundle extras = new Bundle();
            extras.putString("from", "host");
            for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.putString(key, String.valueOf(payload.get(key)));
            }
            Robolectric.buildService(GcmIntentService.class).create().get().onMessageReceived(new RemoteMessage(extras));
        }
        System.out.println("pushed " + pushes.length());
    }

    private String waitingPushes() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        URL url = new URL(System.getProperty("carpool.server") + "/api/push/" + URLEncoder.encode(token, "UTF-8"));
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "[]";
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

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
        long end = System.currentTimeMillis() + maxMillis;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = hostWork() || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    private boolean hostWork() throws Exception {
        boolean worked = false;
        ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
        if (forResult != null) {
            if (shadowOf(app).peekNextStartedActivity() == forResult.intent) {
                shadowOf(app).getNextStartedActivity();
            }
            start(forResult.intent, forResult.requestCode);
            worked = true;
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            start(next, -1);
            worked = true;
        }
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null && service.getComponent() != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(type, service).create().startCommand(0, 1);
            worked = true;
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            int requestCode = requestCodes.pop()[0];
            int resultCode = shadowOf(done.get()).getResultCode();
            Intent data = shadowOf(done.get()).getResultIntent();
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                if (requestCode >= 0) {
                    shadowOf(top()).receiveResult(done.getIntent(), resultCode, data);
                }
                stack.peek().restart().start().resume();
            }
            worked = true;
        }
        return worked;
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private void printScreen() {
        if (stack.isEmpty()) {
            System.out.println("== the app has closed");
            return;
        }
        System.out.println("== " + top().getClass().getSimpleName());
        print(root(), 0);
        for (Notification n : notifications()) {
            StringBuilder line = new StringBuilder("notification: \"").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append("\" \"").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('"');
            for (int i = 0; n.actions != null && i < n.actions.length; i++) line.append(" [").append(n.actions[i].title).append(']');
            System.out.println(line);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("==");
        System.out.flush();
    }

    private void print(View view, int depth) {
        if (!onScreen(view)) {
            return;
        }
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) line.append("  ");
            line.append(id == null ? "-" : id).append(' ').append(view.getClass().getSimpleName());
            if (text != null && text.length() > 0) line.append(" \"").append(text).append('"');
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), depth + 1);
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** Shown and within the window: a pager's other pages are laid out beside the screen. */
    private boolean onScreen(View view) {
        return view.isShown() && (view.getWidth() == 0 || view.getGlobalVisibleRect(new Rect()));
    }

    private View find(View view, String key) {
        if (!onScreen(view)) return null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (key.equals(idName(view)) || (text != null && key.contentEquals(text))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    private java.util.List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** A notification's title opens its content; an action's title (after the notification's) fires it. */
    private boolean tapNotification(String key) throws Exception {
        for (Notification n : notifications()) {
            String title = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
            for (int i = 0; n.actions != null && i < n.actions.length; i++) {
                if (key.equals(title + " " + n.actions[i].title)) {
                    n.actions[i].actionIntent.send();
                    return true;
                }
            }
            if (key.equals(title) && n.contentIntent != null) {
                n.contentIntent.send();
                return true;
            }
        }
        return false;
    }

    private void tap(String key) throws Exception {
        View view = find(root(), key);
        if (view == null && tapNotification(key)) {
            return;
        }
        if (view == null) {
            System.out.println("no view " + key);
            return;
        }
        // As a touch does: the view itself or the nearest enclosing view that takes clicks, or the list's item click.
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.hasOnClickListeners()) {
                row.performClick();
                return;
            }
            ViewParent parent = row.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    private void type(String id, String text) {
        View view = find(root(), id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else {
            System.out.println("no text field " + id);
        }
    }

    private void shot(String file) throws Exception {
        View view = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}

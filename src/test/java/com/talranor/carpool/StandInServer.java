package com.talranor.carpool;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

/**
 * The stand-in backend (stubs/server) for the tests: started once per test JVM on a free port, with
 * the app pointed at it, and a way to arrange data through the server's own endpoints.
 */
public final class StandInServer {
    private static final String STARTED = "carpool.server.started";

    public static synchronized String start() throws Exception {
        if (System.getProperty(STARTED) == null) {
            Process node = new ProcessBuilder("node", "stubs/server/server.js", "0").redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(node.getInputStream(), StandardCharsets.UTF_8));
            String line = out.readLine();
            if (line == null || !line.startsWith("listening on ")) {
                throw new IllegalStateException("stand-in server did not start: " + line);
            }
            Thread drain = new Thread(() -> out.lines().forEach(l -> { }));
            drain.setDaemon(true);
            drain.start();
            Runtime.getRuntime().addShutdownHook(new Thread(node::destroy));
            System.setProperty("carpool.server", "https://localhost:" + line.substring("listening on ".length()));
            System.setProperty(STARTED, "true");
        }
        return System.getProperty("carpool.server");
    }

    /** Sends a JSON request to the server, as user userId (or anonymous), and returns the answer. */
    public static String call(String method, String path, String body, String userId) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(start() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        if (userId != null) {
            connection.setRequestProperty("userId", userId);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Runs the main looper, while the app's background work goes on, until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }
}

/*
 * Sends GET, POST, PUT and DELETE requests synchronously and returns the response body as one
 * string with line breaks dropped, or null when the request throws. POST and GET choose their
 * transport by whether the URL contains "https": such URLs use an HttpsURLConnection opened by
 * PreferenceHelper, and the rest use the Apache DefaultHttpClient. PUT and DELETE always take the
 * HTTPS path. Non-200 statuses are written to AppLogger, and exceptions on the HTTPS paths go to
 * the loggers and Crashlytics when error reporting is enabled; none reach the caller. executeAsync
 * wraps a request in a RequestTask started on an AsyncTask executor.
 */
package com.talranor.carpool.network2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.AppInfo;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.LabelValue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HttpWebService implements WebService {
    Context context;

    public HttpWebService(Context context) {
        this.context = context;
    }

    @Override
    public String post(String urlString, JSONObject jsonObject, ArrayList<LabelValue> headers, Context context) {
        if (urlString.contains("https")) {
            return postHttps(urlString, jsonObject, headers, context);

        }
        return postHttp(urlString, jsonObject, headers, context);
    }


    /**
     * Headers are copied onto the request, the JSON is sent as a string entity, and only a 200
     * reply has its body read. Any other status is logged and returns an empty string, while an
     * exception returns null.
     */
    public String postHttp(String urlString, JSONObject jsonObject, ArrayList<LabelValue> headers, Context context) {
        String result = null;

        try {
            HttpPost post = new HttpPost(urlString);
            if (headers != null) {
                for (LabelValue label : headers) {
                    post.setHeader(label.label, label.value);
                }
            }

            if (jsonObject != null) {
                // StringEntity(String) encodes with the client library's default charset, not the
                // explicit UTF-8 that writeBody uses.
                StringEntity entity2 = new StringEntity(jsonObject.toString());
                post.setEntity(entity2);
            }

            HttpResponse response = new DefaultHttpClient().execute(post);

            int responseCode = response.getStatusLine().getStatusCode();

            StringBuilder output = new StringBuilder();
            // response message
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // readResponse rethrows read failures, so they reach the catch below and the
                // method returns null rather than a partial body.
                readResponse(response, output);
            } else {
                // The body of a non-200 reply is never read, yet output is still returned, so
                // callers get "" here and null only on an exception.
                showHttpError(urlString, context, responseCode, "POST");
            }
            result = output.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public String postHttps(String urlString, JSONObject jsonObject, ArrayList<LabelValue> headers, Context context) {
        String result = null;
        try {
            HttpsURLConnection connection = PreferenceHelper.openConnection(context, urlString, headers);
            // Output mode and the method must be set before writeBody, because opening the output
            // stream connects, and after that neither can be changed.
            enableOutput(connection);
            connection.setRequestMethod("POST");

            if (hasBody(jsonObject)) {
                writeBody(jsonObject, connection);
            }

            // connect() does nothing if writeBody already opened the stream; without a body, the
            // exchange starts here.
            connection.connect();

            StringBuilder output = new StringBuilder();
            InputStream responseStream = null;

            // Only exactly 200 counts as success. Any other status, including other 2xx codes, is
            // read from getErrorStream, so an error body becomes the returned result.
            if (isSuccess(connection)) {
                responseStream = connection.getInputStream();
            } else {
                responseStream = connection.getErrorStream();
            }
            BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));
            String line = "";
            while ((line = responseStreamReader.readLine()) != null) {
                output.append(line);
            }

            // This check runs after the body is read and only logs; it does not change the
            // returned string.
            checkResponseCode(urlString, context, connection, "POST");
            result = output.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // These are the same steps reportRequestError performs, written inline: an event, an
            // error log entry and a Crashlytics record, all only when reporting is enabled.
            // Failures while logging are printed and swallowed.
            try {
                if (PreferenceHelper.isErrorReportingEnabled(context)) {
                    AppLogger.logResourceAttribute(R.string.network_request_error_event, "POST", urlString + " : " + AppInfo.getDetails(), context);
                    showErrorMessage(urlString, context, "POST", e.getMessage());
                    Crashlytics.logException(e);
                }
            } catch (Exception f) {
                f.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Writes the JSON text as UTF-8. getOutputStream connects implicitly, so the method and
     * headers must already be set when this is called.
     */
    public void writeBody(JSONObject jsonObject, HttpsURLConnection connection) throws IOException {
        OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        writer.write(jsonObject.toString());

        writer.flush();
        writer.close();
        outputStream.close();
    }

    /**
     * Returns true for any non-null object, since even an empty JSONObject serializes to {} with
     * length 2. Null returns false, and an exception from toString is printed and also gives
     * false.
     */
    public boolean hasBody(JSONObject jsonObject) {
        boolean result = false;
        try {
            if (jsonObject != null && jsonObject.toString().length() > 0)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String get(String urlString, ArrayList<LabelValue> headers, Context context) {
        if (urlString.contains("https")) {
            return getHttps(urlString, headers, context);
        }

        return getHttp(urlString, headers, context);
    }

    /**
     * Works like postHttp without a body: 200 returns the body, other codes return "" after
     * logging, and exceptions return null and are only printed.
     */
    public String getHttp(String urlString, ArrayList<LabelValue> headers, Context context) {
        String result = null;
        try {

            HttpGet get = new HttpGet(urlString);
            if (headers != null) {
                for (LabelValue label : headers) {
                    get.setHeader(label.label, label.value);
                }
            }


            HttpResponse response = new DefaultHttpClient().execute(get);

            int responseCode = response.getStatusLine().getStatusCode();
            StringBuilder output = new StringBuilder();
            // response message
            if (responseCode == HttpURLConnection.HTTP_OK) {
                readResponse(response, output);
            } else {
                showHttpError(urlString, context, responseCode, "GET");
            }
            result = output.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public String getHttps(String urlString, ArrayList<LabelValue> headers, Context context) {
        String result = null;
        try {
            StringBuilder output = new StringBuilder();
            HttpsURLConnection connection;
            // Google Maps API URLs get their connection from openMapsConnection; every other URL
            // uses openConnection, and both receive the headers.
            if (urlString.contains("maps.googleapis.com")) {
                connection = PreferenceHelper.openMapsConnection(context, urlString, headers);
            } else {
                connection = PreferenceHelper.openConnection(context, urlString, headers);
            }


            connection.setRequestMethod("GET");

            // Unlike the other HTTPS methods, GET reads getInputStream directly. HttpURLConnection
            // throws from it for statuses of 400 and above, so such replies go to the catch and
            // return null after logRequestError.
            InputStream in = new BufferedInputStream(connection.getInputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                output.append(line);
            }

            // This is reached only for statuses that did not throw, such as 204. They are logged,
            // but whatever body was read is still returned.
            checkResponseCode(urlString, context, connection, "GET");
            result = output.toString();
            in.close();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            logRequestError(urlString, context, e, "GET");
        }
        return result;
    }

    /**
     * Reporting is gated by the error-reporting preference, and anything thrown while reporting is
     * swallowed, so a logging failure never replaces the null result.
     */
    private void logRequestError(String urlString, Context context, Exception e, String method) {
        try {
            if (PreferenceHelper.isErrorReportingEnabled(context)) {
                reportRequestError(urlString, context, e, method);
            }
        } catch (Exception f) {
            f.printStackTrace();
        }
    }

    /**
     * Records the failure three times: as an AppLogger resource-attribute event with the method,
     * URL and AppInfo details, as an error log entry with the exception message, and in
     * Crashlytics.
     */
    private void reportRequestError(String urlString, Context context, Exception e, String method) {
        AppLogger.logResourceAttribute(R.string.network_request_error_event, method, urlString + " : " + AppInfo.getDetails(), context);
        showErrorMessage(urlString, context, method, e.getMessage());
        Crashlytics.logException(e);
    }

    /**
     * The connection caches its status after the first read, so asking again sends no second
     * request; only codes other than 200 are logged.
     */
    private void checkResponseCode(String urlString, Context context, HttpsURLConnection connection, String method) {
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                showHttpError(urlString, context, connection.getResponseCode(), method);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableOutput(HttpsURLConnection connection) {
        connection.setDoOutput(true);
    }

    /**
     * Fills the title template with the method and the description template with the URL and
     * status code, then writes both through AppLogger.logErrorLog. Any failure here is only
     * printed.
     */
    private void showHttpError(String urlString, Context context, int responseCode, String method) {
        try {
            AppLogger.logErrorLog(String.format(context.getResources().getString(R.string.web_service_error_title), method),
                    String.format(context.getResources().getString(R.string.web_service_error_description), urlString, String.valueOf(responseCode)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorMessage(String urlString, Context context, String method, String message) {
        try {
            AppLogger.logErrorLog(String.format(context.getResources().getString(R.string.web_service_error_title), method),
                    String.format(context.getResources().getString(R.string.web_service_error_description), urlString, message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends every line of the entity without separators, so the lines "{" and "}" become "{}".
     * Unlike the other helpers, it lets read errors escape to its caller.
     */
    public void readResponse(HttpResponse response, StringBuilder output) {
        try {
            HttpEntity entity = response.getEntity();
            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                output.append(line);
            }
        } catch (Throwable e) {
            // read failures reach the caller unchanged
            throw sneakyThrow(e);
        }
    }

    @Override
    public String put(String urlString, JSONObject jsonObject, ArrayList<LabelValue> headers, Context context) {
        // PUT has no plain-HTTP variant: every URL, whatever its scheme, is handed to putHttps.
        return putHttps(urlString, jsonObject, headers, context);
    }

    /**
     * Follows the same order as postHttps with PUT: enable output, set the method, write any body,
     * connect, then read the input or error stream. Unlike postHttps, it reports exceptions
     * through logRequestError.
     */
    public String putHttps(String urlString, JSONObject jsonObject, ArrayList<LabelValue> headers, Context context) {
        String result = null;
        try {
            HttpsURLConnection connection = PreferenceHelper.openConnection(context, urlString, headers);

            enableOutput(connection);
            connection.setRequestMethod("PUT");

            if (hasBody(jsonObject)) {
                writeBody(jsonObject, connection);
            }

            connection.connect();

            InputStream in = null;
            if (isSuccess(connection)) {
                in = connection.getInputStream();
            } else {
                in = connection.getErrorStream();
            }
            StringBuilder rs = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = br.readLine()) != null) {
                rs.append(line);
            }

            checkResponseCode(urlString, context, connection, "PUT");
            result = rs.toString();
        } catch (Exception e) {
            e.printStackTrace();
            logRequestError(urlString, context, e, "PUT");
        }
        return result;
    }

    /**
     * getResponseCode connects if needed and waits for the headers; only exactly 200 returns true,
     * so 201 or 204 do not.
     */
    public boolean isSuccess(HttpsURLConnection connection) throws IOException {
        return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
    }

    @Override
    public String delete(String urlString, ArrayList<LabelValue> headers, Context context) {
        return deleteHttps(urlString, headers, context);
    }

    /**
     * A DELETE carries no body, so output is never enabled. Otherwise it matches putHttps: it
     * returns the success or error body, or null after logRequestError when an exception occurs.
     */
    public String deleteHttps(String urlString, ArrayList<LabelValue> headers, Context context) {
        String result = null;
        try {
            HttpsURLConnection connection = PreferenceHelper.openConnection(context, urlString, headers);

            connection.setRequestMethod("DELETE");
            connection.connect();

            StringBuilder rs = new StringBuilder();

            InputStream in = null;
            if (isSuccess(connection)) {
                in = connection.getInputStream();
            } else {
                in = connection.getErrorStream();
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = br.readLine()) != null) {
                rs.append(line);
            }

            checkResponseCode(urlString, context, connection, "DELETE");
            result = rs.toString();
        } catch (Exception e) {
            e.printStackTrace();
            logRequestError(urlString, context, e, "DELETE");
        }
        return result;
    }

    protected void executeAsync(boolean requiresLoader, HttpMethod method, Callback callback, String urlString, Object object, ArrayList<LabelValue> headers, Context context) {
        RequestTask task =
                new   RequestTask(requiresLoader, context, this);
        task.setRequest(method, callback, urlString, object, headers);

        // From API 11, AsyncTask.execute runs tasks one at a time, so THREAD_POOL_EXECUTOR is
        // named to let several requests run at once; older releases use plain execute.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {//  for devices below API Lvl 11

            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original checked exception is thrown unchanged. The return type is never produced; it
        // only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    public enum HttpMethod {
        GET, POST, PUT, DELETE

    }

    public interface Callback {
        void onNoResponse();

        void onResponse(String message);
    }

}

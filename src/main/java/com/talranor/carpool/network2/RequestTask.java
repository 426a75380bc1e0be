/*
 * Runs one HTTP call on a background thread. setRequest records the method, callback, url, body
 * and filters. Executing the task can show a loader dialog, calls the WebService method matching
 * the HTTP method, then dismisses the dialog on the main thread and reports to the callback. A
 * non-null result reaches onResponse as its string form, and null reaches onNoResponse.
 */
package com.talranor.carpool.network2;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.talranor.carpool.match.LabelValue;
import com.talranor.carpool.utils.accountkit.loader.LoaderDialog;
import com.talranor.carpool.utils.helpers.ViewUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequestTask extends AsyncTask<Object, Void, Object> {
    private ProgressDialog progressDialog = null;
    private HttpWebService.Callback callback = null;
    private boolean showProgress = false;
    String url = "";
    JSONObject body = null;
    ArrayList<LabelValue> filters = null;
    Context context;
    HttpWebService.HttpMethod method;
    WebService service;

    public RequestTask(boolean showProgress, Context context, WebService service) {
        this.showProgress = showProgress;
        this.context = context;
        this.service = service;
    }

    // Only stores the request parameters; the task itself is started separately.
    public void setRequest(HttpWebService.HttpMethod method, HttpWebService.Callback callback, String url, Object body, ArrayList<LabelValue> filters) {
        this.method = method;
        this.callback = callback;
        this.url = url;
        // Throws ClassCastException when body is neither null nor a JSONObject.
        this.body = (JSONObject) body;
        this.filters = filters;
    }


    @Override
    protected void onPreExecute() {
        if (showProgress) {

            progressDialog = null;
            // Failures creating or showing the loader are only printed, so the request still runs
            // without it.
            try {

                progressDialog = new LoaderDialog(context);

                // A transparent window background leaves only the loader's own content visible
                // around the dialog.
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.show();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object raw = null;

        // A method matching none of the four branches, null included, leaves raw null, which
        // onPostExecute reports as no response.
        if (method == HttpWebService.HttpMethod.POST) {
            raw = service.post(url, body, filters, context);

        } else if (method == HttpWebService.HttpMethod.GET) {
            raw = service.get(url, filters, context);
        } else if (method == HttpWebService.HttpMethod.PUT) {
            raw = service.put(url, body, filters, context);
        } else if (method == HttpWebService.HttpMethod.DELETE) {
            raw = service.delete(url, filters, context);
        }
        return raw;
    }

    @Override
    protected void onPostExecute(Object raw) {
        try {
            if (showProgress) {
                ViewUtils.dismissDialog(progressDialog);
                progressDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The two checks are exclusive, so when a callback is set exactly one of its methods runs.
        // When callback is null, neither runs.
        if (callback != null && hasValue(raw))
            callback.onResponse(raw.toString());
        if (callback != null && !hasValue(raw))
            callback.onNoResponse();

        super.onPostExecute(raw);
    }

    /**
     * Only null counts as missing, so any object, even an empty string, goes to onResponse.
     */
    public boolean hasValue(Object raw) {
        return raw != null;
    }
}

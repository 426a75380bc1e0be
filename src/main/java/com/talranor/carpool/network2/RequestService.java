/*
 * Per-endpoint client that turns responses into models of one class. Each request stores the
 * caller's callback, sends through the shared RequestManager, and routes the raw text to
 * objectResponse or listResponse. Those parse it as a JSON object or array and start
 * SingleObjectTask or ListLoadTask, which build models off the main thread and report back through
 * onItem or onList. Those two forward to the stored callback. Only one callback of each kind is
 * held, so a new request replaces the target of one still pending.
 */
package com.talranor.carpool.network2;

import android.content.Context;

import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.match.JsonModel;
import com.talranor.carpool.match.LabelValue;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network.RemoteApi;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.utils.accountkit.DialogHelper;
import com.talranor.carpool.utils.accountkit.DialogPresenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestService<T extends JsonModel> implements RemoteApi {
    private ResponseCallback callback;
    private ListCallback listCallback;
    private Context context;
    private String endpoint;
    /**
     * Stays null until setFilters is called. The filtered request paths pass it on, and
     * withFilters then sends the auth filters alone.
     */
    private ArrayList<LabelValue> filters = null;
    DialogPresenter offlineHandler;
    private Class<T> modelClass;

    public RequestService(Context context, String endpoint, Class<T> modelClass) {

        this.context = context;
        this.endpoint = endpoint;
        this.modelClass = modelClass;
        // Clears the shared RequestManager so the next getInstance call builds one with this
        // service's context.
        RequestManager.reset();
        offlineHandler = DialogHelper.createNetworkErrorHandler();
    }

    public void setFilters(ArrayList<LabelValue> filters) {
        this.filters = filters;
    }

    private ArrayList<LabelValue> getFilters() {
        return this.filters;
    }

    public void delete(boolean showProgress, ResponseCallback callback) {
        this.callback = callback;
        // Connectivity is checked here and again inside RequestManager. When offline, only the
        // dialog appears and the callback is never called.
        if (PreferenceHelper.isNetworkAvailable(context)) {
            RequestManager.getInstance(context).delete(showProgress, objectResponse, endpoint, context, getFilters());
        } else {
            offlineHandler.show(context);
        }
    }

    public void updateModel(boolean showProgress, T model, ResponseCallback callback) {
        this.callback = callback;
        if (PreferenceHelper.isNetworkAvailable(context)) {
            // model must be non-null, because toJson runs before sending. Its JSON becomes a PUT
            // body sent with the stored filters after the auth filters.
            RequestManager.getInstance(context).put(showProgress, objectResponse, this.context, endpoint, model.toJson(), getFilters());
        } else {
            offlineHandler.show(context);
        }
    }

    @Override
    public void sendRequestWithParams(boolean showProgress, JSONObject body, JSONObject filters, ResponseCallback callback) {
        this.callback = callback;
        if (PreferenceHelper.isNetworkAvailable(this.context)) {
            // the filters argument is not used; the stored filters are sent instead
            RequestManager.getInstance(context).put(showProgress, objectResponse, this.context, endpoint, body, getFilters());
        } else {
            offlineHandler.show(context);
        }
    }

    @Override
    public void sendRequest(boolean showProgress, JSONObject body, ResponseCallback callback) {
        this.callback = callback;
        if (PreferenceHelper.isNetworkAvailable(this.context)) {
            // Sends body as a POST, with the stored filters appended to the auth filters by
            // postFiltered.
            RequestManager.getInstance(context).postFiltered(showProgress, objectResponse, this.context, endpoint, body, getFilters());
        } else {
            offlineHandler.show(context);
        }
    }


    public void getFiltered(boolean showProgress, ResponseCallback callback) {
        this.callback = callback;

        if (PreferenceHelper.isNetworkAvailable(this.context)) {
            RequestManager.getInstance(context).getFiltered(showProgress, objectResponse, this.context, endpoint, getFilters());
        } else {
            offlineHandler.show(context);
        }
    }

    public void getWithList(boolean showProgress, ArrayList<LabelValue> customFilters, ResponseCallback callback) {
        this.callback = callback;

        if (PreferenceHelper.isNetworkAvailable(this.context)) {
            // Uses plain get, so only customFilters are sent. Neither the auth filters nor the
            // stored filters are added.
            RequestManager.getInstance(context).get(showProgress, objectResponse, this.context, endpoint, customFilters);
        } else {
            offlineHandler.show(context);
        }
    }


    @Override
    public void sendRequestWithListCallback(boolean showProgress, JSONObject body, ListCallback listCallback) {
        this.listCallback = listCallback;

        if (PreferenceHelper.isNetworkAvailable(this.context)) {
            // The body argument is not sent. This is a GET with auth and stored filters, and its
            // response goes to listResponse to be parsed as an array.
            RequestManager.getInstance(context).getFiltered(showProgress, listResponse, this.context, endpoint, getFilters());
        } else {
            offlineHandler.show(context);
        }
    }

    HttpWebService.Callback objectResponse = new HttpWebService.Callback() {
        @Override
        public void onResponse(String response) {
            try {

                JSONObject jobj = new JSONObject(response);
                // Passing this service as listener makes the parsed model come back through onItem
                // on the main thread.
                SingleObjectTask<T> task = new SingleObjectTask<T>(jobj, modelClass, RequestService.this);
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
                // Text that is not a JSON object lands here. The dialog is shown and the caller is
                // told through onItem(null, null), which becomes an empty error object.
                offlineHandler.show(context);
                onItem(null, null);
            }

        }

        @Override
        public void onNoResponse() {
            onItem(null, null);
        }
    };

    HttpWebService.Callback listResponse = new HttpWebService.Callback() {
        @Override
        public void onResponse(String response) {
            try {

                JSONArray jobj = new JSONArray(response);
                // The list the task builds comes back through onList. An array that fails to parse
                // falls to the catch below, which reports failure through onList(null, null).
                ListLoadTask<T> task = new ListLoadTask<T>(jobj, modelClass, RequestService.this);
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
                offlineHandler.show(context);
                onList(null, null);
            }

        }

        @Override
        public void onNoResponse() {
            onList(null, null);
        }
    };

    @Override
    public void onItem(JSONObject error, JsonModel item) {
        // A request that got no item (no body, or one that is not an object) failed: the caller gets an error.
        if (error == null && item == null) error = new JSONObject();
        if (error != null || item != null) {
            try {
                // Exceptions thrown by the caller's callback are printed and not passed on.
                // callback holds whatever the latest single-object request stored.
                this.callback.onResult(error, item);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onList(JSONObject error, ArrayList list) {
        // A list request that got no list (no body, or one that is not a list) failed: the caller gets an error.
        if (error == null && list == null) error = new JSONObject();
        if (error != null || list != null) {
            try {
                // For a parsed array, error is null and list holds the models ListLoadTask built,
                // possibly none.
                this.listCallback.onList(error, list);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}

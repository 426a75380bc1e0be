/*
 * Shared entry point that sends DELETE, GET, POST and PUT calls through the inherited executeAsync
 * after checking connectivity. Each method either starts the request with the caller's callback
 * or, when offline, shows the network-error dialog and never calls the callback. Every method
 * except get sends the stored auth filters: post sends them alone, and the rest add them through
 * withFilters.
 */
package com.talranor.carpool.network2;

import android.content.Context;

import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.match.LabelValue;
import com.talranor.carpool.utils.accountkit.DialogHelper;
import com.talranor.carpool.utils.accountkit.DialogPresenter;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequestManager extends HttpWebService {
    /**
     * Built lazily by getInstance. reset clears it so the next getInstance call builds a new one
     * from the context given then.
     */
    private static RequestManager instance;
    DialogPresenter offlineHandler;

    public RequestManager(Context context) {
        super(context);
        offlineHandler = DialogHelper.createNetworkErrorHandler();
    }

    /**
     * Returns the existing instance whatever context is passed. The argument only matters on the
     * first call after the class loads or after reset.
     */
    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }

        return instance;
    }

    public static void reset() {
        instance = null;
    }


    /**
     * executeAsync receives this.context, the field inherited from HttpWebService. The context
     * argument here is used only for the network check, the filters and the offline dialog. A
     * DELETE carries no body.
     */
    public void delete(boolean showProgress, final Callback callback, String url, Context context, ArrayList<LabelValue> customFilter) {
        try {
            ArrayList<LabelValue> filters = withFilters(context, customFilter);
            if (PreferenceHelper.isNetworkAvailable(context)) {
                this.executeAsync(showProgress, HttpMethod.DELETE, callback, url, null, filters, this.context);
            } else {
                offlineHandler.show(context);
            }
        } catch (Exception e) {
            // Exceptions raised while building filters or starting the request are printed and
            // swallowed, so the callback is not called.
            e.printStackTrace();
        }

    }

    /**
     * Appends the custom filters after the auth filters, adding to the list getAuthFilters
     * returned and keeping duplicates. For example, two auth entries plus one custom entry give
     * three entries in that order. A null custom list gives the auth filters alone.
     */
    public ArrayList<LabelValue> withFilters(Context context, ArrayList<LabelValue> customFilter) {
        ArrayList<LabelValue> filters = PreferenceHelper.getAuthFilters(context);
        if (customFilter != null) {
            filters.addAll(customFilter);
        }
        return filters;
    }

    /**
     * Sends the filters exactly as given, without the auth filters that getFiltered adds. A null
     * list is passed on unchanged.
     */
    public void get(boolean showProgress, final Callback callback, Context context, String url, ArrayList<LabelValue> filters) {
        try {
            if (PreferenceHelper.isNetworkAvailable(context)) {
                this.executeAsync(showProgress, HttpMethod.GET, callback, url, null, filters, this.context);
            } else {
                offlineHandler.show(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reassigns the parameter with the auth filters placed first, so a null argument results in
     * the auth filters only.
     */
    public void getFiltered(boolean showProgress, final Callback callback, Context context, String url, ArrayList<LabelValue> filters) {
        try {

            filters = withFilters(context, filters);
            if (PreferenceHelper.isNetworkAvailable(context)) {
                this.executeAsync(showProgress, HttpMethod.GET, callback, url, null, filters, this.context);
            } else {
                offlineHandler.show(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the auth filters. postFiltered is the variant that appends extra filters.
     */
    public void post(boolean showProgress, final Callback callback, Context context, String url, JSONObject body) {
        try {

            if (PreferenceHelper.isNetworkAvailable(context)) {
                this.executeAsync(showProgress, HttpMethod.POST, callback, url, body, PreferenceHelper.getAuthFilters(context), this.context);
            } else {
                offlineHandler.show(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postFiltered(boolean showProgress, final Callback callback, Context context, String url, JSONObject body, ArrayList<LabelValue> customFilter) {
        try {
            ArrayList<LabelValue> filters = withFilters(context, customFilter);
            if (PreferenceHelper.isNetworkAvailable(context)) {
                this.executeAsync(showProgress, HttpMethod.POST, callback, url, body, filters, this.context);
            } else {
                offlineHandler.show(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like getFiltered, this replaces the filters parameter with auth filters plus the given ones
     * before sending the body as a PUT.
     */
    public void put(boolean showProgress, final Callback callback, Context context, String url, JSONObject body, ArrayList<LabelValue> filters) {

        try {
            filters = withFilters(context, filters);
            if (PreferenceHelper.isNetworkAvailable(context)) {
                this.executeAsync(showProgress, HttpMethod.PUT, callback, url, body, filters, this.context);
            } else {
                offlineHandler.show(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

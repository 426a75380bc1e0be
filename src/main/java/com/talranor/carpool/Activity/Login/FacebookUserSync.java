/*
 * Converts a Facebook Graph profile response into the user JSON sent to the server, stores the
 * Facebook access token on the locally saved user, then starts a LoginFlow. The constructor does
 * all the work in a fixed order. It sets context before buildUserJson needs it. It copies the
 * token into the accessToken field before buildAccessTokenParams reads it. Only then does it hand
 * both to LoginFlow and call addUsers. buildUserJson adds a nested device object and a one-entry
 * profiles array built by buildProfileJson.
 */
package com.talranor.carpool.Activity.Login;

import android.content.Context;
import android.util.Log;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.match.LabelValue;
import com.talranor.carpool.match.Resource;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.facebook.AccessToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUserSync {

    Context context;
    /**
     * Starts empty and is filled from the current access token in the constructor;
     * buildAccessTokenParams sends it trimmed.
     */
    String accessToken="";
    public FacebookUserSync(JSONObject facebookData, Context context, AccessToken currentAccessToken, boolean showLogin,LoginActivity activity) {
        this.context = context;
        JSONObject userJson = buildUserJson(facebookData);
        User userFromLocalStorage = SessionManager.loadFromPrefs(context);
        if (userFromLocalStorage == null) userFromLocalStorage = new User();
        // Requires a non-null token; the raw token string is kept in the stored user's description
        // field and saved before the login flow starts.
        accessToken=currentAccessToken.getToken();
        userFromLocalStorage.setDescription(accessToken);
        SessionManager.saveToPrefs(context,userFromLocalStorage);
        LoginFlow authFlow = new LoginFlow(context, userJson, AppConfig.facebookProvider, showLogin,activity);
        // The token goes to LoginFlow as a single label/value pair keyed by
        // PreferenceHelper.accessTokenKey, separate from the user JSON.
        authFlow.setItems(buildAccessTokenParams());
        authFlow.addUsers();
    }

    private ArrayList<LabelValue> buildAccessTokenParams() {
        ArrayList<LabelValue> items = new ArrayList<>();
        items.add(new LabelValue(PreferenceHelper.accessTokenKey,accessToken.trim()));
        return items;
    }

    public JSONObject buildUserJson(JSONObject facebookData) {
        JSONObject userJson = new JSONObject();

        try {
            userJson.put("name", facebookData.optString("name"));
            // For an id of 42 the image becomes the configured Graph URL plus
            // "/42/picture?type=large"; a missing id makes getString throw, and the outer catch
            // returns whatever was put before that point.
            userJson.put("image", ServerConfig.getFacebookGraphUrl() + "/" + facebookData.getString("id") + "/picture?type=large");
            userJson.put("email", facebookData.optString("email"));
            userJson.put("fbid", facebookData.getString("id"));
            userJson.put("age", "");
            userJson.put("sex", facebookData.optString("gender"));
            userJson.put("regid", PreferenceHelper.getDeviceId(context));
            userJson.put("contact","");

            JSONObject device = new JSONObject();
            device.put("OS",AppConfig.osCode);
            // If reading the device id fails here, device_id is sent as an empty string instead of
            // aborting the whole JSON.
            try{
                device.put("device_id", PreferenceHelper.getDeviceId(context));
            }catch (Exception e){
                e.printStackTrace();
                SessionManager.loadFromPrefs(context).setRegid("");
                device.put("device_id", "");
            }

            device.put("device_name", ViewUtils.getDeviceName());
            userJson.put("device",device);

            JSONArray profiles = new JSONArray();
            // The profile URL comes from the fb_profile_url resource with the Facebook id
            // substituted through String.format.
            profiles.put(buildProfileJson(AppConfig.facebookProvider, facebookData.getString("id"), String.format(context.getResources().getString(R.string.fb_profile_url), facebookData.getString("id"))));
            userJson.put("profiles", profiles);
            Log.d("Travelmate user object",userJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userJson;
    }
    /**
     * A failed put is only logged, so the caller can get back an object missing the later keys.
     */
    public JSONObject buildProfileJson(String type, String id, String url) {
        JSONObject profile = new JSONObject();

        try {
            profile.put(Resource.typeKey, type);
            profile.put(Resource.idKey, id);
            profile.put(Resource.urlKey, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profile;
    }
}

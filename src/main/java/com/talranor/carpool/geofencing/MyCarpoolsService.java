/*
 * Refreshes the signed-in user's carpool list in the background and caches it in preferences.
 * startIfNeeded launches the service only when the session user has a user name. onHandleIntent
 * then builds the requester and asks for that user's carpools. On success, the callback stores
 * them as a JSON array string and calls Navigator.openDefault.
 */
package com.talranor.carpool.geofencing;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.carpoolapi.CarpoolRequester;
import com.talranor.carpool.carpoolapi.CarpoolRequesterFactory;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.intents.Navigator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCarpoolsService extends IntentService{

	ArrayList<Ride> carpools;
	Context context;
	CarpoolRequester api;


	public static void startIfNeeded(Context context){
		boolean hasUsername = UserUtils.hasUserName(SessionManager.getUser(context));

		if(hasUsername){
			Intent service = new Intent(context,MyCarpoolsService.class);
			context.startService(service);
		}
	}

	public MyCarpoolsService(){
		super("MyCarpoolsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// context and api are set here, before the request, because saveCarpools reads context
		// later when the callback fires.
		context = this;
		api = CarpoolRequesterFactory.createCarpoolRequester(context);
		User user = SessionManager.getUser(this);
		fetchCarpools(user);
	}

	private void fetchCarpools(User user) {
		try {
			api.fetchCarpoolsByUser(false, user.getId(), new ListCallback() {
				@Override
				public void onList(JSONObject error, ArrayList result) {
					// On a non-null error nothing is saved or opened, so the previously cached
					// list stays in place.
					if(error==null){
						carpools = new ArrayList<Ride>(result);
						saveCarpools();
						Navigator.openDefault(getApplicationContext());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void saveCarpools(){
		JSONArray array = new JSONArray();
		for(Ride carpoolRide:carpools){
			JSONObject object = carpoolRide.toJson();
			array.put(object);
		}
		PreferenceHelper.putCarpools(context, array.toString());
	}
}

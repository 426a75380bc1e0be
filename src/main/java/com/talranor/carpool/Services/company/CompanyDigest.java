/*
 * Builds a periodic company digest notification from two chained network requests. A timer-started
 * intent runs checkDigestDue, which acts only when the stored digest time is older than
 * reminderThreshold days. checkCompanyByEmail stamps the time and picks the company key. When the
 * user has a company id, that id is used. Otherwise the domain of the stored company email is
 * resolved through domainCallback, and the domain the server returns is used. fetchCarpools stores
 * its count in availableCarpools and then calls fetchUsers, which stores registeredColleagues and
 * then calls maybeSendDigest. The boolean results are true however the requests end.
 */
package com.talranor.carpool.Services.company;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network2.HttpWebService;
import com.talranor.carpool.network2.RequestManager;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.notification.ContentIntentProvider;
import com.talranor.carpool.utils.notification.NotificationHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyDigest extends IntentService implements ContentIntentProvider{

	Context  context;

	/**
	 * Both counters start at 0 and are overwritten only by non-empty lists. A digest is therefore
	 * skipped when no colleagues were found.
	 */
	int availableCarpools=0;
	int registeredColleagues=0;
	int reminderThreshold=3;

	public CompanyDigest() {
		super("CompanyDigest");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		try {
			context=getApplicationContext();

			Bundle bundle = intent.getExtras();
			Boolean fromTimerReciever = bundle.getBoolean("fromTimerReciever");
			this.runFromTimer(fromTimerReciever);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void maybeSendDigest() {
		// The notification is sent during evaluation of the condition; the empty body is never
		// needed.
		if (registeredColleagues > 0 && this.sendDigest()) {
		}
	}

	public boolean sendDigest() {
		try{

			String title = "Company Digest";
			// With 4 colleagues and 2 carpools, the text is the colleagues string formatted with
			// 4, then the carpools string formatted with 2, then from_company. With 0 carpools,
			// the middle part is left out.
			String carpoolText = String.format(context.getResources().getString(R.string.checkout_registered_colleagues), registeredColleagues);
			if (availableCarpools > 0) {
				carpoolText = carpoolText + " " + String.format(context.getResources().getString(R.string.checkout_available_carpools), availableCarpools) + " ";
			}
			carpoolText = carpoolText + " " + this.getString(R.string.from_company);

			NotificationHelper notificationHelper=new NotificationHelper(this,context,title,carpoolText);
			notificationHelper.show(R.string.label_company_digest);
		}catch (Exception e ){
			e.printStackTrace();
		}
		// Returns true even when building or showing the notification threw.
		return true;
	}

	public void runFromTimer(Boolean fromTimerReciever) {
		if(fromTimerReciever && this.checkDigestDue()){
		}
	}

	public boolean checkDigestDue() {
		long lastDigest = NotificationHelper.getDigestTime(context);
		// When the last digest is recent, nothing is fetched, yet the method still returns true.
		if(NotificationHelper.isOlderThanDays(lastDigest, reminderThreshold))
			this.checkCompanyByEmail();

		return true;
	}
	public boolean checkCompanyByEmail() {

		long millisInThisMoment = System.currentTimeMillis();
		// The stamp is stored before any request, so a failed fetch still waits reminderThreshold
		// days before the next attempt.
		NotificationHelper.setDigestTime(millisInThisMoment, context);

		User currentUser = SessionManager.getUser(context);

		String company = currentUser.getCompanyId();
		// A blank or whitespace-only company id means the company must first be looked up from the
		// email domain.
		if (company.trim().length() == 0) {
			return this.fetchCompanyByDomain();
		} else {
			return this.fetchCarpools(company);
		}
	}

	private boolean fetchCompanyByDomain() {

		String companyEmail= PreferenceHelper.getCompanyEmail(context);
		String domain=companyEmail.split("@")[1];

		String url_format=context.getResources().getString(R.string.fetch_company_from_domain);
		String url=String.format(url_format, domain);
		url= ServerConfig.getApiBaseUrl()+url;
		// The lookup is asynchronous; processing continues in domainCallback, and this method
		// returns true at once.
		RequestManager.getInstance(context).getFiltered(false,domainCallback,context,url,null);
		return true;
	}


	/**
	 * Shared by all lookups. It reads only the first company in the response and continues the
	 * chain with that company's domain.
	 */
	HttpWebService.Callback domainCallback=new HttpWebService.Callback() {
		@Override
		public void onNoResponse() {
			ViewUtils.showMessage(context,context.getString(R.string.network_error));
		}

		@Override
		public void onResponse(String messageFromServer) {
			try{
				JSONArray response=new JSONArray(messageFromServer);
				// An empty array gives null here; the exception that follows is caught, so no
				// carpools are fetched.
				JSONObject company=response.optJSONObject(0);
				String domain=company.optString("domain");
				fetchCarpools(domain);
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
	};

	private boolean fetchCarpools(final String company) {
		try {

			StringBuilder url=new StringBuilder(ServerConfig.getApiBaseUrl());
			url.append(String.format(context.getResources().getString(R.string.fetch_company_carpools), company));
			String endpoint=url.toString();
			RequestService<Ride> request=new RequestService<Ride>(context,endpoint,Ride.class);

			request.sendRequestWithListCallback(false, null, new ListCallback() {
				@Override
				public void onList(JSONObject responseJsonObject, ArrayList resultList) {
					// The result list is used only when responseJsonObject is null; otherwise an
					// empty list is used. rides is never null, so only its size matters.
					ArrayList<Ride> rides=(responseJsonObject==null?(new ArrayList<Ride>(resultList)):new ArrayList<Ride>());

					if (rides != null && rides.size() > 0) {
						availableCarpools = rides.size();
					}

					// Users are fetched whatever the carpool count was. This order ensures
					// availableCarpools is set before maybeSendDigest reads it.
					fetchUsers(company);
				}
			});

		}catch (Exception ex){
			ex.printStackTrace();
		}
		return true;
	}

	private void fetchUsers(final String company) {
		try {

			StringBuilder url=new StringBuilder(ServerConfig.getApiBaseUrl());
			url.append(String.format(context.getResources().getString(R.string.fetch_company_users), company));
			String endpoint=url.toString();
			RequestService<User> request=new RequestService<User>(context,endpoint,User.class);

			request.sendRequestWithListCallback(false, null, new ListCallback() {
				@Override
				public void onList(JSONObject responseJsonObject, ArrayList resultList) {
					// Uses the same rule as the carpool list: resultList counts only when
					// responseJsonObject is null.
					ArrayList<User> users=(responseJsonObject==null?(new ArrayList<User>(resultList)):new ArrayList<User>());
					if (users != null && users.size() > 0) {
						registeredColleagues = users.size();
					}
					// The last step of the chain. The digest is sent only when
					// registeredColleagues is above 0.
					maybeSendDigest();
				}
			});
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}



	@Override
	public PendingIntent getContentIntent() {

		// Whether or not the company id is blank, the intent targets MainActivity with
		// EXTRA_COMPANY_TAB set.
		Intent notificationIntent = new Intent(context, MainActivity.class);
		String company = SessionManager.getUser(context).getCompanyId();
		if (company.trim().length() == 0) {
			notificationIntent = new Intent(context, MainActivity.class);
		}
		notificationIntent.putExtra(MainActivity.EXTRA_COMPANY_TAB, true);

		return PendingIntent.getActivity(context, 0,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
}

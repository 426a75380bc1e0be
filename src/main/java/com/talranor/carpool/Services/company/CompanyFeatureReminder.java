/*
 * Promotes the company feature to users who have no company id, at most once per reminderDays. A
 * timer-started intent runs runFromTimer. shouldRemind checks whether the stored feature time is
 * older than reminderDays, then recordAndCheck stamps the current time and calls
 * checkFeatureNotification. A notification opening MainActivity's company tab is posted only when
 * the company id is blank.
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
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.notification.ContentIntentProvider;
import com.talranor.carpool.utils.notification.NotificationHelper;

public class CompanyFeatureReminder extends IntentService implements ContentIntentProvider{

	Context context;

	int reminderDays = 7;

    public CompanyFeatureReminder() {
		super("CompanyFeatureReminder");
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

	public void runFromTimer(Boolean fromTimerReciever) {
		// The work happens while the condition is evaluated; shouldRemind runs only when the timer
		// flag is true.
		if(fromTimerReciever && this.shouldRemind()){
		}
	}

	public boolean shouldRemind() {
		long feature = NotificationHelper.getFeatureTime(context);
		// Short-circuiting means the stamp is updated only after reminderDays have passed. With 7
		// days, a stamp from 2 days ago leaves everything unchanged.
		return NotificationHelper.isOlderThanDays(feature, reminderDays) && this.recordAndCheck();
	}

	public boolean  recordAndCheck() {
		long now = System.currentTimeMillis();
		// The time is stamped whether or not the user ends up being notified, so a user who joins
		// a company is not checked again until reminderDays pass.
		NotificationHelper.setFeatureTime(now, context);
		this.checkFeatureNotification();
		return true;
		}

		void checkFeatureNotification(){
		// Uses the service as context instead of the context field.
		User user=SessionManager.getUser(this);
		if (user.getCompanyId().trim().isEmpty()) {
			this.showFeatureNotification();
		}
	}

	public void showFeatureNotification() {
		try{

			String mainText = context.getString(R.string.checkout_company_feature);
			String messageBody = context.getString(R.string.company_feature_desc);

			NotificationHelper notificationHelper=new NotificationHelper(this,context,mainText,messageBody);
			notificationHelper.show(R.string.label_company_feature);
		}catch (Exception e ){
			e.printStackTrace();
		}
	}



	@Override
	public PendingIntent getContentIntent() {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra(MainActivity.EXTRA_COMPANY_TAB, true);

		// Request code 0 with FLAG_UPDATE_CURRENT updates the extras of an existing matching
		// PendingIntent.
		return PendingIntent.getActivity(context, 0,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
}

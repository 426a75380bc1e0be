/*
 * Posts a reminder to confirm a pending company email, at most once per reminderDays. The service
 * must be started with the fromTimerReciever extra. onHandleIntent passes that flag to
 * runFromTimer. shouldRemind compares the stored confirmation time with reminderDays, and
 * recordAndCheck stamps the time before checkEmailConfirmation decides whether to notify. The
 * context field is shared by every step and is reset to the application context for each intent.
 */
package com.talranor.carpool.Services.company;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.notification.ContentIntentProvider;
import com.talranor.carpool.utils.notification.NotificationHelper;

import java.util.ArrayList;

public class CompanyConfirmationReminder extends IntentService implements ContentIntentProvider{

	/**
	 * Starts as the service itself, but onHandleIntent replaces it with the application context
	 * before any other method reads it.
	 */
	Context context=this;
	int reminderDays=7;

    public CompanyConfirmationReminder() {
		super("CompanyConfirmationReminder");
	}



	@Override
	protected void onHandleIntent(Intent intent) {

		try {
			context=getApplicationContext();

			Bundle bundle = intent.getExtras();
			// getBoolean yields false when the key is absent, so only intents that explicitly set
			// the flag reach the reminder logic.
			Boolean fromTimerReciever = bundle.getBoolean("fromTimerReciever");
			this.runFromTimer(fromTimerReciever);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void runFromTimer(Boolean fromTimerReciever) {
		// All the work happens while the condition is evaluated; because of short-circuiting,
		// shouldRemind only runs for timer-started intents.
		if(fromTimerReciever && this.shouldRemind()){
		}
	}

	public boolean shouldRemind() {
		long confirm = NotificationHelper.getConfirmationTime(context);
		// Because of short-circuiting, the time is re-stamped only once it has aged past
		// reminderDays. With 7 days, a stamp from 3 days ago returns false and nothing changes.
		return NotificationHelper.isOlderThanDays(confirm, reminderDays) && this.recordAndCheck();
	}

	public boolean  recordAndCheck() {
		long millis = System.currentTimeMillis();
		// The stamp is stored before the email check, so the next reminder waits a full
		// reminderDays even when no notification is shown.
		NotificationHelper.setConfirmationTime(millis, context);
		this.checkEmailConfirmation();
		return true;
	}
	void checkEmailConfirmation(){
		User user = SessionManager.getUser(context);
		// A notification is posted only when the user has no company id but a non-empty pending
		// company email.
		if (user.getCompanyId().trim().isEmpty()) {
			String pending_company_email = PreferenceHelper.getCompanyEmail(context);
			if (pending_company_email.length() > 0) {
				this.showConfirmEmailNotification();
			}
		}
	}

	public void showConfirmEmailNotification() {
		try{

			String title = context.getString(R.string.confirm_your_email_id);
			String messageBody = context.getString(R.string.confirm_email_id_desc);

			NotificationHelper notificationHelper=new NotificationHelper(this,context,title,messageBody);
			ArrayList<NotificationCompat.Action> actions=new ArrayList<NotificationCompat.Action>();
			// The action reuses the same PendingIntent as the notification body, so both open
			// MainActivity on the company tab.
			actions.add(new NotificationCompat.Action(android.R.drawable.ic_menu_revert, "Resend Email", this.getContentIntent()));
			notificationHelper.setActions(actions);
			notificationHelper.show(R.string.label_company_confirmation);
		}catch (Exception e ){
			e.printStackTrace();
		}
	}

	@Override
	public PendingIntent getContentIntent() {
		Intent mainActivityIntent =new Intent(context, MainActivity.class);
		mainActivityIntent.putExtra(MainActivity.EXTRA_COMPANY_TAB, true);
		// Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any matching
		// PendingIntent that already exists.
		return PendingIntent.getActivity(context, 0,
				mainActivityIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
}

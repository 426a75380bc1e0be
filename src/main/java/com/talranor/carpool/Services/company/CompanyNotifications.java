/*
 * Schedules repeating alarms to TimerReciever that later start the company reminder and digest
 * work. startIfEnabled starts this service for users with a user name. onHandleIntent then chooses
 * an alarm from the account state. With no company id, a stored company email leads to a
 * confirmation alarm every five days; otherwise a feature alarm is set if the schedule flag is
 * unset. With a company id, a digest alarm is set every three days. Each alarm first fires one
 * hour after scheduling and carries its type in the broadcast extras.
 */
package com.talranor.carpool.Services.company;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talranor.carpool.Reciever.TimerReciever;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.notification.NotificationHelper;

public class CompanyNotifications extends IntentService {

	Context context;

	/**
	 * Each alarm uses a different request code so its PendingIntent stays separate. Rescheduling
	 * one code replaces only that alarm.
	 */
	int featureAlarmCode=122;
	int confirmationAlarmCode=111;
	int digestAlarmCode=133;


	public CompanyNotifications() {
		super("CompanyNotifications");
	}

	public static void startIfEnabled(Context context) {
		try{
			Context appContext=context.getApplicationContext();
			User user=SessionManager.getUser(appContext);
			// Without a user name the service is not started, so no alarms are scheduled.
			if(UserUtils.hasUserName(user)){
				Intent i=new Intent(appContext, CompanyNotifications.class);
				appContext.startService(i);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		try {
			context=getApplicationContext();

			User user=SessionManager.getUser(context);
			if(UserUtils.hasUserName(user)){
				this.scheduleForAccount(user);
			}
		}catch (Exception e)
			{
				e.printStackTrace();
			}
	}

		private boolean scheduleForAccount(User user) {
			// A blank company id leads to the reminder path; any other value leads to the digest
			// alarm.
			return  this.isCompanyMissing(user)?this.scheduleCompanyReminder():this.scheduleDigestAlarm();
			}

			public boolean isCompanyMissing(User user) {
				return user.getCompanyId().trim().length() == 0;
			}

			boolean scheduleDigestAlarm() {
				try{
			long interval = AppConfig.millisPerThreeDays;
			long initialDelay=AppConfig.millisPerHour;
			// The first digest fires one hour from now, then repeats every
			// AppConfig.millisPerThreeDays.
			long time=initialDelay+System.currentTimeMillis();
			this.setAlarm(digestAlarmCode,time,interval,TimerReciever.TYPE_DIGEST);
				}catch (Exception e){
					e.printStackTrace();
				}
				return true;
	            }

			private boolean scheduleCompanyReminder() {
				// A stored company email means confirmation is pending, so the confirmation alarm
				// is used instead of the feature reminder.
				return hasCompanyEmail(context)?scheduleConfirmationAlarm():this.scheduleIfNotSet(context);
					}

					public boolean hasCompanyEmail(Context context) {
						return PreferenceHelper.getCompanyEmail(context).length() > 0;
		}

		boolean scheduleConfirmationAlarm() {
			try{
                 long interval = AppConfig.millisPerFiveDays;
                 long initialDelay=AppConfig.millisPerHour;
                long time=initialDelay+System.currentTimeMillis();
			this.setAlarm(confirmationAlarmCode,time,interval,TimerReciever.TYPE_CONFIRMATION_REMINDER);
             }catch (Exception e){
                 e.printStackTrace();
             }
			return true;
	            }


			public boolean scheduleIfNotSet(Context context) {

				// The flag makes the feature alarm a one-time schedule. Because setAlarm also sets
				// this flag for every alarm type, any earlier alarm set here makes this skip.
				if (!NotificationHelper.isScheduleReminder(context)) {
					this.scheduleFeatureAlarm();
				}
				return true;
			}


			public void scheduleFeatureAlarm() {
				try{
                 // Set before the alarm is built, so the flag stays set even if setAlarm fails.
                 NotificationHelper.setScheduleReminder(context, true);
                long interval = AppConfig.millisPerFiveDays;
                long initialDelay=AppConfig.millisPerHour;
                long time=initialDelay+System.currentTimeMillis();
                 this.setAlarm(featureAlarmCode, time, interval, TimerReciever.TYPE_FEATURE_REMINDER);
                 }catch (Exception e){
                 e.printStackTrace();
             }

			}


        public void setAlarm(int alarmCode,long triggerAt,long interval,int type){
            try{
            NotificationHelper.setScheduleReminder(context,true);
            // The type extra tells TimerReciever which reminder this broadcast is for.
            Intent alarm=new Intent(TimerReciever.TIMER_ACTION,null,context,TimerReciever.class);
            Bundle bundle=new Bundle();
            bundle.putInt("type",type);
            alarm.putExtras(bundle);

            // FLAG_UPDATE_CURRENT with the same alarmCode reuses the PendingIntent, so
            // AlarmManager replaces the earlier alarm instead of adding another.
            PendingIntent pendingIntent=PendingIntent.getBroadcast(context,alarmCode,alarm,PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP reads triggerAt as wall-clock milliseconds and wakes the device when
                // the alarm fires.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt,interval, pendingIntent);
            }catch (Exception e){
                e.printStackTrace();
            }
		}
}

/*
 * Runs the app's startup work when start is called. It schedules background work and starts a
 * fetch from local storage. For a session user with a name, it schedules the recommendation alarm
 * and the similar-user check, each only when preferences do not already mark it scheduled. It then
 * starts the device id service and the app version check service.
 */
package com.talranor.carpool.utils;

import android.content.Context;

import com.talranor.carpool.Services.BackgroundJobScheduler;
import com.talranor.carpool.Services.CheckAppVersionService;
import com.talranor.carpool.Services.DeviceIdService;
import com.talranor.carpool.Services.FetchCarpoolsFromLocalStorage;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.utils.helpers.UserUtils;

public class AppInitializer {

    private Context context;

    public AppInitializer(Context context) {
        this.context = context;
    }

    public void start() {
        initialize();
    }

    private void initialize() {
        try {
            BackgroundJobScheduler.scheduleBackgroundWork(context);
            FetchCarpoolsFromLocalStorage.startFetch(context);
            if (UserUtils.hasUserName(SessionManager.getInstance(context))) {
                if (!PreferenceHelper.isRecommendationScheduled(context)) {
                    BackgroundJobScheduler.scheduleRecommendationAlarm(context);
                }
                if (!PreferenceHelper.isSimilarUserScheduled(context)) {
                    BackgroundJobScheduler.scheduleSimilarUserCheck(context);
                }
            }
            DeviceIdService.start(context);
            context.startService(new android.content.Intent(context, CheckAppVersionService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

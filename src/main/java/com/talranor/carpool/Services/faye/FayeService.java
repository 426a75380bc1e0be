/*
 * Connects the live chat channel each time the service is started and disconnects it when the
 * service is destroyed. Both steps are posted to one shared FayeHandlerThread, so they run off the
 * main thread, one at a time, in posting order.
 */
package com.talranor.carpool.Services.faye;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.talranor.carpool.faye.FayeCommunicator;

/**
 * Keeps the chat's live channel connected while it runs; stopping it (logout) disconnects.
 * The connection work runs on one looper thread of its own.
 */
public class FayeService extends Service {

    /**
     * Static, so it outlives a service instance: it is created once under the class lock and
     * reused by later instances.
     */
    static FayeHandlerThread handlerThread;

    public static void start(Context context) {
        context.startService(new Intent(context, FayeService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (FayeService.class) {
            if (handlerThread == null) {
                handlerThread = new FayeHandlerThread("FayeService");
                handlerThread.start();
                handlerThread.initHandler();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Context context = getApplicationContext();
        // Every start command queues a fresh connect with a new FayeCommunicator; START_STICKY has
        // the system recreate the service after it is killed.
        handlerThread.postTask(new Runnable() {
            @Override
            public void run() {
                new FayeCommunicator(context).connect();
            }
        });
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        final Context context = getApplicationContext();
        // The disconnect is queued behind any pending connects, so it runs after them.
        handlerThread.postTask(new Runnable() {
            @Override
            public void run() {
                new FayeCommunicator(context).disconnect();
            }
        });
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.talranor.carpool.Services.faye;

import android.os.Handler;
import android.os.HandlerThread;

/**
 *
 * Give us a way to create handlers for threads that run a looper
 */
public class FayeHandlerThread extends HandlerThread{

    private Handler handler;

    public FayeHandlerThread(String name) {
        super(name);
    }

    public void postTask(Runnable task){
        handler.post(task);
    }

    public void initHandler(){
        handler = new Handler(getLooper());
    }

}

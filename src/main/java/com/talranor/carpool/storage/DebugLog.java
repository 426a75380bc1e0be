/*
 * Writes error-level logcat entries only while AppConfig.loggingEnabled is true.
 */
package com.talranor.carpool.storage;

import android.util.Log;

import com.talranor.carpool.utils.constants.AppConfig;

public class DebugLog {

	public static void logError(String tag,String msg){
		if(AppConfig.loggingEnabled){
			Log.e(tag,msg);
		}
	}
}

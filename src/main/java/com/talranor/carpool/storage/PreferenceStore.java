package com.talranor.carpool.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.talranor.carpool.match.Place;

import java.util.Map;

/**
 * Convenience class to read or write preferences to the Android device
 */
public class PreferenceStore {

	private SharedPreferences prefs;

	private static PreferenceStore instance = null;

	public PreferenceStore(Context context){
		prefs = context.getSharedPreferences(PreferenceHelper.PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Return all entries
	 */
	public Map<String,?> getAllEntries(){
		return prefs.getAll();
	}
	
	/**
	 * Get a setting
	 */
	public String getString(String key, String fallback){
		return prefs.getString(key, fallback);
	}

	/**
	 * Remove all data from preferences
	 */
	public void clear(){
		Editor editor = prefs.edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * Set a setting
	 */
	public boolean putString(String key, String value){
		Editor editor = prefs.edit();
		editor.putString(key,value);
		return editor.commit();
	}

	/**
	 * Set a setting
	 */
	public boolean putLong(String key, Long value){
		Editor editor = prefs.edit();
		editor.putLong(key,value);
		return editor.commit();
	}

	/**
	 * Get a setting
	 * @param fallback value to be returned
	 * @return the long values or the fallback value
	 */
	public Long getLong(String key, Long fallback){
		return prefs.getLong(key, fallback);
	}

	/**
	 * Set a setting
	 */
	public boolean putInt(String key, int value){
		Editor editor = prefs.edit();
		editor.putInt(key,value);
		return editor.commit();
	}

	/**
	 * Get a setting
	 */
	public int getInt(String key, int fallback){
		return prefs.getInt(key, fallback);
	}

	/**
	 * Get a setting
	 */
	public boolean getBoolean(String key,boolean fallback){
		return prefs.getBoolean(key,fallback);
	}
	
	/**
	 * Set a setting
	 */
	public boolean putBoolean(String key, boolean value){
		Editor editor = prefs.edit();
		editor.putBoolean(key,value);
		return editor.commit();
	}

	public void putObject(String key, Place place){
		byte[] placeObject = PreferenceHelper.serialize(place);
		Editor editor = prefs.edit();
		editor.putString(key,PreferenceHelper.encode(placeObject));
		editor.apply();
	}

	public Place getObject(String key) {
		Place placeObject = null;
		String encodedPlace = prefs.getString(key, null);
		if(encodedPlace != null){
			byte[] bytes = PreferenceHelper.decode(encodedPlace);
			placeObject = (Place)PreferenceHelper.deserialize(bytes);
		}

		return placeObject;
	}
}

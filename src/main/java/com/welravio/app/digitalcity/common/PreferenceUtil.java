/*
 * Wraps one SharedPreferences file in a single, lazily created instance. The getters supply fixed
 * defaults and the setters write at once.
 */
package com.welravio.app.digitalcity.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.welravio.app.digitalcity.Constants;

/**
 * The app's settings file (Constants.PREFERCNCE_NAME). Missing keys read as null, false or 0.
 */
public class PreferenceUtil {

	private static PreferenceUtil instance;
	private SharedPreferences mPreferences;

	private PreferenceUtil(Context context) {
		// Uses the application context, so the instance does not keep alive the activity or
		// service that first asked for it.
		mPreferences = context.getApplicationContext().getSharedPreferences(
				Constants.PREFERCNCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}

	public String getString(String key) {
		return mPreferences.getString(key, null);
	}

	public void setString(String key, String value) {
		// commit writes to disk synchronously on the calling thread, and its boolean result is
		// ignored.
		mPreferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return mPreferences.getBoolean(key, false);
	}

	/**
	 * Use this overload when a missing key must read as true.
	 */
	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public int getInt(String key) {
		return mPreferences.getInt(key, 0);
	}

	public void setInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}
}

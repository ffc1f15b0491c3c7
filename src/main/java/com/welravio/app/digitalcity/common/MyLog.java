package com.welravio.app.digitalcity.common;

import android.util.Log;

import com.welravio.app.digitalcity.Constants;

/**
 * Logging under the app's tag (Constants.LOG_TAG) unless a tag is given.
 */
public class MyLog {

	public static void d(String msg) {
		Log.d(Constants.LOG_TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(Constants.LOG_TAG, String.valueOf(msg));
	}
}

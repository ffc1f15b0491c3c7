// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (the SDK can't be had):
// nothing is reported anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}

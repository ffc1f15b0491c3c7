package com.welravio.app.digitalcity.common;

import android.content.Context;

/**
 * Screen metrics, and whether network images may be fetched now (false while the "images only on
 * wifi" setting is on and wifi is down; kept up to date by NetBroadCastReciver and SettingFragment).
 */
public class DeviceUtil {

	public static boolean isFeathImageEnable = true;

	public static int getSreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getSreenPerDpi(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}

// Stand-in for the Baidu map SDK's com.baidu.mapapi.utils.OpenClientUtil (the SDK can't be had):
// the Baidu Map app is not installed from anywhere; the request is only counted, for tests.
package com.baidu.mapapi.utils;

import android.content.Context;

public class OpenClientUtil {
	/** How many times the app asked to install the Baidu Map app. */
	public static int installRequests;

	public static void getLatestBaiduMapApp(Context context) {
		installRequests++;
	}
}

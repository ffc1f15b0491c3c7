// Stand-in for the Baidu map SDK's com.baidu.mapapi.utils.route.BaiduMapRoutePlan (the SDK can't
// be had; routes are not rebuilt). The request is kept for tests; as there is no Baidu Map app to
// show it, the call then fails.
package com.baidu.mapapi.utils.route;

import android.content.Context;

public class BaiduMapRoutePlan {
	/** The last walking route asked for. */
	public static RouteParaOption lastWalkingRoute;
	/** The last public transport route asked for. */
	public static RouteParaOption lastTransitRoute;

	public static void openBaiduMapWalkingRoute(RouteParaOption para, Context context) {
		lastWalkingRoute = para;
		throw new IllegalStateException("The Baidu Map app is not installed");
	}

	public static void openBaiduMapTransitRoute(RouteParaOption para, Context context) {
		lastTransitRoute = para;
		throw new IllegalStateException("The Baidu Map app is not installed");
	}
}

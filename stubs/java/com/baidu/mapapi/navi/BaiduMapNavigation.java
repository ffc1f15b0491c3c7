// Stand-in for the Baidu map SDK's com.baidu.mapapi.navi.BaiduMapNavigation (the SDK can't be
// had; navigation is not rebuilt). The request is kept for tests; as there is no Baidu Map app to
// navigate, it then throws BaiduMapAppNotSupportNaviException, as on a device without that app.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
	/** The last walking navigation asked for. */
	public static NaviParaOption lastWalkNavi;

	public static void openBaiduMapWalkNavi(NaviParaOption para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		lastWalkNavi = para;
		throw new BaiduMapAppNotSupportNaviException("The Baidu Map app is not installed");
	}
}

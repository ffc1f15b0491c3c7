// Stand-in for Xinge push's com.tencent.android.tpush.XGPushManager (the SDK can't be had).
// There is no push service: registration is only remembered, and messages reach the app's
// XGPushBaseReceiver as broadcasts handed to it by a test or the start.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {
	/** Whether push is registered, for tests. */
	public static boolean registered;

	public static void registerPush(Context context) {
		registered = true;
	}

	public static void unregisterPush(Context context) {
		registered = false;
	}

	public static void onActivityStarted(Activity activity) {
	}

	public static void onActivityStoped(Activity activity) {
	}
}

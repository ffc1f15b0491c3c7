// Stand-in for Xinge push's com.tencent.android.tpush.XGPushConfig (the SDK can't be had).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static void enableDebug(Context context, boolean debug) {
	}
}

// Stand-in for Xinge push's com.tencent.android.tpush.XGPushClickedResult (the SDK can't be
// had): a click on a push notification (never produced here, as there is no push service).
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private long actionType;
	private String customContent;

	public long getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}
}

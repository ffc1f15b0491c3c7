// Stand-in for Xinge push's com.tencent.android.tpush.XGPushShowedResult (the SDK can't be had):
// a notification shown by the push service (never produced here, as there is none).
package com.tencent.android.tpush;

public class XGPushShowedResult {
	private long msgId;
	private String title;
	private String content;
	private int notificationActionType;
	private String activity;

	public long getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}

	public String getActivity() {
		return activity;
	}
}

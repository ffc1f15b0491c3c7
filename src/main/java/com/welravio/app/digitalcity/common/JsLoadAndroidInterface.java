package com.welravio.app.digitalcity.common;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * Object the invite-code page calls from JavaScript as window.android (the name getInterface()
 * returns): android.getUid() and android.getUserName() give the logged-in user.
 */
public class JsLoadAndroidInterface {

	private Activity mActivity;

	public JsLoadAndroidInterface(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Name of this object in the page's JavaScript.
	 */
	public String getInterface() {
		return "android";
	}

	@JavascriptInterface
	public String getUid() {
		return PreferenceUtil.getInstance(mActivity).getString("preference_user_id");
	}

	@JavascriptInterface
	public String getUserName() {
		return PreferenceUtil.getInstance(mActivity).getString("preference_user_name");
	}
}

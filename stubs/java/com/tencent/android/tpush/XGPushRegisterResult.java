// Stand-in for Xinge push's com.tencent.android.tpush.XGPushRegisterResult (the SDK can't be
// had): the result of a registration (never produced here, as there is no push service).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
	private String token;

	public String getToken() {
		return token;
	}
}

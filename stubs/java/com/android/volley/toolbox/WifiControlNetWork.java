// Stand-in for com.android.volley.toolbox.WifiControlNetWork of the modified Volley the app was
// built with (the library can't be had): a Network that refuses image requests (they fail with a
// VolleyError) while the setting DeviceUtil.isFeathImageEnable is off, and performs all others.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welravio.app.digitalcity.common.DeviceUtil;

public class WifiControlNetWork extends BasicNetwork {

	public WifiControlNetWork(HttpStack stack) {
		super(stack);
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		if (request instanceof ImageRequest && !DeviceUtil.isFeathImageEnable) {
			throw new VolleyError("Image fetching is off: " + request.getUrl());
		}
		return super.performRequest(request);
	}
}

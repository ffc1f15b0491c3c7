// Stand-in for com.android.volley.toolbox.BasicNetwork of the modified Volley the app was built
// with (the library can't be had): a Network performing requests through an HttpStack.
package com.android.volley.toolbox;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.IOException;

public class BasicNetwork implements Network {
	private final HttpStack mStack;

	public BasicNetwork(HttpStack stack) {
		mStack = stack;
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		try {
			return mStack.performRequest(request);
		} catch (IOException e) {
			throw new VolleyError(e);
		}
	}
}

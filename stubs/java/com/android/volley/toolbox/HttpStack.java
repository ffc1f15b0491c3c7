// Stand-in for com.android.volley.toolbox.HttpStack of the modified Volley the app was built with
// (the library can't be had): the thing that performs one HTTP exchange.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.IOException;

public interface HttpStack {
	/** Throws IOException on a transport failure or a status other than 2xx. */
	NetworkResponse performRequest(Request<?> request) throws IOException;
}

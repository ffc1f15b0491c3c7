// Stand-in for com.android.volley.Network of the modified Volley the app was built with
// (the library can't be had): performs one request on a worker thread.
package com.android.volley;

public interface Network {
	NetworkResponse performRequest(Request<?> request) throws VolleyError;
}

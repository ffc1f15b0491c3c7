// Stand-in for com.android.volley.Response of the modified Volley the app was built with
// (the library can't be had): only the two callback interfaces are used.
package com.android.volley;

public class Response<T> {

	/** Called on the main looper with the parsed answer. */
	public interface Listener<T> {
		void onResponse(T response);
	}

	/** Called on the main looper when the request failed. */
	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}

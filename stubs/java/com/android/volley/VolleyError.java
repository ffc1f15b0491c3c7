// Stand-in for com.android.volley.VolleyError of the modified Volley the app was built with
// (the library can't be had): the error handed to Response.ErrorListener.
package com.android.volley;

public class VolleyError extends Exception {

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}
}

// Stand-in for com.android.volley.NetworkResponse of the modified Volley the app was built with
// (the library can't be had): the body of an answer and the charset its Content-Type named.
package com.android.volley;

public class NetworkResponse {
	public final byte[] data;
	/** Null when the answer named no charset. */
	public final String charset;

	public NetworkResponse(byte[] data, String charset) {
		this.data = data;
		this.charset = charset;
	}
}

// Stand-in for com.android.volley.toolbox.StringRequest of the modified Volley the app was built
// with (the library can't be had): GET, or POST of the fields given to addParam. The body is
// decoded with the answer's charset, ISO-8859-1 when it names none (the HTTP default).
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

public class StringRequest extends Request<String> {
	private final Response.Listener<String> mListener;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public StringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	@Override
	protected String parseResponse(NetworkResponse response) throws Exception {
		return new String(response.data, response.charset != null ? response.charset : "ISO-8859-1");
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}

// Stand-in for com.android.volley.toolbox.JsonArrayRequest of the modified Volley the app was
// built with (the library can't be had): GETs a URL and parses the answer as a JSON array
// (UTF-8 unless the answer names another charset).
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONArray;

public class JsonArrayRequest extends Request<JSONArray> {
	private final Response.Listener<JSONArray> mListener;

	public JsonArrayRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
	}

	@Override
	protected JSONArray parseResponse(NetworkResponse response) throws Exception {
		return new JSONArray(new String(response.data,
				response.charset != null ? response.charset : "UTF-8"));
	}

	@Override
	protected void deliverResponse(JSONArray response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}

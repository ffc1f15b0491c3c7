/*
 * Each call to get or post builds a Volley StringRequest, copies any form params onto it, tells
 * the listener the fetch started and queues it. The response is parsed into T with Gson. Every
 * outcome (parse failure, null result, network error or success) ends in complete, which forwards
 * a GetDataResult and the data to the one listener set on this instance. complete reads mListener
 * when it runs, so setting a listener after a request is queued changes who gets that request's
 * result.
 */
package com.welravio.app.digitalcity.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welravio.app.digitalcity.common.MyLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one JSON answer with Volley and parses it with Gson into T. The listener gets
 * onGetStarted when the request is queued and onGetCompleted on the main looper when it ends.
 */
public class GetJsonData<T> {

	private GetDataListener<T> mListener;

	public void setOnGetDataListener(GetDataListener<T> listener) {
		mListener = listener;
	}

	/**
	 * Form parameters for post(), e.g. getPostParam("json", body).
	 */
	public static Map<String, String> getPostParam(String key, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		return params;
	}

	public void post(RequestQueue queue, String url, Map<String, String> params, Class<T> clazz) {
		send(queue, Request.Method.POST, url, params, clazz);
	}

	public void get(RequestQueue queue, String url, Class<T> clazz) {
		send(queue, Request.Method.GET, url, null, clazz);
	}

	private void send(RequestQueue queue, int method, String url, Map<String, String> params,
			final Class<T> clazz) {
		StringRequest request = new StringRequest(method, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						T data;
						try {
							// Malformed JSON throws a JsonParseException subclass, which is caught
							// below. Input that Gson reads as nothing returns null instead, which
							// is reported as no_data.
							data = new Gson().fromJson(response, clazz);
						} catch (JsonParseException e) {
							MyLog.e("Gson Parse Error! " + e.getMessage());
							complete(new GetDataResult(GetDataResult.FAILURE, "Gson Parse Error!"), null);
							return;
						}
						if (data == null) {
							complete(new GetDataResult(GetDataResult.FAILURE, "no_data"), null);
						} else {
							complete(new GetDataResult(GetDataResult.SUCCESS), data);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.e("Request error: " + error.getMessage());
						complete(new GetDataResult(GetDataResult.FAILURE, error.getMessage()), null);
					}
				});
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				request.addParam(entry.getKey(), entry.getValue());
			}
		}
		MyLog.d("Req Url:" + url + (params == null ? "" : "?" + params));
		// onGetStarted fires before queue.add, so the listener sees the start before any
		// completion.
		if (mListener != null) {
			mListener.onGetStarted();
		}
		queue.add(request);
	}

	private void complete(GetDataResult result, T data) {
		if (mListener != null) {
			mListener.onGetCompleted(result, data);
		}
	}
}

/*
 * Abstract helper for string requests through a Volley RequestQueue. get sends a GET when param is
 * null, and otherwise a POST carrying param under the name json. A successful body first goes raw
 * to the subclass's parseData; the success listener then receives a BaseNetResult built from the
 * body's status, message and problems fields. Listeners are kept in fields and cleared after one
 * response, so calling get again before a reply replaces the earlier caller's listeners.
 */
package com.welravio.app.digitalcity.base;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welravio.app.digitalcity.bean.BaseNetResult;
import com.welravio.app.digitalcity.common.MyLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNet {

	private SuccessListener successListener;
	private ErrorListener errorListener;

	public void get(RequestQueue queue, String url, String param,
			SuccessListener successListener, ErrorListener errorListener) {

		this.successListener = successListener;
		this.errorListener = errorListener;

		// For example, get(queue, url, null, ...) issues a GET, while a non-null param issues a
		// POST.
		int method = param == null ? Request.Method.GET : Request.Method.POST;

		StringRequest request = new StringRequest(method, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						String data;
						try {
							// the converted string is discarded; the raw response is used
							new String(result.getBytes("iso-8859-1"),
									"UTF-8");
							data = result;
							// parseData runs before the success listener, so subclass state is
							// filled by the time the listener is called.
							parseData(data);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							dealError(
									new VolleyError("Parse json error"),
									BaseNet.this.errorListener);
							return;
						}
						dealSuccess(data, BaseNet.this.successListener);
						// Listeners are dropped after delivery so the instance does not keep
						// references to the callers.
						BaseNet.this.successListener = null;
						BaseNet.this.errorListener = null;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dealError(error, BaseNet.this.errorListener);
						BaseNet.this.successListener = null;
						BaseNet.this.errorListener = null;
					}
				}

		);
		// The parameter is attached only for POST requests. The log line then shows "?null" for
		// GETs.
		if (param != null)
			request.addParam("json", param);
		MyLog.d("Req Url:" + url + "?" + param);
		queue.add(request);
	}

	protected abstract void parseData(String data);

	private void dealSuccess(String data, SuccessListener successListener) {
		if (successListener != null) {
			BaseNetResult netReslut = parseNetReslut(data);
			// Unparseable JSON yields a result with status "failure", so the success listener
			// always gets a non-null result.
			if (netReslut == null) {
				netReslut = new BaseNetResult();
				netReslut.setStatus("failure");
			}
			successListener.onResponse(netReslut);
		}
	}

	private void dealError(VolleyError error, ErrorListener errorListener) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}

	/**
	 * Missing keys leave the matching fields unset. A JSONException, such as one caused by a
	 * non-object body, returns null.
	 */
	private BaseNetResult parseNetReslut(String data) {

		BaseNetResult ret;
		try {
			ret = new BaseNetResult();
			JSONObject object = new JSONObject(data);
			if (object.has("status")) {
				ret.setStatus(object.getString("status"));
			}
			if (object.has("message")) {
				ret.setMessgae(object.getString("message"));
			}
			if (object.has("problems")) {
				ret.setProblems(object.getString("problems"));
			}
		} catch (JSONException e) {
			ret = null;
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Named subtypes of Volley's listener types, used as the callback types for get.
	 */
	public static interface SuccessListener extends
			Response.Listener<BaseNetResult> {

	}

	public static interface ErrorListener extends
			com.android.volley.Response.ErrorListener {

	}
}

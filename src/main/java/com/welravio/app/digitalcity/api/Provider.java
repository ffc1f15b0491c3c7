package com.welravio.app.digitalcity.api;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welravio.app.digitalcity.base.BaseNet;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.BaseNetResult;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.common.MyLog;

/**
 * One request through BaseNet's transport (POST form field "json", or GET when json is null),
 * the answer parsed with Gson into T. The listener gets onGetStarted, then onDataChanged(T) and
 * onGetCompleted("success") for a parsed answer, whatever its own status; otherwise only
 * onGetCompleted with "failure" and "no_data" (empty or unparsable answer) or "net_error".
 */
public class Provider<T> extends BaseNet {

	private ProviderListener<T> mListener;
	private Class<T> mClass;
	private T mData;

	public void setOnProvderListener(ProviderListener<T> listener) {
		mListener = listener;
	}

	public void get(RequestQueue queue, String url, String json, Class<T> clazz) {
		mClass = clazz;
		mData = null;
		if (mListener != null) {
			mListener.onGetStarted();
		}
		get(queue, url, json, new SuccessListener() {

			@Override
			public void onResponse(BaseNetResult result) {
				if (mListener == null) {
					return;
				}
				if (mData != null) {
					mListener.onDataChanged(mData);
					mListener.onGetCompleted(new ProviderResult("success", "success"));
				} else {
					mListener.onGetCompleted(new ProviderResult("failure", "no_data"));
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.e("Provider net error: " + error.getMessage());
				if (mListener != null) {
					mListener.onGetCompleted(new ProviderResult("failure", "net_error"));
				}
			}
		});
	}

	@Override
	protected void parseData(String data) {
		try {
			mData = new Gson().fromJson(data, mClass);
		} catch (JsonParseException e) {
			MyLog.e("Gson Parse Error! " + e.getMessage());
			mData = null;
		}
	}
}

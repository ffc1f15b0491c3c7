// Stand-in for com.android.volley.Request of the modified Volley the app was built with
// (the library can't be had). Keeps the form parameters (addParam) sent urlencoded with POST,
// the tag used by RequestQueue.cancelAll(Object) and the canceled flag.
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();
	private Object mTag;
	private volatile boolean mCanceled;

	public Request(int method, String url, Response.ErrorListener errorListener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = errorListener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	/** Adds a form field sent in the body of a POST. */
	public void addParam(String key, String value) {
		mParams.put(key, value);
	}

	/** The form fields of a POST; subclasses may override. */
	protected Map<String, String> getParams() {
		return mParams;
	}

	/** The urlencoded form fields (a null value is sent empty). */
	public byte[] getBody() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : getParams().entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String v = e.getValue() == null ? "" : e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(v, "UTF-8"));
			}
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** A canceled request delivers nothing. */
	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	/** Runs on a worker thread; any exception becomes a VolleyError. */
	protected abstract T parseResponse(NetworkResponse response) throws Exception;

	/** Runs on the main looper. */
	protected abstract void deliverResponse(T response);

	/** Runs on the main looper. */
	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}
}

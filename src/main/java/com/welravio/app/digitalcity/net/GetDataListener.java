/*
 * Callback pair for an asynchronous fetch: a start signal, then a status with typed data.
 */
package com.welravio.app.digitalcity.net;

public interface GetDataListener<T> {
	void onGetStarted();

	void onGetCompleted(GetDataResult result, T data);
}

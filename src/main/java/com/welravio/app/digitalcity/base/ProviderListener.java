/*
 * Callback contract for a data provider: a start notice, data updates of type T, and a completion
 * result.
 */
package com.welravio.app.digitalcity.base;

import com.welravio.app.digitalcity.bean.ProviderResult;

public interface ProviderListener<T> {

	public void onGetStarted();

	public void onDataChanged(T data);

	public void onGetCompleted(ProviderResult result);
}

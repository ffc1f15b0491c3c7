/*
 * Provider-side name for GetDataListener; it declares no methods of its own.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.net.GetDataListener;

public interface DataProviderListener<T> extends GetDataListener<T> {
	
}

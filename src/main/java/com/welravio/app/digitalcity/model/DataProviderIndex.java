/*
 * Holds the home index data in a singleton, fetching it from the feed content endpoint the first
 * time or whenever update is true. getIndex serves the cached IndexData with a SUCCESS result when
 * present. Otherwise doGetIndex sends the request, and its callback saves the response into data
 * before notifying the listener. finish drops both the cached data and the singleton, so the next
 * getInstance starts empty.
 */
package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.index.IndexData;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

public class DataProviderIndex {

	private IndexData data;
	private static DataProviderIndex instance;

	public static DataProviderIndex getInstance() {
		if (instance == null) {
			instance = new DataProviderIndex();
		}
		return instance;
	}

	private DataProviderIndex() {

	}

	public void getIndex(RequestQueue queue,
			DataProviderListener<IndexData> listener) {
		getIndex(queue, listener, false);
	}

	public void getIndex(RequestQueue queue,
			DataProviderListener<IndexData> listener, boolean update) {
		if (update) {
			doGetIndex(queue, listener);
		} else if (data != null) {
			listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), data);
		} else {
			doGetIndex(queue, listener);

		}
	}

	private void doGetIndex(RequestQueue queue,
			final DataProviderListener<IndexData> listener) {
		GetJsonData<IndexData> gjd = new GetJsonData<IndexData>();
		gjd.setOnGetDataListener(new GetDataListener<IndexData>() {
			@Override
			public void onGetStarted() {
				if (listener != null) {
					listener.onGetStarted();
				}
			}
			@Override
			public void onGetCompleted(GetDataResult result, IndexData data) {
				// Qualified with DataProviderIndex.this because the parameter data shadows the
				// field; the result code does not gate the store, so a null reply empties the
				// cache and the next plain call fetches again.
				DataProviderIndex.this.data = data;
				if (listener != null) {// 回调监听
					listener.onGetCompleted(result, data);
				}
			}
		});
		String indexUrl = ConfigManager.instance().getUrlById(
				"th.jx.feed.content"); // 获得url
		String jsonValue = FeedApi.getHomeJsonValue(); // json数据拼接
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			gjd.post(queue, indexUrl,
					GetJsonData.getPostParam("json", jsonValue), IndexData.class);
			break;
		case 1:
			gjd.get(queue, indexUrl, IndexData.class);
			break;
		}
	}

	/**
	 * A caller still holding the old instance keeps a usable object, but its data is now null, so
	 * its next plain getIndex goes back to the network.
	 */
	public void finish() {
		data = null;
		instance = null;
	}
}

/*
 * Caches one Category per MenuTargetView in a singleton, loading it from the feed category
 * endpoint on a miss or when update is true. getCategory answers a cached hit at once with a
 * SUCCESS result. Otherwise doGetCategory sends a request through GetJsonData, and its callback
 * stores the returned data in categoryMap before passing it to the caller's listener. The map
 * lives as long as the singleton, and entries are never removed here.
 */
package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.Category;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

import java.util.HashMap;
import java.util.Map;

public class DataProviderCategory {

	/**
	 * Keyed by MenuTargetView, so a hit depends on that class's equals and hashCode; a stored null
	 * reads as a miss and triggers a new fetch.
	 */
	private Map<MenuTargetView, Category> categoryMap = new HashMap<MenuTargetView, Category>();
	private static DataProviderCategory instance;

	public static DataProviderCategory getInstance() {
		if (instance == null) {
			instance = new DataProviderCategory();
		}
		return instance;
	}

	private DataProviderCategory() {

	}

	public void getCategory(RequestQueue queue,
			DataProviderListener<Category> listener, MenuTargetView item) {
		getCategory(queue, listener, item, false);
	}

	public void getCategory(RequestQueue queue,
			DataProviderListener<Category> listener, MenuTargetView item,
			boolean update) {
		if (update) {
			doGetCategory(queue, listener, item);
		} else {
			Category cate = categoryMap.get(item);
			if (cate != null) {
				listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), cate);
			} else {
				doGetCategory(queue, listener, item);
			}
		}
	}

	private void doGetCategory(RequestQueue queue,
			final DataProviderListener<Category> listener,
			final MenuTargetView item) {
		GetJsonData<Category> gjd = new GetJsonData<Category>();
		gjd.setOnGetDataListener(new GetDataListener<Category>() {

			@Override
			public void onGetStarted() {
				if (listener != null) {
					listener.onGetStarted();
				}
			}

			@Override
			public void onGetCompleted(GetDataResult result, Category data) {
				// Stored whatever the result code says, and before the listener runs, so a
				// listener that asks again is answered from this value.
				categoryMap.put(item, data);
				if (listener != null) {
					listener.onGetCompleted(result, data);
				}
			}
		});
		String baseUrl = ConfigManager.instance().getUrlById(
				"th.jx.feed.category"); // 获得url
		String url = FeedApi.getCategoryUrl(baseUrl, item.getParams().getId());
		String jsonValue = FeedApi.getCategoryJsonValue(item.getParams().getId());
		// Mode 0 posts the JSON body as form field json; mode 1 sends a plain GET to the same URL
		// without it; any other value sends nothing and the listener is never called.
		switch (Constants.CUR_DEBUG_MODE) {
			case 0:
				gjd.post(queue, url,
						GetJsonData.getPostParam("json", jsonValue), Category.class);
					break;
			case 1:
				gjd.get(queue, url, Category.class);
					break;
		}
	}
}

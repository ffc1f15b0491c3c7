/*
 * Keeps the app menu in a singleton cache that fills from the feed menu endpoint. A plain getMenu
 * call reuses menu when it is set. Update true or an empty cache sends doGetMenu's request, and
 * the GetJsonData callback writes the response to menu before the listener hears of it. finsh
 * empties the cache and forgets the singleton; DataProviderManager calls it to clear all data.
 */
package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.menu.Menu;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

/**
 * 获得菜单的manager
 * 
 */
public class DataProviderMenu {
	private Menu menu;
	private static DataProviderMenu instance;

	private DataProviderMenu() {

	}

	public static DataProviderMenu getInstance() {
		if (instance == null) {
			instance = new DataProviderMenu();
		}
		return instance;
	}

	/**
	 * 默认获取menu
	 * */
	public void getMenu(RequestQueue queue,
			DataProviderListener<Menu> listener) {
		getMenu(queue, listener, false);
	}

	/**
	 * 若update为true，强制更新
	 * */
	public void getMenu(RequestQueue queue,
			final DataProviderListener<Menu> listener, boolean update) {
		if (update) { // 强制更新
			doGetMenu(queue, listener);
		} else if (menu != null) {
			listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), menu);
		} else {
			doGetMenu(queue, listener);
		}
	}

	private void doGetMenu(RequestQueue queue,
			final DataProviderListener<Menu> listener) {
		GetJsonData<Menu> gjd = new GetJsonData<Menu>();
		gjd.setOnGetDataListener(new GetDataListener<Menu>() {

			@Override
			public void onGetStarted() {
				if (listener != null) {
					listener.onGetStarted();
				}
			}

			@Override
			public void onGetCompleted(GetDataResult result, Menu data) {
				// The field is set before the listener runs, so a nested getMenu made from inside
				// the callback is answered from cache.
				menu = data;
				if (listener != null) { // 回调监听
					listener.onGetCompleted(result, data);
				}

			}
		});
		String menuUrl = ConfigManager.instance().getUrlById("th.jx.feed.menu"); 
		String jsonValue = FeedApi.getMenuJsonValue();

		// Mode 0 posts the body in the json field; mode 1 fetches with GET and drops it; other
		// modes send nothing and the listener never fires.
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			gjd.post(queue, menuUrl,
					GetJsonData.getPostParam("json", jsonValue), Menu.class);
			break;
		case 1:
			gjd.get(queue, menuUrl, Menu.class);
			break;
		}
	}

	public void finsh() {
		menu = null;
		instance = null;
	}
}

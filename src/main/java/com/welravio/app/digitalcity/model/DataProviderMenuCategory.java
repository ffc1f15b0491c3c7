/*
 * Caches menu categories in a singleton and loads them from the same endpoint as the menu; only
 * the JSON body that FeedApi builds tells the two requests apart. getMenuCategory hands back the
 * held MenuCategory with SUCCESS, unless update is true or none is held, in which case doGetMenu
 * sends the request. Its callback stores the reply in menuCategory and then notifies the listener.
 * finsh clears that cache and the singleton.
 */
package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.menu.MenuCategory;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

public class DataProviderMenuCategory {

	private MenuCategory menuCategory;
	private static DataProviderMenuCategory instance;

	private DataProviderMenuCategory() {

	}

	public static DataProviderMenuCategory getInstance() {
		if (instance == null) {
			instance = new DataProviderMenuCategory();
		}
		return instance;
	}

	/**
	 * 默认获取菜单分类
	 * */
	public void getMenuCategory(RequestQueue queue,
			DataProviderListener<MenuCategory> listener) {
		getMenuCategory(queue, listener, false);
	}

	/**
	 * 若update为true，强制更新
	 * */
	public void getMenuCategory(RequestQueue queue,
			final DataProviderListener<MenuCategory> listener, boolean update) {
		if (update) { // 强制更新
			doGetMenu(queue, listener);
		} else if (menuCategory != null) {
			listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS),
					menuCategory);
		} else {
			doGetMenu(queue, listener);
		}
	}

	private void doGetMenu(RequestQueue queue,
			final DataProviderListener<MenuCategory> listener) {
		GetJsonData<MenuCategory> gjd = new GetJsonData<MenuCategory>();
		gjd.setOnGetDataListener(new GetDataListener<MenuCategory>() {

			@Override
			public void onGetStarted() {
				if (listener != null) {
					listener.onGetStarted();
				}
			}

			@Override
			public void onGetCompleted(GetDataResult result,
					MenuCategory data) {
				// Stored regardless of the result code; a null reply leaves the cache empty, so
				// the next plain call fetches again.
				menuCategory = data;
				if (listener != null) // 回调监听
					listener.onGetCompleted(result, data);
			}
		});
		String menuUrl = ConfigManager.instance().getUrlById(
				"th.jx.feed.menu"); // 菜单分类与菜单共用同一接口地址

		String jsonValue = FeedApi.getMenuCateGoryJsonValue();

		// In mode 1 the GET carries no body, so this provider and the menu provider request the
		// same URL; modes other than 0 and 1 send nothing.
		switch (Constants.CUR_DEBUG_MODE) {
		case 0:
			gjd.post(queue, menuUrl,
					GetJsonData.getPostParam("json", jsonValue),
					MenuCategory.class);
			break;
		case 1:
			gjd.get(queue, menuUrl, MenuCategory.class);
			break;
		}
	}

	public void finsh() {
		menuCategory = null;
		instance = null;
	}
}

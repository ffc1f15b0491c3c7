/*
 * Supplies user-content feed data as a lazily created shared instance. Its getJsonValue override
 * builds the request payload for a given menu item and page from the user id kept in preferences.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.follow.UserList;
import com.welravio.app.digitalcity.common.PreferenceUtil;

public class DataProviderUserContent extends
		BaseDataProviderContent<UserList> {

	private static DataProviderUserContent instance;

	public static DataProviderUserContent getInstance() {
		if (instance == null) {
			instance = new DataProviderUserContent(UserList.class);
		}
		return instance;
	}

	protected DataProviderUserContent(Class<UserList> clazz) {
		super(clazz);
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page,
			String... args) {
		// The user id is read from preferences on each call, so a change of stored user affects
		// the next page requested.
		String uid = PreferenceUtil.getInstance(MyApplication.getInstance())
				.getString("preference_user_id");
		// Only args[0] is used, and a call with no extra argument throws
		// ArrayIndexOutOfBoundsException.
		return FeedApi.getPersonCenterContentJsonValue(item.getMenuId(), uid,
				args[0], page);
	}

}

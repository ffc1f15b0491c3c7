/*
 * Content provider for the signed-in user's own items; it reads the user id from preferences each
 * time it builds a request body.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.common.PreferenceUtil;

public class DataProviderMyContent extends DataProviderContent {
	private static DataProviderMyContent instance;

	public static DataProviderMyContent getInstance() {
		if (instance == null) {
			instance = new DataProviderMyContent(Content.class);
		}
		return instance;
	}

	protected DataProviderMyContent(Class<Content> clazz) {
		super(clazz);
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page,
			String... args) {
		// Read fresh on every call, so a change of user takes effect on the next page; the body
		// combines menu id, item id, this uid and page.
		String uid = PreferenceUtil.getInstance(MyApplication.getInstance())
				.getString("preference_user_id");
		return FeedApi.getMyContentJsonValue(item.getMenuId(), item.getId(),
				uid, page);
	}
}

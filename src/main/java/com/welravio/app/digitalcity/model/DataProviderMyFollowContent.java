/*
 * Follow provider for the current user: it keeps its parent's Follow item type but builds the same
 * user-scoped body as the my-content provider.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.follow.Follow;
import com.welravio.app.digitalcity.common.PreferenceUtil;

public class DataProviderMyFollowContent extends DataProviderFollowContent {
	private static DataProviderMyFollowContent instance;

	public static DataProviderMyFollowContent getInstance() {
		if (instance == null) {
			instance = new DataProviderMyFollowContent(Follow.class);
		}
		return instance;
	}

	protected DataProviderMyFollowContent(Class<Follow> clazz) {
		super(clazz);
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page,
			String... args) {
		// The user id is looked up on each call rather than held, and extra args are ignored; only
		// menu id, item id, uid and page go into the body.
		String uid = PreferenceUtil.getInstance(MyApplication.getInstance())
				.getString("preference_user_id");
		return FeedApi.getMyContentJsonValue(item.getMenuId(), item.getId(),
				uid, page);
	}
}

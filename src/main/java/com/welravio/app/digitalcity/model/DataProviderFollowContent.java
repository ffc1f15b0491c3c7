/*
 * Singleton provider of Follow items that builds its request body from the target view's menu id,
 * its own id and the page number.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.follow.Follow;

public class DataProviderFollowContent extends BaseDataProviderContent<Follow> {
	private static DataProviderFollowContent instance;

	public static DataProviderFollowContent getInstance() {
		if (instance == null) {
			instance = new DataProviderFollowContent(Follow.class);
		}
		return instance;
	}

	protected DataProviderFollowContent(Class<Follow> clazz) {
		super(clazz);
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page,
			String... args) {
		// Any extra args are ignored; only the item's two ids and the page reach the body.
		return FeedApi.getFollowJsonValue(item.getMenuId(), item.getId(), page);
	}
}

package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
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

	/**
	 * The user id goes in as the request's arg, so each user's pages are cached apart.
	 */
	@Override
	public void getContent(RequestQueue queue, DataProviderListener<Follow> listener,
			CategoryTargetView item, int page, boolean update, String... args) {
		super.getContent(queue, listener, item, page, update, PreferenceUtil.getInstance(
				MyApplication.getInstance()).getString("preference_user_id"));
	}

	/**
	 * Builds the same body as DataProviderMyContent, but this provider is typed for Follow. The
	 * user id is read on each request, and args are ignored.
	 */
	@Override
	protected String getJsonValue(CategoryTargetView item, int page,
			String... args) {
		String uid = PreferenceUtil.getInstance(MyApplication.getInstance())
				.getString("preference_user_id");
		return FeedApi.getMyContentJsonValue(item.getMenuId(), item.getId(),
				uid, page);
	}
}

/*
 * Content provider for a personal center page, which can show either the current user's own page
 * or another person's.
 */
package com.welravio.app.digitalcity.model;

import android.text.TextUtils;

import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.common.PreferenceUtil;

/* 个人中心内容 */
public class DataProviderPersonCenterContent extends DataProviderContent {

	private static DataProviderPersonCenterContent instance;

	public static DataProviderPersonCenterContent getInstance() {
		if (instance == null) {
			instance = new DataProviderPersonCenterContent(Content.class);
		}
		return instance;
	}

	protected DataProviderPersonCenterContent(Class<Content> clazz) {
		super(clazz);
	}

	// args[0] 为空时查看当前用户自己的个人中心
	@Override
	protected String getJsonValue(CategoryTargetView item, int page,
			String... args) {
		// uid is always sent as the viewer; personId names whose page is shown.
		String uid = PreferenceUtil.getInstance(MyApplication.getInstance())
				.getString("preference_user_id");

		// args must hold at least one element, else ArrayIndexOutOfBoundsException.
		// TextUtils.isEmpty treats null and "" alike, so either one makes personId equal uid; for
		// example, args[0] = "" asks for the viewer's own page.
		String personId = args[0];
		if (TextUtils.isEmpty(personId)) {
			personId = uid;
		}
		return FeedApi.getPersonCenterContentJsonValue(item.getMenuId(), uid,
				personId, page);

	}
}

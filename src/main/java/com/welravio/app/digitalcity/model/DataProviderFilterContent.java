/*
 * Content provider whose request body adds three filter values to the menu id and page.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;

public class DataProviderFilterContent extends DataProviderContent {
	private static DataProviderFilterContent instance;

	public static DataProviderFilterContent getInstance() {
		if (instance == null) {
			instance = new DataProviderFilterContent(Content.class);
		}
		return instance;
	}

	protected DataProviderFilterContent(Class<Content> clazz) {
		super(clazz);
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page,
			String... args) {
		// args must hold at least three values, used in order; fewer throw
		// ArrayIndexOutOfBoundsException before any request body is built.
		return FeedApi.getContentFilterJsonValue(item.getMenuId(), args[0],
				args[1], args[2], page);
	}
}

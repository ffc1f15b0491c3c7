/*
 * Content provider for search results, with the search term passed in as the first extra argument.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;

public class DataProviderSearchContent extends DataProviderContent {
	private static DataProviderSearchContent instance;

	public static DataProviderSearchContent getInstance() {
		if (instance == null) {
			instance = new DataProviderSearchContent(Content.class);
		}
		return instance;
	}

	protected DataProviderSearchContent(Class<Content> clazz) {
		super(clazz);
	}

	/**
	 * args[0] must be present and is passed through unchanged.
	 */
	@Override
	protected String getJsonValue(CategoryTargetView item, int page,
			String... args) {
		// The term goes last, after menu id and page; an empty args array throws before FeedApi is
		// reached.
		return FeedApi.getSearchContentJsonValue(item.getMenuId(), page, args[0]);
	}

}

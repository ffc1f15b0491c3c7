/*
 * Singleton provider for Content items, built on BaseDataProviderContent with Content.class as its
 * type; getInstance creates it on first use.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.bean.content.Content;

public class DataProviderContent extends BaseDataProviderContent<Content> {
	private static DataProviderContent instance;

	public static DataProviderContent getInstance() {
		if (instance == null) {
			instance = new DataProviderContent(Content.class);
		}
		return instance;
	}

	protected DataProviderContent(Class<Content> clazz) {
		super(clazz);
	}

}

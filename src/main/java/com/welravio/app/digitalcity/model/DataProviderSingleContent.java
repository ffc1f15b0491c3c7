/*
 * Singleton lookup table that records which CategoryTargetView belongs to a MenuTargetView, with
 * no network access.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;

import java.util.HashMap;
import java.util.Map;

public class DataProviderSingleContent {

	/**
	 * Matching uses the key's equals and hashCode. An unknown key and a key stored with null both
	 * give null from getCategoryTargetView, and adding an existing key replaces its value.
	 */
	private Map<MenuTargetView, CategoryTargetView> mMap = new HashMap<MenuTargetView, CategoryTargetView>();
	private static DataProviderSingleContent instance;

	public static DataProviderSingleContent getInstance() {
		if (instance == null) {
			instance = new DataProviderSingleContent();
		}
		return instance;
	}

	private DataProviderSingleContent() {
	}

	public CategoryTargetView getCategoryTargetView(MenuTargetView key) {
		return mMap.get(key);
	}

	public void addCategoryTargetView(MenuTargetView key, CategoryTargetView value) {
		mMap.put(key, value);
	}
}

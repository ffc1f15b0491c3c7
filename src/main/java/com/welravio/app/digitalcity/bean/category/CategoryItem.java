package com.welravio.app.digitalcity.bean.category;

import com.google.gson.annotations.SerializedName;

/**
 * A tab of a category list: its title and the target it opens.
 */
public class CategoryItem {

	private String title;
	private CategoryTargetView params;
	@SerializedName("default")
	private boolean isDefault;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public CategoryTargetView getParams() {
		return params;
	}

	public void setParams(CategoryTargetView params) {
		this.params = params;
	}

	public boolean isDefault() {
		return isDefault;
	}
}

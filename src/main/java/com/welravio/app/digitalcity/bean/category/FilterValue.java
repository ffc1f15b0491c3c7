package com.welravio.app.digitalcity.bean.category;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One choice of a filter; its id becomes the category id of the filtered request.
 * Serializable so that CategoryTargetView can carry its filters in a parcel.
 */
public class FilterValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	@SerializedName("default")
	private boolean isDefault;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isDefault() {
		return isDefault;
	}
}

package com.welravio.app.digitalcity.bean.category;

import java.io.Serializable;

/**
 * A filter of a category: its shown title, the request key its value is sent under, and its
 * choices. Serializable so that CategoryTargetView can carry it in a parcel.
 */
public class FilterItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String key;
	private FilterValue[] values;

	public String getTitle() {
		return title;
	}

	public String getKey() {
		return key;
	}

	public FilterValue[] getValues() {
		return values;
	}
}

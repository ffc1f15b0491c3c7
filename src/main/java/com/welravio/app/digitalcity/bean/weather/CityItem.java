package com.welravio.app.digitalcity.bean.weather;

/**
 * A district whose weather can be shown.
 */
public class CityItem {

	private String district;

	public String getDistrict() {
		return district;
	}
}

package com.welravio.app.digitalcity.bean.bike;

/**
 * Answer of the bike station request: {data:[BikeStationItem]}.
 */
public class BikeStation {

	private BikeStationItem[] data;

	public BikeStationItem[] getData() {
		return data;
	}
}

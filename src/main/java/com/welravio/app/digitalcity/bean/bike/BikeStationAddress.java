package com.welravio.app.digitalcity.bean.bike;

import java.util.HashMap;

/**
 * Addresses found by reverse geocoding, shared by the bike screens for the life of the process.
 * The key is the station's longitude text followed by its latitude text.
 */
public class BikeStationAddress {

	private static BikeStationAddress instance;

	private HashMap<String, String> address = new HashMap<String, String>();

	private BikeStationAddress() {
	}

	public static synchronized BikeStationAddress getInstance() {
		if (instance == null) {
			instance = new BikeStationAddress();
		}
		return instance;
	}

	public HashMap<String, String> getAddress() {
		return address;
	}
}

package com.welravio.app.digitalcity.bean.bike;

import java.io.Serializable;

/**
 * A bike station: name, position, bikes to rent, free docks and distance (metres) from the
 * asked position. Serializable, as it is passed to SummaryBikeStationDetail.
 */
public class BikeStationItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private double lat;
	private double lon;
	private int rentcount;
	private int restorecount;
	private double distance;

	public String getName() {
		return name;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public int getRentcount() {
		return rentcount;
	}

	public int getRestorecount() {
		return restorecount;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}

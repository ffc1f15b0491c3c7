/*
 * Computes great-circle distances on a sphere with the haversine formula and formats them for
 * display.
 */
package com.welravio.app.digitalcity.common;

import java.util.Locale;

/**
 * Distances on the earth's surface.
 */
public class MapUtil {

	/**
	 * Mean radius in metres, so every distance comes out in metres.
	 */
	private static final double EARTH_RADIUS = 6371000.0;

	/**
	 * 850 -> "850m", 1234 -> "1.2km".
	 */
	public static String getDistanceString(double meters) {
		if (meters < 1000) {
			return (int) Math.round(meters) + "m";
		}
		// Locale.US keeps the dot as the decimal sign. A value of 999.6 takes the first branch and
		// gives "1000m".
		return String.format(Locale.US, "%.1fkm", meters / 1000);
	}

	/**
	 * Great-circle distance in metres between two points given in degrees.
	 */
	public static double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(radLat1)
				* Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// min(1, ...) keeps asin within its domain when rounding pushes sqrt(a) just above 1 for
		// nearly opposite points.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
	}
}

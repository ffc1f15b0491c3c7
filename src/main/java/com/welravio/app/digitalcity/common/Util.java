package com.welravio.app.digitalcity.common;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.bean.bike.BikeStationItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class Util {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes, e.g. "123456" -> "e10adc3949ba59abbe56e057f20f883e".
	 */
	public static String stringToMD5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				hex.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Wraps an HTML fragment into a page that fits the WebView's width.
	 */
	public static String getHtmlContent(String body) {
		return "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8' />"
				+ Constants.WEBVIEW_FIT_CODE + "</head><body>" + body + "</body></html>";
	}

	/**
	 * Sets each station's distance from (lat, lon) in metres and sorts the nearest first.
	 */
	public static void bikeStationSort(ArrayList<BikeStationItem> items, double lat, double lon) {
		for (BikeStationItem item : items) {
			item.setDistance(MapUtil.GetShortDistance(lon, lat, item.getLon(), item.getLat()));
		}
		Collections.sort(items, new Comparator<BikeStationItem>() {
			@Override
			public int compare(BikeStationItem a, BikeStationItem b) {
				return Double.compare(a.getDistance(), b.getDistance());
			}
		});
	}

	/**
	 * Total size in bytes of the files under dir; 0 when it does not exist.
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getDirSize(f);
			}
		}
		return size;
	}

	/**
	 * 0 -> "0B", 1536 -> "1.50KB", 3145728 -> "3.00MB".
	 */
	public static String getSizeString(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}
}

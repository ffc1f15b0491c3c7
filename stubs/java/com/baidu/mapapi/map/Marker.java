// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker (the SDK can't be had): a marker
// kept by its BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	public final LatLng position;
	public final BitmapDescriptor icon;
	public final String title;

	Marker(LatLng position, BitmapDescriptor icon, String title) {
		this.position = position;
		this.icon = icon;
		this.title = title;
	}
}

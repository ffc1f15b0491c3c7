// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MarkerOptions (the SDK can't be had).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private String mTitle;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Marker(mPosition, mIcon, mTitle);
	}
}

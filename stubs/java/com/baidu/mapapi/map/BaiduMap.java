// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (the SDK can't be had; the map
// is not drawn). Keeps what the app puts on the map (status, own position, overlays, the shown
// InfoWindow) for its MapView and for tests; clickMarker lets a test tap a marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mMapStatus = new MapStatus(null, 12);
	private MyLocationConfiguration mLocationConfiguration;
	private MyLocationData mLocationData;
	private boolean mMyLocationEnabled;
	private InfoWindow mInfoWindow;
	private OnMarkerClickListener mMarkerClickListener;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	/** The name keeps the SDK's old spelling. */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
		if (mLocationConfiguration != null
				&& mLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			mMapStatus = new MapStatus(new LatLng(data.latitude, data.longitude), mMapStatus.zoom);
		}
	}

	public MyLocationData getLocationData() {
		return mLocationData;
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus s = update.status;
		mMapStatus = new MapStatus(s.target != null ? s.target : mMapStatus.target, s.zoom);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public boolean clickMarker(Marker marker) {
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}
}

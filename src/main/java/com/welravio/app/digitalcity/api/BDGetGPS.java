/*
 * Keeps the device position up to date with one location client that starts in the constructor.
 * The client uses high accuracy, GPS, bd09ll coordinates and a 60000 ms scan span. Every result
 * goes through dealLocation: it updates the kept latitude and longitude, writes them to the
 * preferences and calls the listeners. Adding a listener also asks the client for an immediate
 * fix. destroy stops the client and clears the singleton, so the next getInstance builds and
 * starts a new one.
 */
package com.welravio.app.digitalcity.api;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The device position from the Baidu location client. Each fix is kept, saved in the preferences
 * "preference_gps_lat"/"preference_gps_lon" and passed to the listeners; a failed fix is passed as
 * null. Adding a listener asks for a fresh fix.
 */
public class BDGetGPS {

	public interface OnLocationChangedListener {
		void onMyLocationChanged(BDLocation location);
	}

	/**
	 * getInstance sets this and destroy clears it; there is only one running client while it is
	 * set.
	 */
	private static BDGetGPS instance;

	private Context mContext;
	private LocationClient mClient;
	private List<OnLocationChangedListener> mListeners = new ArrayList<OnLocationChangedListener>();
	/**
	 * False until the first accepted fix and true from then on, even after later failures.
	 * Latitude and longitude keep the last accepted fix and are 0.0 before any.
	 */
	private boolean mPositioned = false;
	private double mLatitude;
	private double mLongitude;

	private final BDLocationListener mLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			dealLocation(location);
		}
	};

	private BDGetGPS(Context context) {
		// The application context is kept so the long-lived singleton holds no activity.
		mContext = context.getApplicationContext();
		mClient = new LocationClient(mContext);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(60000);
		mClient.setLocOption(option);
		mClient.registerLocationListener(mLocationListener);
		mClient.start();
	}

	/**
	 * Synchronized so concurrent first calls build a single client. Only the first caller's
	 * context is used; later contexts are ignored.
	 */
	public static synchronized BDGetGPS getInstance(Context context) {
		if (instance == null) {
			instance = new BDGetGPS(context);
		}
		return instance;
	}

	public double getMyLatitude() {
		return mLatitude;
	}

	public double getMyLongitude() {
		return mLongitude;
	}

	public boolean isAlreadyPositioned() {
		return mPositioned;
	}

	public void addLoationChangedListener(OnLocationChangedListener listener) {
		// Adding the same listener twice registers it once, but each call still asks for a new
		// fix.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
		mClient.requestLocation();
	}

	public void removeLoationChangedListener(OnLocationChangedListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Stops locating; the next getInstance starts again.
	 */
	public void destroy() {
		mClient.unRegisterLocationListener(mLocationListener);
		mClient.stop();
		mListeners.clear();
		// Takes the same lock as getInstance. The identity check leaves alone a newer instance
		// that was created after this one.
		synchronized (BDGetGPS.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private void dealLocation(BDLocation location) {
		// A null location becomes type 0, which matches neither accepted type, so it counts as a
		// failure.
		int type = location == null ? 0 : location.getLocType();
		// Only GPS and network fixes are accepted. Any other type leaves the kept position
		// unchanged, and the listeners get null.
		boolean ok = type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation;
		if (ok) {
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
			mPositioned = true;
			PreferenceUtil pu = PreferenceUtil.getInstance(mContext);
			pu.setString("preference_gps_lat", String.valueOf(mLatitude));
			pu.setString("preference_gps_lon", String.valueOf(mLongitude));
			MyLog.d("GPS fix lat=" + mLatitude + " lon=" + mLongitude);
		} else {
			MyLog.e("GPS fix failed, type=" + type);
		}
		// The loop runs over a copy, so a listener can remove itself in its callback without
		// breaking the iteration.
		for (OnLocationChangedListener l : new ArrayList<OnLocationChangedListener>(mListeners)) {
			l.onMyLocationChanged(ok ? location : null);
		}
	}
}

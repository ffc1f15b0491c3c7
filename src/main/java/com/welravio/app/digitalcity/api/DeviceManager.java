package com.welravio.app.digitalcity.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Screen orientation of the video screens: they follow the sensor, so turning the device to
 * landscape shows the player full screen.
 */
public class DeviceManager {

	private static DeviceManager instance;

	private DeviceManager() {
	}

	public static synchronized void createInstance(Activity activity) {
		if (instance == null) {
			instance = new DeviceManager();
		}
	}

	public static DeviceManager getInstance() {
		return instance;
	}

	public void setScreenOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
}

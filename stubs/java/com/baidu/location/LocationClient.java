// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (the SDK can't be had;
// there is no positioning device). start() and requestLocation() report one fix to the
// registered listeners on the main looper. The position is read from the System properties
// "digitalcity.lat" and "digitalcity.lon" (degrees; default 28.68, 115.89, the centre of the city
// of the stand-in server's data).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		mStarted = true;
		report();
	}

	public void stop() {
		mStarted = false;
	}

	/** Returns 0 when a fix will be reported, 1 when the client is not started. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		report();
		return 0;
	}

	private void report() {
		final BDLocation location = new BDLocation(
				Double.parseDouble(System.getProperty("digitalcity.lat", "28.68")),
				Double.parseDouble(System.getProperty("digitalcity.lon", "115.89")),
				BDLocation.TypeGpsLocation);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}
}

package com.welravio.app.digitalcity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;

/**
 * Follows wifi and connectivity changes: with the setting "wifi" (images only on wifi, see
 * SettingFragment) checked, network images are turned off while wifi is not connected.
 */
public class NetBroadCastReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean wifiOnly = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"wifi", false);
		boolean wifiConnected = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			wifiConnected = wifi != null && wifi.isConnected();
		}
		DeviceUtil.isFeathImageEnable = !wifiOnly || wifiConnected;
		MyLog.d("Net changed, wifi=" + wifiConnected + " feath image=" + DeviceUtil.isFeathImageEnable);
	}
}

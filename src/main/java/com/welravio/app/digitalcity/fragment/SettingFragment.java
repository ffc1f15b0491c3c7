/*
 * Shows the preference screen from the settings XML and reports page start and end to
 * MobclickAgent as the fragment resumes and pauses. Clicks on two checkbox keys change app state.
 * "wifi" toggles DeviceUtil.isFeathImageEnable, but only while Wi-Fi is not connected. "push"
 * registers or unregisters XGPushManager push.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;

import com.tencent.android.tpush.XGPushManager;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.umeng.analytics.MobclickAgent;

public class SettingFragment extends PreferenceFragment{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); 	
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	
	/**
	 * Each preference clicked here must have a non-null key, because getKey() is compared with
	 * equals.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		//判断是哪个 Preference
		if(preference.getKey().equals("wifi")) {
			CheckBoxPreference cp = (CheckBoxPreference) preference;
			ConnectivityManager   connectMgr = (ConnectivityManager) 
					getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);    
			// Without a connectivity service the wifi checkbox only gets the default handling, and
			// the image flag is left unchanged.
			if (connectMgr == null) {
				return super.onPreferenceTreeClick(preferenceScreen, preference);
			}
			NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// While Wi-Fi is connected a click leaves the flag unchanged. Otherwise a checked box
			// sets the flag to false and an unchecked box sets it to true.
			if (!wifiNetInfo.isConnected()) {
				if (cp.isChecked() == true) {
					//不显示
					DeviceUtil.isFeathImageEnable = false;
				} else {
					DeviceUtil.isFeathImageEnable = true;
				}
				MyLog.d("Feath image change to ="+DeviceUtil.isFeathImageEnable);
			}
		} else if(preference.getKey().equals("push")) {
			CheckBoxPreference cp = (CheckBoxPreference) preference;
			// The checkbox state read here decides the action: checked registers push with the
			// application context, and unchecked unregisters it.
			if (cp.isChecked() == true) {
				XGPushManager.registerPush(getActivity().getApplicationContext());
			} else {
				XGPushManager.unregisterPush(getActivity().getApplicationContext());
			}
		}
		// Every handled click still falls through to the superclass, so the default preference
		// handling always runs.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}

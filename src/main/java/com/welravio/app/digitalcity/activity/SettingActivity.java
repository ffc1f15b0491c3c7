/*
 * Hosts SettingFragment in setting_activity_container, with an up arrow that finishes the screen.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.fragment.SettingFragment;

/**
 * 设置: hosts SettingFragment (res/xml/settings).
 */
public class SettingActivity extends BaseConfigActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.screens_setting_title);
		// Only on first creation: after a recreation the fragment manager restores the fragment,
		// and replacing it again would discard that restored instance.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.setting_activity_container, new SettingFragment());
			ft.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Shows the app name and a version line under a bar whose up button closes the screen.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.welravio.app.digitalcity.BuildConfig;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseActivity;

/**
 * 关于: the app's icon, name and version (BuildConfig).
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(R.string.screens_setting_about);
		((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.screens_about_version, BuildConfig.VERSION_NAME));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button just finishes, which returns to whichever screen started this one.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

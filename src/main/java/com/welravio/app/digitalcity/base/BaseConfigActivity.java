/*
 * Activity base that creates a ConfigHelp in onCreate and forwards each lifecycle callback, state
 * saving and the user-leave hint to it. Its load-complete callback is relayed to the overridable
 * onConfigLoadComplete.
 */
package com.welravio.app.digitalcity.base;

import android.content.Intent;
import android.os.Bundle;

import com.welravio.app.digitalcity.api.ConfigHelp;

public class BaseConfigActivity extends BaseActivity {

	private ConfigHelp mConfigHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper must exist before any other forwarded callback runs, since each of those
		// dereferences it without a null check.
		mConfigHelp = new ConfigHelp(this);
		mConfigHelp.setConfigLoadListener(new ConfigHelp.ConfigLoadListener() {

			@Override
			public void onConfigLoadComplete() {
				BaseConfigActivity.this.onConfigLoadComplete();
			}
		});

		mConfigHelp.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		// The helper is notified before the superclass in each forwarded callback.
		mConfigHelp.onStart();
		super.onStart();
	}

	@Override
	protected void onRestart() {
		mConfigHelp.onRestart();
		super.onRestart();
	}

	@Override
	protected void onStop() {
		mConfigHelp.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mConfigHelp.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mConfigHelp.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onUserLeaveHint() {
		mConfigHelp.onUserLeaveHint();
		super.onUserLeaveHint();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Flags the helper before every launch made through startActivityForResult.
		mConfigHelp.setIsNewFlag();
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Empty hook that subclasses override to react once the helper reports its configuration
	 * loaded.
	 */
	public void onConfigLoadComplete() {

	}

}

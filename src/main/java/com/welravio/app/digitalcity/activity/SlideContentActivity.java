package com.welravio.app.digitalcity.activity;

import android.content.Intent;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.PreferenceUtil;

/**
 * The personal menu's lists (favourites, posts, comments...): a menu target shown as MiddleActivity
 * shows it, started with "INTENT_KEY_MENU_TARGETVIEW" and "INTENT_KEY_MENU_ID". The lists belong to
 * the logged-in user, so nothing loads before a login.
 */
public class SlideContentActivity extends MiddleActivity {

	@Override
	protected MenuTargetView getMenuTargetView() {
		return getIntent().getParcelableExtra(Constants.INTENT_KEY_MENU_TARGETVIEW);
	}

	@Override
	protected void initMenuTargetView() {
		if (!PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
			return;
		}
		super.initMenuTargetView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.REQUEST_CODE_LOGIN) {
			// Backing out of the login closes the list too.
			if (resultCode == RESULT_OK) {
				super.initMenuTargetView();
			} else {
				finish();
			}
		}
	}
}

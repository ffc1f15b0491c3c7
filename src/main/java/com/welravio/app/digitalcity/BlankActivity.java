/*
 * Shows an empty screen whose action bar displays the "title" intent extra as a centered custom
 * view, with an up arrow that closes the screen.
 */
package com.welravio.app.digitalcity;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

import com.welravio.app.digitalcity.base.BaseActivity;

/**
 * 
 * 作用：空白页面。 
 *
 */

public class BlankActivity extends BaseActivity {
	
	private TextView mTitle;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank);
		// The key "title" is the value of Constants.INTENT_KEY_MENU_TITLE; a missing extra gives
		// null, and the title view then stays empty.
		String titleString = getIntent().getStringExtra("title");
		initActionBar(titleString);
	}
	protected void initActionBar(String titlString) {
		ActionBar bar = getActionBar();  
		bar.setDisplayOptions(0);
		// The mask covers four flags and the value sets all of them except DISPLAY_SHOW_HOME, so
		// the home icon is hidden while the up arrow, the title and the custom view are shown.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_SHOW_CUSTOM);
		// A full-width blank keeps the built-in title empty, so only the centered view shows text.
		bar.setTitle("　");
		mTitle=new TextView(this);
		mTitle.setText(titlString);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setTextColor(Color.WHITE);
		ActionBar.LayoutParams params = new  ActionBar.LayoutParams(
			    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		bar.setCustomView(mTitle,params);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}

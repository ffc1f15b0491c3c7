/*
 * Base activity that sets a translucent window format, wires the four top-bar views to one shared
 * click handler, and tracks whether the activity has been destroyed. It also reports page start
 * and end, and resume and pause, to the MobclickAgent analytics library under the subclass's name.
 * Subclasses call initTopBarView after setting their layout and override onClick.
 */
package com.welravio.app.digitalcity.base;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	public ImageView ivBack;
	public TextView tvCenter;
	public TextView tvRight;
	public ImageView ivRight;
	
	/**
	 * Starts true so isActivityDestroyed reports destroyed both before onCreate has run and again
	 * after onDestroy.
	 */
	private boolean isActivityDestroyFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		isActivityDestroyFlag = false;
	}

	/**
	 * Call only after a layout containing all four top_bar ids is set. Otherwise findViewById
	 * returns null and the setOnClickListener call throws.
	 */
	public void initTopBarView() {
		ivBack = (ImageView) findViewById(R.id.top_bar_back);
		ivBack.setOnClickListener(this);
		tvCenter = (TextView) findViewById(R.id.top_bar_center);
		tvCenter.setOnClickListener(this);
		ivRight = (ImageView) findViewById(R.id.top_bar_right_iv);
		ivRight.setOnClickListener(this);
		tvRight = (TextView) findViewById(R.id.top_bar_right_tv);
		tvRight.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// getClass() gives the runtime subclass, so each screen is reported under its own simple
		// name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		isActivityDestroyFlag = true;
	}
	
	public boolean isActivityDestroyed(){
		return isActivityDestroyFlag;
	}

}

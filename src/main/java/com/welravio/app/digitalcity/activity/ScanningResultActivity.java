package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseActivity;

/**
 * 扫描结果: the text a scan returned (extra "result"). A web address also gets a button that opens
 * it in WebViewActivity.
 */
public class ScanningResultActivity extends BaseActivity {

	private String mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanning_result_activity);
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(R.string.screens_scan_result_title);
		// Null when the extra is missing; isWebUrl then returns false, so the button stays hidden.
		mResult = getIntent().getStringExtra("result");
		TextView resultTv = (TextView) findViewById(R.id.scanning_result_text);
		resultTv.setText(mResult);
		View openBt = findViewById(R.id.scanning_result_open_bt);
		if (isWebUrl(mResult)) {
			openBt.setVisibility(View.VISIBLE);
			openBt.setOnClickListener(this);
		} else {
			openBt.setVisibility(View.GONE);
		}
	}

	private static boolean isWebUrl(String text) {
		return !TextUtils.isEmpty(text) && (text.startsWith("http://") || text.startsWith("https://"));
	}

	@Override
	public void onClick(View v) {
		// The open button is the only view registered with this listener.
		if (v.getId() == R.id.scanning_result_open_bt) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra(Constants.INTENT_KEY_PARAMS, mResult);
			startActivity(intent);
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

/*
 * Shows one web page, the URL taken from the intent extra, in a WebView with JavaScript and DOM
 * storage turned on. A progress bar follows the page load, and the action bar title changes from
 * "back" to each page's title. Links open inside the same view. The back key walks the page
 * history before it closes the screen, and the up button closes it at once. onDestroy releases the
 * WebView and clears both view fields, which the callbacks check.
 */
package com.welravio.app.digitalcity.advertisement;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.common.MyLog;

/**
 * Landing page of an ad, at the URL under "advertisement_url".
 */
public class MyBrowser extends Activity {

	private WebView mWebView;
	private ProgressBar mProgressBar;

	/**
	 * JavaScript is turned on for the loaded pages, so the lint warning for it is suppressed here.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_browser);
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(R.string.back);

		mProgressBar = (ProgressBar) findViewById(R.id.my_browser_progress);
		mWebView = (WebView) findViewById(R.id.my_browser_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Loading the URL itself and returning true keeps every followed link inside this WebView
		// instead of handing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// onDestroy clears this field, so a progress report that comes after it is
				// skipped.
				if (mProgressBar == null) {
					return;
				}
				mProgressBar.setProgress(newProgress);
				// Example: at 40 the bar shows 40 and stays visible; at 100 it is hidden.
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!TextUtils.isEmpty(title) && getActionBar() != null) {
					getActionBar().setTitle(title);
				}
			}
		});

		String url = getIntent().getStringExtra(Constants.INTENT_PARAM_ADVERTISEMENT_URL);
		MyLog.d("MyBrowser url=" + url);
		// With a null or empty URL nothing is loaded and the page stays blank.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps back through the WebView history. Only when there is no earlier
		// page does the default handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroy frees the WebView's resources. The fields are nulled after it so nothing uses
		// the dead views.
		mWebView.destroy();
		mWebView = null;
		mProgressBar = null;
	}
}

/*
 * Shows one web page in a WebView with JavaScript and DOM storage on, and keeps every link inside
 * the same view. The WebViewClient drives the LoadingView: 1 when a page starts, 0 when it
 * finishes, 3 on an error, and 2 when no URL was given. The WebChromeClient fills in the title
 * when none was passed. The back, forward and refresh buttons and the back key move through the
 * page history. Callbacks check isActivityDestroyed because onDestroy clears the views.
 */
package com.welravio.app.digitalcity.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.widget.LoadingView;

/**
 * Web page screen: loads the URL under "INTENT_KEY_PARAM". The title is the "title" extra, or the
 * page's own title when there is none. The back/forward/refresh bar shows unless
 * "webviewShowNavBar" is false.
 */
public class WebViewActivity extends BaseConfigActivity implements View.OnClickListener {

	protected WebView mWebView;
	private LoadingView mLoadingView;
	private String mUrl;
	/**
	 * This is the title passed in the intent; when it is empty, the page's own title is shown as
	 * it arrives.
	 */
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		mUrl = getIntent().getStringExtra(Constants.INTENT_KEY_PARAMS);
		mTitle = getIntent().getStringExtra(Constants.INTENT_KEY_MENU_TITLE);
		// This runs before initView, so the bar has its fallback title before any page title
		// replaces it.
		initActionBar();
		initView();
		MyLog.d("WebViewActivity url=" + mUrl);
		// With no URL nothing loads, and the loading view shows status 2.
		if (TextUtils.isEmpty(mUrl)) {
			mLoadingView.setStatus(2);
		} else {
			mWebView.loadUrl(mUrl);
		}
	}

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		// Clearing all options first matters, because the second call changes only the bits in its
		// mask. DISPLAY_SHOW_HOME is not in the mask, so it stays off and the bar shows just the
		// up arrow and the title.
		actionBar.setDisplayOptions(0);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (!TextUtils.isEmpty(mTitle)) {
			actionBar.setTitle(mTitle);
		} else {
			actionBar.setTitle(R.string.back);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mLoadingView = (LoadingView) findViewById(R.id.webview_activity_loading_view);
		mWebView = (WebView) findViewById(R.id.webview_activity_webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDefaultTextEncodingName("utf-8");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation in this WebView
				// instead of passing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!isActivityDestroyed()) {
					mLoadingView.setStatus(1);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isActivityDestroyed()) {
					mLoadingView.setStatus(0);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (!isActivityDestroyed()) {
					mLoadingView.setStatus(3);
				}
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A title passed in always wins, and an empty page title is ignored.
				if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title) && !isActivityDestroyed()) {
					getActionBar().setTitle(title);
				}
			}
		});

		View navBar = findViewById(R.id.id_content_navigation_bar);
		// The bar shows unless the extra is explicitly false.
		boolean showNavBar = getIntent().getBooleanExtra(Constants.INTENT_KEY_WEBVIEW_SHOW_NAVBAR, true);
		navBar.setVisibility(showNavBar ? View.VISIBLE : View.GONE);
		findViewById(R.id.id_content_webview_back).setOnClickListener(this);
		findViewById(R.id.id_content_webview_go).setOnClickListener(this);
		findViewById(R.id.id_content_webview_refresh).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_content_webview_back:
			// When there is no history left, the back button closes the screen.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.id_content_webview_go:
			mWebView.goForward();
			break;
		case R.id.id_content_webview_refresh:
			mWebView.reload();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading is stopped before the WebView is destroyed, and then both view references are
		// dropped.
		mWebView.stopLoading();
		mWebView.destroy();
		mWebView = null;
		mLoadingView = null;
	}
}

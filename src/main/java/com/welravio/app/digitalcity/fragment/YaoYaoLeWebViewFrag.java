/*
 * Shows a web page inside this fragment. onCreateView builds the WebView with JavaScript and DOM
 * storage on, and gives it a client that keeps every link in the same WebView and passes page
 * start, finish and error to the LoadingView. onActivityCreated then loads the URL taken from the
 * arguments, and onDestroyView destroys the WebView and drops both references. The client
 * callbacks check isViewDestroyed() first, because mLoadingView is null once the view is gone.
 */
package com.welravio.app.digitalcity.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.widget.LoadingView;

/**
 * 摇摇乐: the lottery page at the link LoadFragmentActivity passes under "INTENT_KEY_PARAM".
 */
public class YaoYaoLeWebViewFrag extends BaseFragment {

	private WebView mWebView;
	private LoadingView mLoadingView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_yaoyaole_webview, container, false);
		mLoadingView = (LoadingView) view.findViewById(R.id.yaoyaole_loading_view);
		mWebView = (WebView) view.findViewById(R.id.yaoyaole_webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing the URL to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!isViewDestroyed()) {
					// Each page start sets status 1, and the later finish or error callback
					// replaces it with 0 or 3.
					mLoadingView.setStatus(1);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isViewDestroyed()) {
					mLoadingView.setStatus(0);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (!isViewDestroyed()) {
					mLoadingView.setStatus(3);
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no arguments, or no value under Constants.INTENT_KEY_PARAMS, the URL is null.
		// TextUtils.isEmpty treats null like an empty string, so the view shows status 2 and
		// nothing is loaded.
		String url = getArguments() != null ? getArguments().getString(Constants.INTENT_KEY_PARAMS) : null;
		MyLog.d("yaoyaole url=" + url);
		if (TextUtils.isEmpty(url)) {
			mLoadingView.setStatus(2);
		} else {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mWebView.destroy();
		mWebView = null;
		mLoadingView = null;
	}
}

/*
 * Shows an invite web page inside a WebView, and only to a logged-in user. onCreate reads the page
 * address and an optional title from the intent, then builds the action bar. Next, initView sets
 * up the WebView, the back, forward and refresh buttons and the JavaScript bridge. If the stored
 * login flag is unset, it opens LoginActivity for a result instead of loading the page.
 * onActivityResult then loads the page on RESULT_OK or closes the screen. mLinkUrl is both the
 * page loaded and the reference host for deciding which links stay inside the WebView.
 */
package com.welravio.app.digitalcity.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.common.JsLoadAndroidInterface;
import com.welravio.app.digitalcity.common.PreferenceUtil;

public class InviteCodeActivity  extends Activity implements View.OnClickListener{
	private WebView mWebView ;
	private String mTitle ;
	/**
	 * Overwritten in onCreate by the "INTENT_KEY_PARAM" extra, so after creation it holds exactly
	 * what the caller passed.
	 */
	private String mLinkUrl ="";
	private View mViewNavBar ;
	private TextView mTvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_code);
		mLinkUrl =getIntent().getStringExtra("INTENT_KEY_PARAM") ;
		mTitle = getIntent().getStringExtra("title");
		initActionBar();
		initView();
	}
	
	/**
	 * Clearing all display options to 0 first means only the three masked flags end up set: up
	 * arrow, title and custom view.
	 */
	private void initActionBar(){
		ActionBar bar = getActionBar();
		bar.setTitle("  ");
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		// Without a "title" extra no custom view is attached, so the bar shows only the blank "  "
		// title next to the up arrow.
		if (mTitle != null) {
			mTvTitle = new TextView(this);
			mTvTitle.setText(mTitle);
			mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			mTvTitle.setTextColor(getResources().getColor(R.color.theme_color));
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			bar.setCustomView(mTvTitle, lp);
		} 
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = false;
		switch (item.getItemId()) {
		// The up arrow closes this screen rather than moving through WebView history; the bottom
		// back button does that.
		case android.R.id.home:
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@JavascriptInterface
	private void initView(){
		mWebView = (WebView) findViewById(R.id.activity_invitecode_webview);
		mViewNavBar = findViewById(R.id.id_content_navigation_bar);
		// The bottom navigation bar starts visible; setNavBarVisable can hide it later.
		setNavBarVisable(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setWebViewClient(new WebViewClient (){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only pages of the invite page's host stay in this view with the app's interface;
				// any other link opens in the browser.
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mLinkUrl).getHost())) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				// Returning true stops the WebView from loading the link itself, so same-host
				// links are loaded explicitly and all others go only to the external app.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@SuppressLint("NewApi")
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Callbacks can arrive after the activity is destroyed, so the check returns
				// early; isDestroyed needs API 17, which is why NewApi is suppressed.
				if(InviteCodeActivity.this.isDestroyed()){
					return ;
				}
			}

			@SuppressLint("NewApi") @Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(InviteCodeActivity.this.isDestroyed()){
					return ;
				}
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		
		findViewById(R.id.id_content_webview_back).setOnClickListener(this);
		findViewById(R.id.id_content_webview_go).setOnClickListener(this);
		findViewById(R.id.id_content_webview_refresh).setOnClickListener(this);
		JsLoadAndroidInterface jsInterface = new JsLoadAndroidInterface(this);
		mWebView.addJavascriptInterface(jsInterface, jsInterface.getInterface());//客户端和web端通信接口，名称须与web端一致
		
		// The page loads only when the stored login flag is true; otherwise loading waits for the
		// login result in onActivityResult.
		if(!PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")){
			Intent login_intent = new Intent(InviteCodeActivity.this, LoginActivity.class);
			startActivityForResult(login_intent, Constants.REQUEST_CODE_LOGIN);
		}else{
		    mWebView.loadUrl(mLinkUrl);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_content_webview_back:
			// Back walks the WebView history first and closes the activity only when there is no
			// earlier page.
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}else{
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
	
	
	/**
	 * GONE rather than INVISIBLE, so the hidden bar also gives up its layout space to the WebView.
	 */
	public void setNavBarVisable(boolean flag){
		if(flag){
			mViewNavBar.setVisibility(View.VISIBLE);
		}else{
			mViewNavBar.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Turns the built-in zoom controls on or off after initView has enabled them.
	 */
	public void setWebViewZoom(boolean flag){
		WebSettings settings = mWebView.getSettings();
		settings.setBuiltInZoomControls(flag);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case Constants.REQUEST_CODE_LOGIN:
			// Any result other than RESULT_OK, including the user backing out of login, closes
			// this screen so the page is never loaded without a login.
			if(resultCode == Activity.RESULT_OK ){
				mWebView.loadUrl(mLinkUrl);
			}else {
				finish();
			}
			break;	
		default:
			break;
		}
	}
}

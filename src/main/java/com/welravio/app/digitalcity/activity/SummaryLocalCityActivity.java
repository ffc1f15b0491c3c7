/*
 * Shows a summary as a remote HTML page in a WebView and feeds the summary's data to that page
 * through a JavaScript bridge. showSummary stores the Summary and loads the page for the current
 * menu id, using the mWeb that addContentView created. The page calls back through the "local_js"
 * interface: initAll pushes the summary as JSON into the page's getSummary function, and toast and
 * showPic act on the page's requests. The WebViewClient drives the loading indicator and, when the
 * page finishes, enables the hot-follow view after a short delay if the summary has hot follows.
 */
package com.welravio.app.digitalcity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.base.BaseSummaryActivity;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.MyLog;

/**文本的webview实现
 */
public class SummaryLocalCityActivity extends BaseSummaryActivity {

    private WebView mWeb;
    private Summary mSummary;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWeb = null;
        mSummary = null;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View addContentView(LayoutInflater inflater, ViewGroup container) {
        mWeb = new WebView(this);
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Registers this activity under the name local_js, so each @JavascriptInterface method
        // here (initAll, toast, showPic) can be called by page scripts.
        mWeb.addJavascriptInterface(this, "local_js");
        mWeb.setBackgroundColor(0x00000000);
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only pages of the local page's host stay in this view with the "local_js" bridge;
                // any other link opens in the browser.
                if (TextUtils.equals(Uri.parse(url).getHost(),
                        Uri.parse(ConfigManager.instance().getUrlById("th.jx.feed.local.html")).getHost())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true stops the WebView from loading the URL itself, because both
                // branches above have already handled it.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading view uses status 1 while a page loads and 0 when it finishes or
                // fails. showSummary also sets 2 when the summary has no content.
                mLoadingView.setStatus(1);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!mIsDestroy) {
                    mLoadingView.setStatus(0);
                    Toast.makeText(SummaryLocalCityActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!mIsDestroy) {
                    mLoadingView.setStatus(0);
                    // showSummary assigns mSummary before calling loadUrl, so it is set by the
                    // time any page finishes loading.
                    if (mSummary.getContent() != null) {
                        FollowItem[] followItems = mSummary.getContent().getHotFollows();
                        if (followItems != null && followItems.length > 0) {
                            //延时200ms等待页面解析完成
                            mWeb.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setHotFollowViewEnable(true);
                                }
                            }, 200);
                        }
                    }
                }
            }
        });
        //如果webview加到container里面就要写这儿
        container.addView(mWeb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return mWeb;
    }

    @Override
    public void showSummary(Summary summary) {
        super.showSummary(summary);
        if (summary.getContent() == null) {
            mLoadingView.setStatus(2);
        }
        String url = ConfigManager.instance().getUrlById("th.jx.feed.local.html");
        url = url + mMenuId + ".html";
        MyLog.d("showSummary url=" + url);
        mSummary = summary;
        mWeb.loadUrl(url);
        mLoadingView.setStatus(1);
        // The hot-follow view stays disabled until onPageFinished enables it for the newly loaded
        // page.
        setHotFollowViewEnable(false);
    }


    @JavascriptInterface
    public void initAll() {
        // JavaScript interface methods run on a WebView background thread, so the work, including
        // mWeb.loadUrl, is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSummary != null) {
                    Gson gson = new Gson();
                    String baseImageUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
                    String[] imageNames = mSummary.getContent() != null ? mSummary.getContent().getImageUrls() : null;
                    if (imageNames != null) {
                        String[] imageUrls = new String[imageNames.length];
                        for (int i = 0; i < imageNames.length; i++) {
                            imageUrls[i] = baseImageUrl + imageNames[i];
                        }
                        // The full URLs are swapped in only while the summary is serialized, and
                        // the names are restored right after. This keeps bare names in mSummary,
                        // so repeated initAll calls never apply the prefix twice.
                        mSummary.getContent().setImageUrls(imageUrls);
                    }
                    // A javascript: URL is percent-decoded before it runs, so each "%" is escaped
                    // as "%25" to keep the JSON intact. The JSON is placed inside single quotes as
                    // the argument to getSummary.
                    String content = gson.toJson(mSummary).replace("%", "%25");
                    mWeb.loadUrl("javascript:getSummary('" + content + "')");
                    if (imageNames != null) {
                        mSummary.getContent().setImageUrls(imageNames);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void toast(String data) {
        MyLog.d("toast data:" + data);
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void showPic(int position) {

        Intent intent = new Intent(this, ImageBrowerActivity.class);
        intent.putExtra("INTENT_KEY_PARAM", mSummary.getContent().getImageUrls());
        intent.putExtra("INTENT_KEY_GALLERY_POSITION", position);
        startActivity(intent);
    }
}

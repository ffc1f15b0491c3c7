/*
 * Fetches a contact page and shows it. The URL comes from the "contactUsUrl" extra. A Volley GET
 * returns a JSON array, and the "Content" HTML of its first element is loaded into a transparent
 * WebView after a mobile viewport and an image-width rule are prepended. The LoadingView shows 1
 * while waiting, 2 on an empty reply or a network error, and 0 once a reply has been handled. With
 * no URL, no request is made and the loading view is left untouched.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.widget.LoadingView;

import org.json.JSONArray;
import org.json.JSONException;

public class ContactUsActivity extends BaseConfigActivity {

    private WebView mWebView;
    
    private String mContactUsUrl;
    
    private String mContent;
    
    private LoadingView mLoadingView;
    
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initActionBar();
        mQueue = Volley.newRequestQueue(this);
        mLoadingView = (LoadingView) findViewById(R.id.id_weather_loading_view);
        mContactUsUrl = getIntent().getStringExtra("contactUsUrl");
        mWebView = (WebView) findViewById(R.id.contact_us_webview);
        mWebView.setBackgroundColor(0); // 透明背景
        mWebView.setClickable(false);
        // The cache background is fully transparent and the cache is off, which keeps the
        // see-through WebView from drawing an opaque backdrop.
        mWebView.setDrawingCacheBackgroundColor(0x00000000);
        mWebView.setDrawingCacheEnabled(false);
        // A null or empty URL skips loading entirely.
        if (mContactUsUrl != null && mContactUsUrl.length() > 0) {
            getData(mContactUsUrl);
        }
        
        
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(0);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.back);
    }
    
    private void getData(String url) {
        // The URL-only StringRequest constructor issues a GET.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body counts as a failure, the same as a network error.
                        if (response != null && response.length() > 0) {
                            dealData(response);
                        } else {
                            if (mLoadingView != null) {
                                mLoadingView.setStatus(2);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mLoadingView != null) {
                            mLoadingView.setStatus(2);
                        }
                    }
                });
        mQueue.add(stringRequest);
        // Set after enqueuing; the listeners run later on the main thread, so they always override
        // this loading state.
        mLoadingView.setStatus(1);
    }
    
    /**
     * For a body of [{"Content":"<p>Tel</p>"}], mContent becomes "<p>Tel</p>". If parsing fails,
     * mContent keeps its previous value and only the stack trace is printed.
     */
    protected void dealData(String response) {
        Log.d("qudajiang2", "contact:" + response);

        try {
            JSONArray jsonArray = new JSONArray(response);
            mContent = jsonArray.getJSONObject(0).getString("Content");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        updateView();
        // The status goes to 0 even when parsing failed or Content was empty, in which case the
        // WebView stays blank rather than showing the error state.
        if (mLoadingView != null) {
            mLoadingView.setStatus(0);
        }
    }

    private void updateView() {
        // Missing or empty content leaves the WebView as it is.
        if (mContent != null && mContent.length() > 0) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Wide viewport plus overview mode together zoom the page out to fit the screen width.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            mContent = "<meta name='viewport' content='width=device-width, initial-scale=1' />  <style type='text/css'> img{ max-width:100%; } </style>" + mContent;// meta标签的作用：让html自动适应手机屏幕的宽，img标签的作用：让html页面里的所有图片都不会超出手机显示的范围
            // The base URL is null, so relative links in the HTML have nothing to resolve against.
            mWebView.loadDataWithBaseURL(null, mContent, "text/html", "utf-8", null);
        }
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

}

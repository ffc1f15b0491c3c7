/*
 * Shows a news summary: the title, date, author, first image and an HTML body in a WebView.
 * showSummary prepares the body by Base64 decoding and HTML wrapping, each step depending on
 * Constants.APP_TYPE and the menu id. It then prefixes WEBVIEW_FIT_CODE and calls
 * super.showSummary last. Tapping the image opens ImageBrowerActivity with every image URL, and
 * onDestroy destroys the WebView.
 */
package com.welravio.app.digitalcity.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.Base64Coder;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseSummaryActivity;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.Util;

/**
 * 新闻详情 of the app types other than 2: title, date, author, first image and the HTML body. The
 * base adds comments, favourite and share.
 */
public class SummaryNewsActivity extends BaseSummaryActivity {

	private TextView mTitleTV;
	private TextView mDateTV;
	private TextView mOriginTV;
	private NetworkImageView mImageView;
	private WebView mSummaryWV;
	private String[] mImageUrls;

	@Override
	public View addContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.summary_news_activity, container, true);
		mTitleTV = (TextView) view.findViewById(R.id.summary_news_title);
		mDateTV = (TextView) view.findViewById(R.id.summary_news_date);
		mOriginTV = (TextView) view.findViewById(R.id.summary_news_origin);
		mImageView = (NetworkImageView) view.findViewById(R.id.summary_news_content_image);
		// Clicks go to this activity's onClick, which opens the image browser.
		mImageView.setOnClickListener(this);
		mSummaryWV = (WebView) view.findViewById(R.id.summary_news_content_webview);
		return view;
	}

	@Override
	public void showSummary(Summary data) {
		// Unlike the audio and video screens, super.showSummary runs at the end, so a null content
		// returns without the base ever seeing the summary.
		Summary.ContentData content = data.getContent();
		if (content == null) {
			mLoadingView.setStatus(2);
			return;
		}
		mAllowComment = content.getAllowComment();
		// Comments hang off the topic; an article without one takes them on its own id.
		mTopicId = TextUtils.isEmpty(content.getTopicId()) ? summaryId : content.getTopicId();

		mTitleTV.setText(content.getTitle());
		mDateTV.setText(content.getDate());
		mOriginTV.setText(content.getAuthor());

		mImageUrls = content.getImageUrls();
		// A null or empty array hides the image, which also makes the image click unreachable.
		if (mImageUrls != null && mImageUrls.length > 0) {
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			mImageView.setImageUrl(FeedApi.getImageUrl(baseUrl, mImageUrls[0]),
					MyApplication.getInstance().getImageLoader());
			mImageView.setVisibility(View.VISIBLE);
		} else {
			mImageView.setVisibility(View.GONE);
		}

		String summary = content.getSummary();
		if (summary != null) {
			// App type 2's server sends news bodies in Base64, as SummaryNewsActivity_lyg reads them.
			if (Constants.APP_TYPE == 2 && !"bikenotice".equals(mMenuId)) {
				summary = Base64Coder.decodeString(summary);
			}
			// App type 3 sends ready HTML; the others send text that is made into HTML.
			if (Constants.APP_TYPE != 3) {
				summary = Util.getHtmlContent(summary);
			}
			// No base URL is given, and the fit code is put in front of the body text.
			mSummaryWV.loadDataWithBaseURL(null, Constants.WEBVIEW_FIT_CODE + summary, "text/html", "utf-8", null);
		}
		super.showSummary(data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.summary_news_content_image) {
			Intent intent = new Intent(this, ImageBrowerActivity.class);
			// The whole array is passed, not just the first image shown here.
			intent.putExtra(Constants.INTENT_KEY_PARAMS, mImageUrls);
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed explicitly before its reference is cleared.
		mSummaryWV.destroy();
		mSummaryWV = null;
		mTitleTV = null;
		mDateTV = null;
		mOriginTV = null;
		mImageView = null;
	}
}

/*
 * A card with the first thumbnail of a ContentItem and its title, inflated from
 * content_item_index_ad. The first updateView caches the two views in a Holder. Each call rebinds
 * them from mParams. The image URL is built from the configured content image base URL and the
 * thumbnail path, and it loads through the application's shared ImageLoader. The drawable is used
 * when there is no usable thumbnail.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;

/**
 * Card of the home page's horizontal advertisement strip: the first thumbnail with the title
 * under it.
 */
public class ContentItemIndexAdView extends BaseViewGroup<ContentItem> {

	public ContentItemIndexAdView(Context context) {
		super(context);
		// Both constructors inflate the same layout, so updateView works whichever one created the
		// view.
		LayoutInflater.from(context).inflate(R.layout.content_item_index_ad, this);
	}

	public ContentItemIndexAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_index_ad, this);
	}

	private class Holder {
		TextView tvTitle;
		NetworkImageView ivImage;
	}

	/**
	 * Null until the first updateView; from then on it holds the title and image views.
	 */
	private Holder mHolder;

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();
		// The lookup happens once; the default image id is set before any URL is loaded.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_item_index_ad_tv);
			mHolder.ivImage = (NetworkImageView) findViewById(R.id.content_item_index_ad_iv);
			mHolder.ivImage.setDefaultImageResId(R.drawable.content_image_test);
		}
		// With no params bound, the views are left unchanged.
		if (mParams == null) {
			return;
		}
		String title = mParams.getTitle();
		// An empty or null title hides the text view, so the card shows the image only.
		if (TextUtils.isEmpty(title)) {
			mHolder.tvTitle.setVisibility(GONE);
		} else {
			mHolder.tvTitle.setVisibility(VISIBLE);
			mHolder.tvTitle.setText(title);
		}
		String[] thumbs = mParams.getThumbUrls();
		// The image needs a non-empty first thumbnail; a null array, an empty array or an empty
		// first entry shows the content_image_test drawable.
		if (thumbs != null && thumbs.length > 0 && !TextUtils.isEmpty(thumbs[0])) {
			String picBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			mHolder.ivImage.setImageUrl(FeedApi.getImageUrl(picBaseUrl, thumbs[0]), imageLoader);
		} else {
			mHolder.ivImage.setImageResource(R.drawable.content_image_test);
		}
	}
}

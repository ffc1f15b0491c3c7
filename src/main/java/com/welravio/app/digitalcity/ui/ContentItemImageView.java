/*
 * Shows one ContentItem as its first thumbnail plus its title, and a description where the layout
 * has one. A constructor inflates a layout into this view. The first updateView call looks up the
 * child views once into a Holder. Each call then sets the text and visibility from mParams and
 * loads the picture through the application's Volley ImageLoader. The picture URL is built from
 * the configured base URL and the thumbnail path. The subclasses pass their own layout id, which
 * must contain the content_image_list_item_title and content_image_list_item_image ids.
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
 * 大图: a ContentItem shown as its first thumbnail with the title laid over it. Used for type
 * "image" and for every gallery page. ContentItemImageView2..4 bind the same fields into their
 * own layouts.
 */
public class ContentItemImageView extends BaseViewGroup<ContentItem> {

	/**
	 * Null until the first updateView call fills it; it is protected so the layout variants share
	 * the same lookup.
	 */
	protected Holder mHolder;

	public ContentItemImageView(Context context) {
		this(context, null, R.layout.content_item_image);
	}

	public ContentItemImageView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.content_item_image);
	}

	/**
	 * For the variants: inflates layoutId, which uses the content_image_list_item_* ids.
	 */
	protected ContentItemImageView(Context context, AttributeSet attrs, int layoutId) {
		super(context, attrs);
		// Inflating with this as the root adds the layout's views as children, so the later
		// findViewById calls find them.
		LayoutInflater.from(context).inflate(layoutId, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		// The lookup runs only once per view; the content_image_test drawable is set as the
		// NetworkImageView's default image.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_image_list_item_title);
			mHolder.tvDescription = (TextView) findViewById(R.id.content_image_list_item_description);
			mHolder.ivImage = (NetworkImageView) findViewById(R.id.content_image_list_item_image);
			mHolder.ivImage.setDefaultImageResId(R.drawable.content_image_test);
		}
		// Without params the method stops after the lookup, so the views keep whatever they showed
		// before.
		if (mParams == null) {
			return;
		}
		String title = mParams.getTitle();
		// A null or empty title is set to GONE, so it takes no space in the layout.
		if (TextUtils.isEmpty(title)) {
			mHolder.tvTitle.setVisibility(GONE);
		} else {
			mHolder.tvTitle.setVisibility(VISIBLE);
			mHolder.tvTitle.setText(title);
		}
		// The description id is optional: a layout without it gives null from findViewById, and
		// this block is skipped.
		if (mHolder.tvDescription != null) {
			String desc = mParams.getDescription();
			if (TextUtils.isEmpty(desc)) {
				mHolder.tvDescription.setVisibility(GONE);
			} else {
				mHolder.tvDescription.setVisibility(VISIBLE);
				mHolder.tvDescription.setText(desc);
			}
		}
		String[] thumbs = mParams.getThumbUrls();
		// Only the first thumbnail counts; for example {"", "b.jpg"} gets the drawable because
		// thumbs[0] is empty.
		if (thumbs != null && thumbs.length > 0 && !TextUtils.isEmpty(thumbs[0])) {
			String picBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			mHolder.ivImage.setImageUrl(FeedApi.getImageUrl(picBaseUrl, thumbs[0]), imageLoader);
		} else {
			mHolder.ivImage.setImageResource(R.drawable.content_image_test);
		}
	}

	/**
	 * View references cached between binds, so findViewById runs only on the first updateView.
	 */
	class Holder {
		TextView tvTitle;
		TextView tvDescription;
		NetworkImageView ivImage;
	}
}

/*
 * Binds a ContentItem into whichever layout the constructor inflated, so the same updateView
 * serves the default layout and each subclass layout. The first bind finds the views by the
 * content_imageandtext_list_* ids and keeps them in a protected Holder that subclasses read. An id
 * the layout lacks leaves its field null, and each later step skips null views. Empty text hides
 * its view, a parseable date is reformatted, and the image shows the first thumbnail or the
 * placeholder.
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
import com.welravio.app.digitalcity.common.TimeUtil;

import java.util.Date;

/**
 * 图文: list row for a ContentItem with its first thumbnail, title, description and, when the
 * layout has them, time, click count and follow count. The numbered variants
 * (ContentItemImageAndTextView2..13, Right) bind the same fields into their own layouts.
 */
public class ContentItemImageAndTextView extends BaseViewGroup<ContentItem> {

	protected Holder mHolder;

	public ContentItemImageAndTextView(Context context) {
		// Both public constructors pass the default layout through the protected one, so inflation
		// happens in one place.
		this(context, null, R.layout.content_item_imageandtext);
	}

	public ContentItemImageAndTextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.content_item_imageandtext);
	}

	/**
	 * For the variants: inflates layoutId, which uses the content_imageandtext_list_* ids.
	 */
	protected ContentItemImageAndTextView(Context context, AttributeSet attrs, int layoutId) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(layoutId, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_list_title_tv);
			mHolder.tvDescription = (TextView) findViewById(R.id.content_imageandtext_list_description_tv);
			mHolder.tvTime = (TextView) findViewById(R.id.content_imageandtext_list_time);
			mHolder.tvClick = (TextView) findViewById(R.id.content_imageandtext_list_click);
			mHolder.tvFollow = (TextView) findViewById(R.id.content_imageandtext_list_follow);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_list_image_iv);
			if (mHolder.ivImageShow != null) {
				mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
			}
		}
		// With no item, the views keep whatever the last bind or the layout gave them.
		if (mParams == null) {
			return;
		}
		// 标题和描述: empty hides the view
		setTextOrGone(mHolder.tvTitle, mParams.getTitle());
		setTextOrGone(mHolder.tvDescription, mParams.getDescription());

		// 时间
		if (mHolder.tvTime != null) {
			String time = mParams.getDate();
			if (TextUtils.isEmpty(time)) {
				mHolder.tvTime.setVisibility(GONE);
			} else {
				mHolder.tvTime.setVisibility(VISIBLE);
				Date date = TimeUtil.strToDate(time);
				// A date TimeUtil cannot parse is shown as the raw string.
				mHolder.tvTime.setText(date != null ? TimeUtil.getStandardDate(date.getTime()) : time);
			}
		}
		// 浏览/评论数量
		if (mHolder.tvClick != null) {
			// The count and label are joined with a space; for example, a click count of 12 gives
			// "12 " followed by the R.string.browser text.
			mHolder.tvClick.setText(mParams.getClickCount() + " " + getContext().getString(R.string.browser));
		}
		if (mHolder.tvFollow != null) {
			mHolder.tvFollow.setText(mParams.getFollowCount() + " " + getContext().getString(R.string.follow));
		}

		// 图片: the first thumbnail, or the placeholder
		if (mHolder.ivImageShow != null) {
			String[] thumbs = mParams.getThumbUrls();
			// Only thumbs[0] is used. A null array, an empty array or an empty first entry all
			// fall back to the placeholder that is also set as the default image.
			if (thumbs != null && thumbs.length > 0 && !TextUtils.isEmpty(thumbs[0])) {
				String picBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
				mHolder.ivImageShow.setImageUrl(FeedApi.getImageUrl(picBaseUrl, thumbs[0]), imageLoader);
			} else {
				mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
			}
		}
	}

	/**
	 * Returns early for a null view, which is what a layout without the title or description id
	 * produces.
	 */
	private void setTextOrGone(TextView tv, String text) {
		if (tv == null) {
			return;
		}
		if (TextUtils.isEmpty(text)) {
			tv.setVisibility(GONE);
		} else {
			tv.setVisibility(VISIBLE);
			tv.setText(text);
		}
	}

	class Holder {
		TextView tvTitle;
		TextView tvDescription;
		TextView tvTime;
		TextView tvClick;
		TextView tvFollow;
		NetworkImageView ivImageShow;
	}
}

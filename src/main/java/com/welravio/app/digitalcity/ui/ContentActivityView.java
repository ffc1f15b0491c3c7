/*
 * Displays one GalleryItems entry as a title, a description and a network image, each optional,
 * with the follow label always hidden. On the first updateView call the child views are found and
 * cached in a Holder. On every call each part is set VISIBLE with its value, or GONE when the
 * value is null or empty, so a reused view gets its visibility reset for the new item.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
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
import com.welravio.app.digitalcity.bean.summary.GalleryItems;

public class ContentActivityView extends BaseViewGroup<GalleryItems>
{

	private Holder mHolder;

	public ContentActivityView(Context context)
	{
		super(context);
		LayoutInflater.from(context)
				.inflate(R.layout.commodity_activity_imageandtext, this);
	}

	public ContentActivityView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context)
				.inflate(R.layout.commodity_activity_imageandtext, this);
	}

	@Override
	public void updateView()
	{
		super.updateView();
		// The cast assumes the application context is a MyApplication, which provides the shared
		// Volley ImageLoader.
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		if (mHolder == null)
		{
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(
					R.id.content_imageandtext_list_title_tv);
			mHolder.tvFollow = (TextView) findViewById(
					R.id.content_imageandtext_list_follow);
			mHolder.tvDescription = (TextView) findViewById(
					R.id.content_imageandtext_list_description_tv);
			mHolder.ivImageShow = (NetworkImageView) findViewById(
					R.id.content_imageandtext_list_image_iv);
		}
		// Null and "" are treated alike here and for the description and image below, so any part
		// without content collapses instead of showing blank space.
		String title = mParams.getTitle();
		if (title == null || "".equals(title))
		{
			mHolder.tvTitle.setVisibility(GONE);
		} else
		{
			mHolder.tvTitle.setVisibility(VISIBLE);
			mHolder.tvTitle.setText(title);
		}
		String description = mParams.getDescription();
		if (description == null || "".equals(description))
		{
			mHolder.tvDescription.setVisibility(GONE);
		} else
		{
			mHolder.tvDescription.setVisibility(VISIBLE);
			mHolder.tvDescription
					.setText(description);
		}

		// 不显示"关注"
		mHolder.tvFollow.setVisibility(GONE);

		// The stored value is combined with the base URL configured under
		// th.jx.feed.content.images, and the base is looked up again on each update.
		String imageName = mParams.getImageUrl();
		if (imageName == null || imageName.equals(""))
		{
			mHolder.ivImageShow.setVisibility(GONE);
		} else
		{
			mHolder.ivImageShow.setVisibility(VISIBLE);
			String baseUrl = ConfigManager.instance()
					.getUrlById("th.jx.feed.content.images");
			mHolder.ivImageShow.setImageUrl(
					FeedApi.getImageUrl(baseUrl, imageName),
					imageLoader);
		}
	}

	private class Holder
	{
		TextView tvTitle;
		TextView tvFollow;
		TextView tvDescription;
		NetworkImageView ivImageShow;
	}
}

/*
 * Shows a single image whose path is the String held in mParams. The constructors inflate the
 * layout and make the view clickable. updateView caches the child views once, hides the title and
 * follow text on every call, and shows the image only for a non-empty path.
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

public class ContentItemOnlyImageView extends BaseViewGroup<String> {

	private Holder mHolder;
	
	public ContentItemOnlyImageView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_only_image, this);
		// Makes the whole view take clicks, not only its children.
		setClickable(true);
	}
	public ContentItemOnlyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_only_image, this);
		setClickable(true);
	}

	private class Holder {
		TextView tvTitle;
		TextView tvFollow;
		NetworkImageView ivImage;
	}
	
	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication)getContext().getApplicationContext()).getImageLoader();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_image_list_item_title);
			mHolder.tvFollow = (TextView) findViewById(R.id.content_image_list_item_follow);
			mHolder.ivImage = (NetworkImageView) findViewById(R.id.content_image_list_item_image);
			// The default resource is shown while the URL loads.
			mHolder.ivImage.setDefaultImageResId(R.drawable.content_image_test);
		}
		// Both text views are hidden on every bind; only the image is used.
		mHolder.tvFollow.setVisibility(GONE);
		mHolder.tvTitle.setVisibility(GONE);

		String imagepath = mParams;
		// A null or empty path hides the image view instead of loading it.
		if(imagepath!= null && !imagepath.equals("")){
			mHolder.ivImage.setVisibility(VISIBLE);
			// The base URL is read from ConfigManager on every bind and joined with the path by
			// FeedApi.getImageUrl.
			final String baseImageUrl
		    = ConfigManager
		    		.instance().getUrlById("th.jx.feed.content.images");
			String url = FeedApi.getImageUrl(baseImageUrl, imagepath);
			mHolder.ivImage.setImageUrl(url, imageLoader);
		}else{
			mHolder.ivImage.setVisibility(GONE);
		}
	}


}

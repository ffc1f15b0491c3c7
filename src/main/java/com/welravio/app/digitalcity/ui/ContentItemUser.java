/*
 * Shows a User as a round head image and a name, inflated from content_item_user. The first
 * updateView caches the views and sets the head's rounding and default image. Each call loads the
 * head through the application's shared ImageLoader, using a URL built from the content image base
 * URL and the head path. A missing head shows ic_user, and a missing name hides the name.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.follow.User;

/**
 * 用户: a user row with the round head and the name.
 */
public class ContentItemUser extends BaseViewGroup<User> {

	/**
	 * Null until the first updateView call fills it.
	 */
	private Holder mHolder;

	public ContentItemUser(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_user, this);
	}

	public ContentItemUser(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_user, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.ivHead = (NetworkImageView) findViewById(R.id.content_item_user_head);
			// The corner radius comes from follow_user_face_round and is set once with the lookup.
			mHolder.ivHead.setRoundConer(true, getContext().getResources().getDimension(R.dimen.follow_user_face_round));
			mHolder.ivHead.setDefaultImageResId(R.drawable.ic_user);
			mHolder.tvName = (TextView) findViewById(R.id.content_item_user_name);
		}
		if (mParams == null) {
			return;
		}
		String head = mParams.getuHead();
		// The URL is built only for a non-empty head path; otherwise ic_user is set directly.
		if (!TextUtils.isEmpty(head)) {
			String picBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			mHolder.ivHead.setImageUrl(FeedApi.getImageUrl(picBaseUrl, head), imageLoader);
		} else {
			mHolder.ivHead.setImageResource(R.drawable.ic_user);
		}
		String name = mParams.getuName();
		// A null or empty name is set to GONE rather than shown blank.
		if (TextUtils.isEmpty(name)) {
			mHolder.tvName.setVisibility(View.GONE);
		} else {
			mHolder.tvName.setVisibility(View.VISIBLE);
			mHolder.tvName.setText(name);
		}
	}

	private class Holder {
		NetworkImageView ivHead;
		TextView tvName;
	}
}

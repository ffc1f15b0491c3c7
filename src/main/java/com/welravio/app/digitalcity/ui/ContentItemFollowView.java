/*
 * Binds a FollowItem into the inflated follow_list_item layout each time updateView runs. The
 * first call looks up the child views once into a Holder and styles the head image; later calls
 * reuse that Holder. Each field then either fills its view or hides it. The head falls back to
 * ic_user when there is no head path, and the time is reformatted when TimeUtil can parse it.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.common.TimeUtil;

import java.util.Date;

/**
 * 商品评价: one review row (head, name, time, text) with its star rating when it has one
 * (getStar() != -1).
 */
public class ContentItemFollowView extends BaseViewGroup<FollowItem> {

	private Holder mHolder;

	public ContentItemFollowView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item, this);
	}

	public ContentItemFollowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.ivHead = (NetworkImageView) findViewById(R.id.content_follow_list_image_iv);
			mHolder.ivHead.setRoundConer(true, getContext().getResources().getDimension(R.dimen.follow_user_face_round));
			mHolder.ivHead.setDefaultImageResId(R.drawable.ic_user);
			mHolder.tvUserName = (TextView) findViewById(R.id.content_follow_list_username_tv);
			mHolder.tvTime = (TextView) findViewById(R.id.content_follow_list_time);
			mHolder.tvContent = (TextView) findViewById(R.id.content_follow_list_description_tv);
			mHolder.rbStar = (RatingBar) findViewById(R.id.content_follow_list_ratingBar);
		}
		// The Holder is built before this check, so a call with no item still prepares the views
		// but leaves their content as it was.
		if (mParams == null) {
			return;
		}
		User user = mParams.getUser();
		if (user != null && !TextUtils.isEmpty(user.getuHead())) {
			String picBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			// The head path is joined to the base URL that ConfigManager holds under the
			// th.jx.feed.content.images id, the same id the content rows use for thumbnails.
			mHolder.ivHead.setImageUrl(FeedApi.getImageUrl(picBaseUrl, user.getuHead()), imageLoader);
		} else {
			mHolder.ivHead.setImageResource(R.drawable.ic_user);
		}
		String userName = user != null ? user.getuName() : null;
		// Each field sets visibility in both branches, so binding a new item to the same view does
		// not keep a view that the previous item had hidden.
		if (TextUtils.isEmpty(userName)) {
			mHolder.tvUserName.setVisibility(View.GONE);
		} else {
			mHolder.tvUserName.setVisibility(View.VISIBLE);
			mHolder.tvUserName.setText(userName);
		}

		String timeStr = mParams.getDate();
		if (TextUtils.isEmpty(timeStr)) {
			mHolder.tvTime.setVisibility(View.GONE);
		} else {
			mHolder.tvTime.setVisibility(View.VISIBLE);
			Date date = TimeUtil.strToDate(timeStr);
			// If strToDate returns null, the raw string is shown as it came rather than dropping
			// the time.
			mHolder.tvTime.setText(date != null ? TimeUtil.getStandardDate(date.getTime()) : timeStr);
		}

		// -1: no rating given
		float star = mParams.getStar();
		// This is an exact float compare: only the value -1 hides the bar, and any other value, 0
		// included, is passed to setRating and shows it.
		if (star != -1) {
			mHolder.rbStar.setRating(star);
			mHolder.rbStar.setVisibility(View.VISIBLE);
		} else {
			mHolder.rbStar.setVisibility(View.GONE);
		}

		String content = mParams.getContent();
		if (TextUtils.isEmpty(content)) {
			mHolder.tvContent.setVisibility(View.GONE);
		} else {
			mHolder.tvContent.setVisibility(View.VISIBLE);
			mHolder.tvContent.setText(content);
		}
	}

	private class Holder {
		NetworkImageView ivHead;
		TextView tvUserName;
		TextView tvTime;
		TextView tvContent;
		RatingBar rbStar;
	}
}

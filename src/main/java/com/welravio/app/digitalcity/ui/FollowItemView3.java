/*
 * Renders one FollowItem as a list row inflated from follow_list_item_3 with the same fields and
 * binding steps as the second follow row, but the avatar has no click listener, an empty avatar
 * path hides the image instead of showing a placeholder, and the rating bar is always hidden. The
 * first updateView caches child lookups in a Holder; each call then writes text and visibility
 * from mParams. Avatar paths are resolved against a configured base URL and loaded through the
 * application's shared Volley ImageLoader.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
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

public class FollowItemView3 extends BaseViewGroup<FollowItem> {

	/**
	 * Cached child views; created on the first updateView and reused afterwards.
	 */
	private Holder mHolder;
	
	/**
	 * Each constructor inflates follow_list_item_3 into this group so updateView can find its
	 * children.
	 */
	public FollowItemView3(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item_3, this);
	}
	
	public FollowItemView3(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item_3, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		// Requires the application context to be MyApplication, which owns the shared image
		// loader.
		ImageLoader imageLoader = (((MyApplication)getContext().getApplicationContext())
				.getImageLoader());
		
		// Child lookups happen once per instance, on the first bind.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.ivHead = (NetworkImageView)findViewById(R.id.content_follow_list_image_iv);
			// Rounded corners use the follow_user_face_round dimension; the stock user icon is the
			// default image.
			mHolder.ivHead.setRoundConer(true, getContext().getResources().getDimension(R.dimen.follow_user_face_round));
			mHolder.ivHead.setDefaultImageResId(R.drawable.ic_user);
			mHolder.tvUserName = (TextView)findViewById(R.id.content_follow_list_username_tv);
			mHolder.tvRelay = (TextView)findViewById(R.id.content_follow_list_replay_tv);
			mHolder.tvTovUserName = (TextView)findViewById(R.id.content_follow_list_touser_tv);
			mHolder.tvTime = (TextView)findViewById(R.id.content_follow_list_time);
			mHolder.tvFollowContent = (TextView)findViewById(R.id.content_follow_list_description_tv);
			mHolder.tvOriginal = (TextView)findViewById(R.id.content_follow_list_original_tv);
			mHolder.rbStar = (RatingBar)findViewById(R.id.content_follow_list_ratingBar);
		}
		
		// A null item leaves every child as it was.
		if (mParams != null) {
			User user = mParams.getUser();
			if(user != null){
				String iconPath = user.getuHead();
				// Unlike a placeholder, a null or empty path hides the avatar; a later item with a
				// path makes it visible again.
				if(iconPath != null && !iconPath.equals("")){
					mHolder.ivHead.setVisibility(View.VISIBLE);
					// The configured base URL is joined with the relative path by
					// FeedApi.getImageUrl.
					String picBaseUrl  = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
					mHolder.ivHead.setImageUrl(FeedApi.getImageUrl(picBaseUrl,iconPath), imageLoader);
				}else{
					mHolder.ivHead.setVisibility(View.GONE);
				}
				
				String userName = mParams.getUser().getuName();
				if(userName != null && !"".equals(userName)){
					mHolder.tvUserName.setVisibility(View.VISIBLE);
					mHolder.tvUserName.setText(userName);
				}else{
					mHolder.tvUserName.setVisibility(View.GONE);
				}
			}else{
				mHolder.tvUserName.setVisibility(View.GONE);
			}

			// Reply label and target name share one visibility so they always appear as a pair.
			User toUser = mParams.getToUser();
			if(toUser != null){
				String toUserName = toUser.getuName();
				if(toUserName != null && !"".equals(toUserName)){
					mHolder.tvRelay.setVisibility(View.VISIBLE);
					mHolder.tvTovUserName.setVisibility(View.VISIBLE);
					mHolder.tvTovUserName.setText(toUserName);
				}else{
					mHolder.tvTovUserName.setVisibility(View.GONE);
					mHolder.tvRelay.setVisibility(View.GONE);
				}
			}else{
				mHolder.tvRelay.setVisibility(View.GONE);
				mHolder.tvTovUserName.setVisibility(View.GONE);
			}
			
			// An unparsable time, where strToDate yields null, falls back to the raw string; null
			// or empty hides the field.
			String timeStr = mParams.getDate();
			if(timeStr != null && !"".equals(timeStr)){
				mHolder.tvTime.setVisibility(View.VISIBLE);
				Date date = TimeUtil.strToDate(timeStr);
				if(date != null){
					mHolder.tvTime.setText(TimeUtil.getStandardDate(date.getTime()));
				}else{
					mHolder.tvTime.setText(timeStr);
				}
			}else{
				mHolder.tvTime.setVisibility(View.GONE);
			}
			
			// This row never shows a rating, whatever star value the item carries.
			mHolder.rbStar.setVisibility(View.GONE);
			
			String description = mParams.getContent();
			if(description != null && !"".equals(description)){
				mHolder.tvFollowContent.setVisibility(View.VISIBLE);
				mHolder.tvFollowContent.setText(description);
			}else{
				mHolder.tvFollowContent.setVisibility(View.GONE);
			}
			
			// The R.string.origianl label is prepended with no separator.
			String original = mParams.getOriginal();
			if(original != null && !"".equals(original)){
				mHolder.tvOriginal.setVisibility(View.VISIBLE);
				String originalTitle = getContext().getResources().getString(R.string.origianl);
				mHolder.tvOriginal.setText(originalTitle + original);
			}else{
				mHolder.tvOriginal.setVisibility(View.GONE);
			}
			
		}
	}

	private class Holder {
		NetworkImageView ivHead;
		TextView tvUserName; 
		TextView tvRelay; 
		TextView tvTovUserName; 
		TextView tvTime; 
		TextView tvFollowContent; 
		TextView tvOriginal;
		RatingBar rbStar;
	}

	
	
}

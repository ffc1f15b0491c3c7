/*
 * Renders one ContentItem as a reply row inflated from help_follow_list_item: avatar, user name,
 * formatted time and the reply text. The first updateView caches the four child views in a Holder
 * and attaches a click handler to the avatar; each call then sets text and visibility from
 * mParams, hiding fields whose data is null or empty. Tapping the avatar opens the person centre
 * for the item's user through UiUtil.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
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
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.common.TimeUtil;
import com.welravio.app.digitalcity.common.UiUtil;

import java.util.Date;

public class HelpFollowItemView extends BaseViewGroup<ContentItem> {

	/**
	 * Cached child views; null until the first updateView.
	 */
	private Holder mHolder;
	
	/**
	 * Both constructors inflate help_follow_list_item so its children exist for later lookups.
	 */
	public HelpFollowItemView(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.help_follow_list_item, this);
	}
	
	public HelpFollowItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.help_follow_list_item, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		// The application context must be MyApplication, which supplies the shared Volley image
		// loader.
		ImageLoader imageLoader = (((MyApplication)getContext().getApplicationContext())
				.getImageLoader());
		
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.ivHead = (NetworkImageView)findViewById(R.id.help_follow_list_image_iv);
			mHolder.ivHead.setRoundConer(true, getContext().getResources().getDimension(R.dimen.follow_user_face_round));
			mHolder.ivHead.setDefaultImageResId(R.drawable.ic_user);
			// The listener reads mParams when tapped, not when created, so after the row is
			// rebound it opens the user of the item shown now.
			mHolder.ivHead.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					User user = mParams.getUser();
					// A tap on an item without a user does nothing.
					if(user != null){
						UiUtil.JumpToPersonCenter(getContext(), user.getuid());
					}
				}
			});
			mHolder.tvUserName = (TextView)findViewById(R.id.help_follow_list_username);
			mHolder.tvRelay = (TextView)findViewById(R.id.help_follow_list_reply);
			mHolder.tvTime = (TextView)findViewById(R.id.help_follow_list_time);
			
		}
		
		if (mParams != null) {
			User user = mParams.getUser();
			if(user != null){
				String iconPath = user.getuHead();
				// A null or empty avatar path hides the image; a non-empty one is resolved against
				// the configured base URL and loaded.
				if(iconPath != null && !iconPath.equals("")){
					mHolder.ivHead.setVisibility(View.VISIBLE);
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
			
			// Unparsable time strings, where strToDate yields null, are shown as-is; null or empty
			// hides the time.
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
			
			// The item's content fills the reply field and is hidden when null or empty.
			String description = mParams.getContent();
			if(description != null && !"".equals(description)){
				mHolder.tvRelay.setVisibility(View.VISIBLE);
				mHolder.tvRelay.setText(description);
			}else{
				mHolder.tvRelay.setVisibility(View.GONE);
			}
			
		}
	}

	private class Holder {
		NetworkImageView ivHead;
		TextView tvUserName; 
		TextView tvRelay; 
		TextView tvTime; 
	}

	
	
}

/*
 * Shows one "my answer" entry built from a ContentItem. Each constructor reads the image base URL
 * and two pixel sizes, then inflates the row layout into this group. On its first call, updateView
 * looks up the child views into a Holder and adds nine hidden grid cells. On every call it fills
 * user name, time and content from the nested item returned by mParams.getHelp(), and the reply
 * count from mParams itself. It then shows a single large image, the grid, or a video thumbnail
 * with a play overlay, depending on the item's type and how many images it has.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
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

public class ContentItemMyAnswerView extends BaseViewGroup<ContentItem> {
	/**
	 * Cell side length and cell margin in pixels, both read from dimension resources in the
	 * constructors. They must be set before updateView first runs, because that call uses them to
	 * size the nine grid cells.
	 */
	private int moreImageW = -1;
	private int imageMargin = -1;
	/**
	 * Base URL that each image path is joined to through FeedApi.getImageUrl.
	 */
	private String mBaseUrl;
	
	public ContentItemMyAnswerView(Context context) {
		super(context);
		mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
		moreImageW = context.getResources().getDimensionPixelSize(R.dimen.content_post_image_more);
		imageMargin = context.getResources().getDimensionPixelSize(R.dimen.content_post_gridLayout_margin);
		// Inflating with this as the parent makes the layout's views children of this group, so
		// updateView can find them with findViewById.
		LayoutInflater.from(context).inflate(R.layout.content_item_my_answer, this);
	}

	public ContentItemMyAnswerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
		moreImageW = context.getResources().getDimensionPixelSize(R.dimen.content_post_image_more);
		imageMargin = context.getResources().getDimensionPixelSize(R.dimen.content_post_gridLayout_margin);
		LayoutInflater.from(context).inflate(R.layout.content_item_my_answer, this);
	}

	/**
	 * Holds the looked-up child views so they are found only once. The first updateView call
	 * creates it; later calls reuse it.
	 */
	protected Holder mHolder;
	private class Holder {
		TextView tvTitle;
		TextView tvContent;
		TextView tvUserName;
		TextView tvTime;
		CheckBox cbReplay;
		NetworkImageView image;
		NetworkImageView videoImage;
		View viewPlay;
		GridLayout gridViewGroup;
	}
	
	@Override
	public void updateView() {
		super.updateView();
		Context context = getContext();
		ImageLoader imageLoader = ((MyApplication)getContext().getApplicationContext()).getImageLoader();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_item_seekhelp_title);
			mHolder.tvContent = (TextView) findViewById(R.id.content_item_seekhelp_content);
			mHolder.tvUserName = (TextView) findViewById(R.id.content_item_seekhelp_username);
			mHolder.tvTime = (TextView) findViewById(R.id.content_item_seekhelp_time);
			mHolder.cbReplay = (CheckBox) findViewById(R.id.content_item_seekhelp_replay);
			
			mHolder.gridViewGroup = (GridLayout) findViewById(R.id.content_item_seekhelp_gridLayout);
			mHolder.image = (NetworkImageView) findViewById(R.id.content_item_seekhelp_imageview);
			mHolder.image.setDefaultImageResId(R.drawable.content_image_test2);
			mHolder.videoImage = (NetworkImageView) findViewById(R.id.content_item_seekhelp_video);
			mHolder.videoImage.setDefaultImageResId(R.drawable.content_image_test_help1);
			mHolder.viewPlay = (ImageView) findViewById(R.id.id_download_item_play);
			
			// Creates nine grid cells once, with ids and tags equal to their index 0 to 8. They
			// start GONE, and each bind makes visible only as many as it needs.
			for (int i=0; i<9; i++) {
				NetworkImageView imageView = new NetworkImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setVisibility(View.GONE);
				imageView.setId(i);
				imageView.setDefaultImageResId(R.drawable.content_image_test2);
				imageView.setTag(i);
				// Each cell is a moreImageW square with imageMargin to its right and bottom. The
				// GridLayout params are copied from these margin params so the margins carry over.
				ViewGroup.MarginLayoutParams lpMargin = new ViewGroup.MarginLayoutParams(moreImageW, moreImageW);
				lpMargin.bottomMargin = imageMargin;
				lpMargin.rightMargin = imageMargin;
				GridLayout.LayoutParams lp = new GridLayout.LayoutParams(lpMargin);
				imageView.setLayoutParams(lp);
				mHolder.gridViewGroup.addView(imageView, lp);
			}
			
			mHolder.viewPlay = findViewById(R.id.id_download_item_play);
		}
		// With no params, or no nested item, the views keep whatever the previous bind left.
		if (null != mParams) {
			ContentItem model = mParams.getHelp();
			if (null != model) {
				//设置标题
				mHolder.tvTitle.setVisibility(View.GONE);
				
				// With no user object, the name view is not touched on this bind.
				if(model.getUser() != null){
					String username = model.getUser().getuName();
					if (username != null && !"".equals(username)){
						//设置用户昵称
						mHolder.tvUserName.setVisibility(View.VISIBLE);
						mHolder.tvUserName.setText(username);
					}else{
						mHolder.tvUserName.setVisibility(View.GONE);
					}
				}
				
				// 设置时间
				String date = model.getDate();
				if(date != null && !("").equals(date)){
					mHolder.tvTime.setVisibility(View.VISIBLE);
					// If strToDate returns null because the string does not parse, the raw date
					// string is shown instead.
					Date time = TimeUtil.strToDate(date); 
					if(time != null){
						mHolder.tvTime.setText(TimeUtil.getStandardDate(time.getTime()));
					}else{
						mHolder.tvTime.setText(date);
					}
				}else{
					mHolder.tvTime.setVisibility(View.GONE);
				}
				
				// 内容
				String intro = model.getContent();
				if(intro != null && !("").equals(intro)){
					mHolder.tvContent.setVisibility(View.VISIBLE);
					mHolder.tvContent.setText(intro);
				}else{
					mHolder.tvContent.setVisibility(View.GONE);
				}
				
				//评论数
				String replyNum = mParams.getAnswerCount();
				// isEmpty is true for both null and "". The count is shown after a space, so "3"
				// becomes " 3".
				if (!TextUtils.isEmpty(replyNum)) {
					mHolder.cbReplay.setVisibility(View.VISIBLE);
					mHolder.cbReplay.setText(" "+replyNum);
				} else {
					mHolder.cbReplay.setVisibility(View.GONE);
				}
				
				String type = model.getType();
				// A null type is handled as text or image, and the null check comes first so
				// equals is never called on null. Because of this, the video branch below only
				// ever sees a non-null type.
				if(type == null || type.equals("text")||type.equals("image")){
					mHolder.videoImage.setVisibility(View.GONE);
					//图片 
					String[]  imagePaths = model.getImageUrls();
					if(imagePaths != null && imagePaths.length > 0){
						// Hides every cell first, so cells filled by an earlier item with more
						// images do not stay visible.
						int size = mHolder.gridViewGroup.getChildCount();
						for(int i=0;i< size;i++){
							mHolder.gridViewGroup.getChildAt(i).setVisibility(View.GONE);
						}
						int length = imagePaths.length;
						// One image goes to the large view. A null type is also set to "image" on
						// the model, changing the shared item object.
						if(length == 1){
							if (model.getType() == null) {
								model.setType("image");
							}
							mHolder.gridViewGroup.setVisibility(View.GONE);
							mHolder.image.setVisibility(View.VISIBLE);
							String imageUrl = FeedApi.getImageUrl(mBaseUrl, imagePaths[0]);
							mHolder.image.setImageUrl(imageUrl,imageLoader);
						}else{
							mHolder.gridViewGroup.setVisibility(View.VISIBLE);
							mHolder.image.setVisibility(View.GONE);
							// The loop stops at the shorter of the path count and the cell count.
							// For example, 12 paths fill cells 0 to 8 and the other three are not
							// shown; 3 paths fill cells 0 to 2.
							for(int i=0;i< length && i< size; i++){
								NetworkImageView iv = (NetworkImageView) mHolder.gridViewGroup.getChildAt(i);
								String imageUrl = FeedApi.getImageUrl(mBaseUrl, imagePaths[i]);
								iv.setImageUrl(imageUrl,imageLoader);
								iv.setVisibility(View.VISIBLE);
							}
						}
						mHolder.gridViewGroup.setVisibility(View.VISIBLE);
						
					}else{
						mHolder.gridViewGroup.setVisibility(View.GONE);
						mHolder.image.setVisibility(View.GONE);
					}
					// The play overlay is shown only in the video branch.
					mHolder.viewPlay.setVisibility(View.GONE);
				} else if(type.equals("video")){
					mHolder.image.setVisibility(View.GONE);
					mHolder.videoImage.setVisibility(View.VISIBLE);
					mHolder.gridViewGroup.setVisibility(View.GONE);
					mHolder.image.setVisibility(View.GONE);
					mHolder.viewPlay.setVisibility(View.VISIBLE);
					
					// The first thumbnail is loaded; if there is none, the placeholder resource is
					// set directly.
					String[] thumbs = model.getThumbUrls();
					if(thumbs != null && thumbs.length > 0){
						String url = FeedApi.getImageUrl(mBaseUrl, thumbs[0]);
						mHolder.videoImage.setImageUrl(url, imageLoader);
					}else{
						mHolder.videoImage.setImageResource(R.drawable.content_image_test_help1);
					}
				}
			}
		}
	}
	
}

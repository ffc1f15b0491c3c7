/*
 * Shows one "my help" entry straight from the ContentItem in mParams. Each constructor reads the
 * image base URL and two pixel sizes, then inflates the row layout. On its first call, updateView
 * fills a Holder with the child views and adds nine hidden grid cells. Every call sets title, user
 * name, time, content and reply count, then picks a single large image, a grid of up to nine
 * cells, or a video thumbnail with a play overlay. Images in both the text and image cases come
 * from getThumbUrls.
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

public class ContentItemMyHelpView extends BaseViewGroup<ContentItem> {
	/**
	 * Pixel sizes for grid cells and their margins, taken from dimension resources. They must be
	 * read before the first updateView builds the cells.
	 */
	private int moreImageW = -1;
	private int imageMargin = -1;
	/**
	 * Base URL from ConfigManager that each image path is joined to by FeedApi.getImageUrl.
	 */
	private String mBaseUrl;
	
	public ContentItemMyHelpView(Context context) {
		super(context);
		mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
		moreImageW = context.getResources().getDimensionPixelSize(R.dimen.content_post_image_more);
		imageMargin = context.getResources().getDimensionPixelSize(R.dimen.content_post_gridLayout_margin);
		// Inflates the layout into this group, which is what updateView's findViewById lookups
		// search.
		LayoutInflater.from(context).inflate(R.layout.content_item_my_help, this);
	}

	public ContentItemMyHelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
		moreImageW = context.getResources().getDimensionPixelSize(R.dimen.content_post_image_more);
		imageMargin = context.getResources().getDimensionPixelSize(R.dimen.content_post_gridLayout_margin);
		LayoutInflater.from(context).inflate(R.layout.content_item_my_help, this);
	}

	/**
	 * View references cached across binds; they are set up only on the first updateView call.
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
			
			// Nine cells are created once, with ids and tags 0 to 8 matching their child index, so
			// getChildAt(i) below returns cell i.
			for (int i=0; i<9; i++) {
				NetworkImageView imageView = new NetworkImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setVisibility(View.GONE);
				imageView.setId(i);
				imageView.setDefaultImageResId(R.drawable.content_image_test2);
				imageView.setTag(i);
				// Each cell is a square moreImageW pixels wide, with imageMargin on its right and
				// bottom edges.
				ViewGroup.MarginLayoutParams lpMargin = new ViewGroup.MarginLayoutParams(moreImageW, moreImageW);
				lpMargin.bottomMargin = imageMargin;
				lpMargin.rightMargin = imageMargin;
				GridLayout.LayoutParams lp = new GridLayout.LayoutParams(lpMargin);
				imageView.setLayoutParams(lp);
				mHolder.gridViewGroup.addView(imageView, lp);
			}
			
			mHolder.viewPlay = findViewById(R.id.id_download_item_play);
		}
		// With mParams null, the views keep their earlier content.
		if (null != mParams) {
			//设置标题
			String title = mParams.getTitle();
			// TextUtils.isEmpty treats both null and "" as empty, which hides the title.
			if (!TextUtils.isEmpty(title)) {
				mHolder.tvTitle.setVisibility(View.VISIBLE);
				mHolder.tvTitle.setText(title);
			}else{
				mHolder.tvTitle.setVisibility(View.GONE);
			}
			
			// An empty name sets a single space and leaves visibility alone. A null user leaves
			// the name view untouched.
			if(mParams.getUser() != null){
				String username = mParams.getUser().getuName();
				if (username != null && !"".equals(username)){
					//设置用户昵称
					mHolder.tvUserName.setVisibility(View.VISIBLE);
					mHolder.tvUserName.setText(username);
				}else{
					mHolder.tvUserName.setText(" ");
				}
			}
			// 设置时间
			String date = mParams.getDate();
			if(date != null && !("").equals(date)){
				mHolder.tvTime.setVisibility(View.VISIBLE);
				// Shows the formatted date when strToDate parses the string, and the raw string
				// when it returns null.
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
			String intro = mParams.getContent();
			if(intro != null && !("").equals(intro)){
				mHolder.tvContent.setVisibility(View.VISIBLE);
				mHolder.tvContent.setText(intro);
			}else{
				mHolder.tvContent.setVisibility(View.GONE);
			}
			
			//评论数
			String replyNum = mParams.getAnswerCount();
			if (!TextUtils.isEmpty(replyNum)) {
				mHolder.cbReplay.setVisibility(View.VISIBLE);
				// The count is prefixed with a space, so "5" is shown as " 5".
				mHolder.cbReplay.setText(" "+replyNum);
			} else {
				mHolder.cbReplay.setVisibility(View.GONE);
			}
			
			String type = mParams.getType();
			// A null type counts as text or image. It is checked before equals is called, so the
			// video test further down only runs on a non-null type.
			if(type == null || type.equals("text")||type.equals("image")){
				mHolder.videoImage.setVisibility(View.GONE);
				//图片 
				String[]  imagePaths = mParams.getThumbUrls();
				if(imagePaths != null && imagePaths.length > 0){
					int size = mHolder.gridViewGroup.getChildCount();
					// Every cell is hidden first, so a previous item's extra images do not stay
					// visible.
					for(int i=0;i< size;i++){
						mHolder.gridViewGroup.getChildAt(i).setVisibility(View.GONE);
					}
					int length = imagePaths.length;
					// A single image uses the large view; two or more use grid cells 0 to
					// length-1, up to the nine cells.
					if(length == 1){
						// A missing type is stored back as "image" on the shared model object.
						if (mParams.getType() == null) {
							mParams.setType("image");
						}
						mHolder.gridViewGroup.setVisibility(View.GONE);
						mHolder.image.setVisibility(View.VISIBLE);
						String imageUrl = FeedApi.getImageUrl(mBaseUrl, imagePaths[0]);
						mHolder.image.setImageUrl(imageUrl, imageLoader);
					}else{
						mHolder.gridViewGroup.setVisibility(View.VISIBLE);
						mHolder.image.setVisibility(View.GONE);
						// Bounded by both the path count and the cell count. With 2 paths, cells 0
						// and 1 are shown and cells 2 to 8 stay hidden.
						for(int i=0;i< length && i< size; i++){
							NetworkImageView iv = (NetworkImageView) mHolder.gridViewGroup.getChildAt(i);
							String imageUrl = FeedApi.getImageUrl(mBaseUrl, imagePaths[i]);
							iv.setImageUrl(imageUrl, imageLoader);
							iv.setVisibility(View.VISIBLE);
						}
					}
					mHolder.gridViewGroup.setVisibility(View.VISIBLE);
					
				}else{
					// With no thumbnails, both the single image and the grid are hidden.
					mHolder.gridViewGroup.setVisibility(View.GONE);
					mHolder.image.setVisibility(View.GONE);
				}
				mHolder.viewPlay.setVisibility(View.GONE);
			} else if(type.equals("video")){
				mHolder.image.setVisibility(View.GONE);
				mHolder.videoImage.setVisibility(View.VISIBLE);
				mHolder.gridViewGroup.setVisibility(View.GONE);
				mHolder.image.setVisibility(View.GONE);
				mHolder.viewPlay.setVisibility(View.VISIBLE);
				
				// The first thumbnail is loaded, joined with the base URL like the other images;
				// with none, the placeholder resource is used.
				String[] thumbs = mParams.getThumbUrls();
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

/*
 * Renders a multi-image entry with a title, click and follow counts, and up to three network
 * thumbnails in a LinearLayout row. Each constructor inflates this class's own layout. The first
 * updateView call caches the child views and saves the first image's right margin as inflated.
 * Later calls bind the inherited mParams item. With at least three thumbnails, all three slots are
 * filled and the first image's margins are set to the saved right margin. With fewer, slots two
 * and three are hidden and the first image's margins are not touched in that branch.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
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
 * 多图
 */
public class ContentItemMultiImageView2 extends BaseViewGroup<ContentItem>{
    
    public ContentItemMultiImageView2(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.content_item_multiimage_2, this);
    }
    
    public ContentItemMultiImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.content_item_multiimage_2, this);
    }
    
    /**
     * Caches the title, count views and the three image slots so that they are looked up only once
     * per instance.
     */
    class Holder {
        TextView tvTitle;  
        
        TextView tvFollow;
        TextView tvClick;
        
        NetworkImageView ivImage1;
        NetworkImageView ivImage2;
        NetworkImageView ivImage3;
    }
    
    /**
     * Null until the first updateView call fills it. Its protected access lets subclasses in the
     * package reach the cached views.
     */
    protected Holder mHolder;
    /**
     * Right margin of the first image as inflated, read once on the first bind. Nothing in this
     * class changes it afterwards.
     */
    private int rightMargin = 0;
	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication)getContext().getApplicationContext()).getImageLoader();
        if(mHolder == null) {
            mHolder = new Holder();
            mHolder.tvTitle = (TextView) findViewById(R.id.content_multiimage_list_item_title);
            mHolder.tvFollow = (TextView) findViewById(R.id.content_multiimage_list_item_follow);
            mHolder.tvClick = (TextView) findViewById(R.id.content_multiimage_list_item_click);
            
            mHolder.ivImage1 = (NetworkImageView) findViewById(R.id.content_multiimage_list_item_image1);
            mHolder.ivImage1.setDefaultImageResId(R.drawable.content_image_test);
            mHolder.ivImage2 = (NetworkImageView) findViewById(R.id.content_multiimage_list_item_image2);
            mHolder.ivImage2.setDefaultImageResId(R.drawable.content_image_test);
            mHolder.ivImage3 = (NetworkImageView) findViewById(R.id.content_multiimage_list_item_image3);
            mHolder.ivImage3.setDefaultImageResId(R.drawable.content_image_test);
            
            // The cast requires the first image's parent to be a LinearLayout, or a
            // ClassCastException is thrown.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mHolder.ivImage1.getLayoutParams();
            rightMargin = param.rightMargin;
        }
        
        //标题
        String title = mParams.getTitle();
        if(title == null || "".equals(title)) {
            mHolder.tvTitle.setVisibility(GONE);
        }
        else {
            mHolder.tvTitle.setVisibility(VISIBLE);
            mHolder.tvTitle.setText(title);
        }
        //点击数量
        int clickCount = mParams.getClickCount();
        // For example, a click count of 7 shows "7 " followed by the R.string.browser text.
        mHolder.tvClick.setText(clickCount + " " + getContext().getString(R.string.browser));
        
        //关注数量
        int followCount = mParams.getFollowCount();
        // The follow count is formatted the same way, with R.string.follow.
        mHolder.tvFollow.setText(followCount + " " + getContext().getString(R.string.follow));
        
        //图片
        if(mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
            String imageName = mParams.getThumbUrls()[0];
            if(imageName!= null && !imageName.equals("")) {
                mHolder.ivImage1.setVisibility(VISIBLE);
                
                String picBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
                String imageUrl = FeedApi.getImageUrl(picBaseUrl, imageName);
                
                mHolder.ivImage1.setImageUrl(imageUrl, imageLoader);
            }
            else {
                mHolder.ivImage1.setImageResource(R.drawable.content_image_test);
            }
        }
        else {
            mHolder.ivImage1.setImageResource(R.drawable.content_image_test);
        }
        // Slots 2 and 3 are filled only when at least three thumbnails exist. With one or two,
        // only the first slot is set and slots 2 and 3 are hidden.
        if(mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 2) {
            String imageName = mParams.getThumbUrls()[1];
            // An empty second name keeps the slot's current visibility and only swaps in the
            // placeholder drawable.
            if(imageName != null && !imageName.equals("")) {
                mHolder.ivImage2.setVisibility(VISIBLE);
                
                String picBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
                String imageUrl = FeedApi.getImageUrl(picBaseUrl, imageName);
                
                mHolder.ivImage2.setImageUrl(imageUrl, imageLoader);
            }
            else {
                mHolder.ivImage2.setImageResource(R.drawable.content_image_test);
            }
            // Index 2 is in range because the branch requires a length of at least three.
            imageName = mParams.getThumbUrls()[2];
            if(imageName != null && !imageName.equals("")) {
                mHolder.ivImage3.setVisibility(VISIBLE);
                
                String picBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
                String imageUrl = FeedApi.getImageUrl(picBaseUrl, imageName);
                
                mHolder.ivImage3.setImageUrl(imageUrl, imageLoader);
            }
            else {
                mHolder.ivImage3.setImageResource(R.drawable.content_image_test);
            }
            // setMargins also sets the left, top and bottom margins of the first image to 0,
            // keeping only the saved right margin.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mHolder.ivImage1.getLayoutParams();
            param.setMargins(0, 0, rightMargin, 0);
        }
        else {
            // Only the visibility of the two extra slots changes here. The first image keeps
            // whatever margins it already has.
            mHolder.ivImage2.setVisibility(GONE);
            mHolder.ivImage3.setVisibility(GONE);
        }
	}
}

/*
 * Renders one entry as a title and a CircleNetworkImageView thumbnail inside a fixed layout. Each
 * constructor inflates that layout. updateView caches the child views on its first call, then
 * binds the title and the first thumbnail of the inherited mParams item. The title is written only
 * when it is non-empty; otherwise the text view is left as it is. The image uses a network URL
 * when the first thumbnail name is non-empty, and a local drawable otherwise.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.widget.CircleNetworkImageView;

public class ContentItemIndexVodMult  extends BaseViewGroup<ContentItem>{

	public ContentItemIndexVodMult(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_index_vod_mult, this); 
	}
	
	

	public ContentItemIndexVodMult(Context context, AttributeSet attrs) {
        super(context, attrs);  
        LayoutInflater.from(context).inflate(R.layout.content_item_index_vod_mult, this); 
	}



	/**
	 * Holds the two child views so that they are looked up once per instance.
	 */
	private class Holder { 
		/** 标题 */
    	TextView tvTitle; 
    	/** 图片 */
    	CircleNetworkImageView ivImage;  
    }
	
	/**
	 * Null until the first updateView call, which fills it.
	 */
	private Holder mHolder;
	
	@Override
	public void updateView() {
		super.updateView();
		// Requires the application object to be a MyApplication; otherwise the cast throws
		// ClassCastException.
		ImageLoader imageLoader = ((MyApplication)getContext().getApplicationContext()).getImageLoader();
        if(mHolder == null) {
            mHolder = new Holder();
            mHolder.tvTitle = (TextView) findViewById(R.id.content_item_index_vod_mult_tv);
            mHolder.ivImage = (CircleNetworkImageView) findViewById(R.id.content_item_index_vod_mult_iv); 
            // This default icon is a different drawable from content_image_test, which is used
            // below when no thumbnail name is available.
            mHolder.ivImage.setDefaultImageResId(R.drawable.icon_default); 
        }
        String title = mParams.getTitle();
        // Only a non-null, non-empty title is written and made visible. There is no branch that
        // hides the view or clears its text.
        if(title != null && !"".equals(title)) {
            mHolder.tvTitle.setVisibility(VISIBLE);
            mHolder.tvTitle.setText(title);
        }  
        //图片
        if(mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
            String imageName = mParams.getThumbUrls()[0];
            if(imageName!= null && !imageName.equals("")) {
                mHolder.ivImage.setVisibility(VISIBLE); 
                String picBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
                String imageUrl = FeedApi.getImageUrl(picBaseUrl, imageName);
                mHolder.ivImage.setImageUrl(imageUrl, imageLoader); 
            }
            else {
            	mHolder.ivImage.setImageResource(R.drawable.content_image_test);  
            }
        }
        else {
        	mHolder.ivImage.setImageResource(R.drawable.content_image_test);  
        } 
	}  
}

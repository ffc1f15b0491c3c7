/*
 * Renders an entry as a title and one network thumbnail using its own layout. Each constructor
 * inflates that layout. updateView caches the title and image views on its first call. Each call
 * then binds the inherited mParams item: the title is hidden when empty and shown otherwise, and
 * the first thumbnail name, when non-empty, is turned into a URL from the configured base URL and
 * loaded. Other names in the array are not read, and a missing name gives a placeholder drawable.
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
import com.welravio.app.digitalcity.bean.content.ContentItem;

/**
 * 多图
 */
public class ContentItemMultiImageView_3D extends BaseViewGroup<ContentItem>{
    
    public ContentItemMultiImageView_3D(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.content_item_multiimage_3d, this);
    }
    
    public ContentItemMultiImageView_3D(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.content_item_multiimage_3d, this);
    }
    
    /**
     * Caches the title view and the single image slot so that they are found only once per
     * instance.
     */
    class Holder {
        TextView tvTitle;  
        
        NetworkImageView ivImage1; 
    }
    
    /**
     * Null until the first updateView call. Its protected access lets subclasses in the package
     * reach the cached views.
     */
    protected Holder mHolder;
    private int rightMargin = 0;
	@Override
	public void updateView() {
		super.updateView();
		// Requires the application object to be a MyApplication; otherwise the cast throws
		// ClassCastException.
		ImageLoader imageLoader = ((MyApplication)getContext().getApplicationContext()).getImageLoader();
        if(mHolder == null) {
            mHolder = new Holder();
            mHolder.tvTitle = (TextView) findViewById(R.id.content_multiimage_list_item_title); 
            mHolder.ivImage1 = (NetworkImageView) findViewById(R.id.content_multiimage_list_item_image1);
            // This drawable is shown while a URL image loads, and it is the same drawable used as
            // the fallback below.
            mHolder.ivImage1.setDefaultImageResId(R.drawable.content_image_test); 
        }
        //标题
        String title = mParams.getTitle();
        // A null or empty title hides the title view; otherwise the title is shown and set.
        if(title == null || "".equals(title)) {
            mHolder.tvTitle.setVisibility(GONE);
        }
        else {
            mHolder.tvTitle.setVisibility(VISIBLE);
            mHolder.tvTitle.setText(title);
        }  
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
	}
}

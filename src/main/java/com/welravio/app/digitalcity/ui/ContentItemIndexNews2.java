/*
 * Renders one news entry from a ContentItem as a title, a play icon with a text label, and a
 * network thumbnail. Each constructor inflates the same layout into this view group. updateView
 * then binds the item in the inherited mParams field to those child views. Child views are looked
 * up only on the first updateView call and cached in a holder, so later calls, for example when
 * the view is reused for another item, only rebind data. The title and video-marker branches set
 * visibility both ways, so nothing shown for a previous item carries over.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

public class ContentItemIndexNews2 extends BaseViewGroup<ContentItem>{

    public ContentItemIndexNews2(Context context) {
        super(context);   
        LayoutInflater.from(context).inflate(R.layout.content_item_indexnews_2, this); 
    }

    public ContentItemIndexNews2(Context context, AttributeSet attrs) {
        super(context, attrs);   
        LayoutInflater.from(context).inflate(R.layout.content_item_indexnews_2, this); 
    }
    
    /**
     * Caches the child views of the inflated layout so that findViewById runs once per instance
     * rather than on every bind.
     */
    private class Holder {
        TextView tvTitle;
        NetworkImageView ivImageShow;
        ImageView ivPlayerView;
        TextView tvShipin;
    }
    
    /**
     * Stays null until the first updateView call. That call fills it, and every later call reuses
     * it.
     */
    private Holder mHolder;
    
    @Override
    public void updateView() {
        super.updateView();
        // The cast requires the application object to be a MyApplication; any other application
        // class throws ClassCastException here.
        ImageLoader imageLoader = ((MyApplication)getContext().getApplicationContext()).getImageLoader();
        if(mHolder == null) {
            mHolder = new Holder();
            mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_list_title_tv);
            mHolder.tvShipin = (TextView) findViewById(R.id.content_imageandtext_list_shipin);
            mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_list_image_iv);
            // Volley's NetworkImageView shows this drawable while a URL image is loading.
            mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
            
            mHolder.ivPlayerView = (ImageView) findViewById(R.id.contrent_imageandtext_list_icon_play);
        }
        //标题
        String title = mParams.getTitle();
        // A null or empty title hides the title view, so no blank line is left in the entry.
        if(title == null || "".equals(title)) {
            mHolder.tvTitle.setVisibility(GONE);
        } else {
            mHolder.tvTitle.setVisibility(VISIBLE);
            mHolder.tvTitle.setText(title);
        }
        
        //如果是视频新闻，要显示一个视频图标
        String templateType = mParams.getTargetView().getModelId();
        // The model id decides whether the play icon and its label show. "4", compared ignoring
        // case, shows both; any other non-empty id, such as "1", hides both. A null or empty id
        // also shows both.
        if(templateType != null && !"".equals(templateType)) {
            //视频新闻
            if(templateType.equalsIgnoreCase("4")) {
                mHolder.ivPlayerView.setVisibility(VISIBLE);
                mHolder.tvShipin.setVisibility(VISIBLE);
            }
            else {
                mHolder.ivPlayerView.setVisibility(GONE);
                mHolder.tvShipin.setVisibility(GONE);
            }
        }
        else {//如果资源中没有配置templateType，就当为视频新闻
            mHolder.ivPlayerView.setVisibility(VISIBLE);
            mHolder.tvShipin.setVisibility(VISIBLE);
        }
        
        //图片
        if(mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
            String imageName = mParams.getThumbUrls()[0];
            if(!TextUtils.isEmpty(imageName)) {
                 String picBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
                 String imageUrl = FeedApi.getImageUrl(picBaseUrl, imageName);
                 mHolder.ivImageShow.setImageUrl(imageUrl, imageLoader);
            }
            else {
                mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
            }
        }
        else {
            mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
        }
       
    }
}

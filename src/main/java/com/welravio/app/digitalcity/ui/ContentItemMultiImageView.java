/*
 * Renders an entry with a title, click and follow counts, and up to three network thumbnails in a
 * LinearLayout row. Each constructor inflates the same layout. The first updateView call caches
 * the child views and saves the first image's right margin as inflated. Later calls bind the
 * inherited mParams item and switch between two row shapes. With at least three thumbnails, all
 * three slots are filled and the saved margin is restored. Otherwise, slots two and three are
 * hidden and the first image's margins are zeroed. The margin therefore depends on the value
 * captured before any bind changes it.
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

public class ContentItemMultiImageView extends BaseViewGroup<ContentItem>{
    
    public ContentItemMultiImageView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.content_item_multiimage, this);
    }
    
    public ContentItemMultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.content_item_multiimage, this);
    }
    
    /**
     * Caches the title, count views and the three image slots so that they are looked up only
     * once.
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
     * Null until the first updateView call. Its protected access lets subclasses in the package
     * reach the cached views.
     */
    protected Holder mHolder;
    /**
     * Right margin of the first image as set by the layout. It is read once, before any setMargins
     * call, and is 0 until the first bind.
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
            
            // The cast assumes that the first image's parent is a LinearLayout. This read happens
            // on the first bind, before either setMargins call below, so it captures the layout's
            // own value.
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
        // Builds the text from the count, a space and a string resource. For example, a count of
        // 12 gives "12 " followed by the R.string.browser text.
        mHolder.tvClick.setText(clickCount + " " + getContext().getString(R.string.browser));
        
        //关注数量
        int followCount = mParams.getFollowCount();
        // Same pattern as the click count, using the follow count and R.string.follow.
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
        // Slots two and three are used only when there are at least three names. With exactly two,
        // the second name is ignored and the row shows the first image alone.
        if(mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 2) {
            String imageName = mParams.getThumbUrls()[1];
            if(imageName != null && !imageName.equals("")) {
                mHolder.ivImage2.setVisibility(VISIBLE);
                
                String picBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
                String imageUrl = FeedApi.getImageUrl(picBaseUrl, imageName);
                
                mHolder.ivImage2.setImageUrl(imageUrl, imageLoader);
            }
            else {
                mHolder.ivImage2.setImageResource(R.drawable.content_image_test);
            }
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
            // setMargins also sets the left, top and bottom margins to 0, replacing any the layout
            // gave them. Restoring the saved right margin undoes an earlier bind of this reused
            // view that zeroed it.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mHolder.ivImage1.getLayoutParams();
            param.setMargins(0, 0, rightMargin, 0);
        }
        else {
            // With fewer than three names, both extra slots are hidden.
            mHolder.ivImage2.setVisibility(GONE);
            mHolder.ivImage3.setVisibility(GONE);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mHolder.ivImage1.getLayoutParams();
            // Zeroes every margin of the first image, so the lone image has no trailing gap. For
            // example, one thumbnail gives margins (0, 0, 0, 0), while three give (0, 0,
            // rightMargin, 0).
            param.setMargins(0, 0, 0, 0);
        }
	}
}

/*
 * Renders a help-request post row: title, author name, time, content text, answer count and media.
 * Depending on the item's type and its number of thumb URLs, the media is one image, a grid of up
 * to nine images, or a video thumbnail with a play marker. On its first call updateView looks up
 * the child views and builds nine grid image views, keeping them all in a Holder. Every call then
 * binds the current mParams item into them. Image names are always joined to the
 * "th.jx.feed.content.images" base URL.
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

public class ContentItemSeekHelpView extends BaseViewGroup<ContentItem> {
    /**
     * Child view references, filled on the first updateView call.
     */
    protected Holder mHolder;
    private String mBaseUrl;
    /**
     * Side length in pixels of each square grid cell, read from resources in both constructors; -1
     * only before that.
     */
    private int moreImageW = -1;
    /**
     * Bottom and right margin of each grid cell, in pixels.
     */
    private int imageMargin = -1;

    public ContentItemSeekHelpView(Context context) {
        super(context);
        mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
        moreImageW = context.getResources().getDimensionPixelSize(R.dimen.content_post_image_more);
        imageMargin = context.getResources().getDimensionPixelSize(R.dimen.content_post_gridLayout_margin);
        // Inflates the layout into this view, so updateView's findViewById calls search it.
        LayoutInflater.from(context).inflate(R.layout.content_item_seekhelp, this);
    }

    public ContentItemSeekHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
        moreImageW = context.getResources().getDimensionPixelSize(R.dimen.content_post_image_more);
        imageMargin = context.getResources().getDimensionPixelSize(R.dimen.content_post_gridLayout_margin);
        LayoutInflater.from(context).inflate(R.layout.content_item_seekhelp, this);
    }

    @Override
    public void updateView() {
        super.updateView();
        Context context = getContext();
        ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();
        // The Holder and grid cells are built only once. Later calls just rebind, so each branch
        // below must reset the visibility it depends on.
        if(mHolder == null) {
            mHolder = new Holder();
            mHolder.tvTitle = (TextView) findViewById(R.id.content_item_seekhelp_title);
            mHolder.tvContent = (TextView) findViewById(R.id.content_item_seekhelp_content);
            mHolder.tvUserName = (TextView) findViewById(R.id.content_item_seekhelp_username);
            mHolder.tvTime = (TextView) findViewById(R.id.content_item_seekhelp_time);
            mHolder.cbReplay = (CheckBox) findViewById(R.id.content_item_seekhelp_replay);
            mHolder.gridViewGroup = (GridLayout) findViewById(R.id.content_item_seekhelp_gridLayout);
            mHolder.image = (NetworkImageView)findViewById(R.id.content_item_seekhelp_imageview);
            mHolder.image.setDefaultImageResId(R.drawable.content_image_test2);
            mHolder.videoImage = (NetworkImageView)findViewById(R.id.content_item_seekhelp_video);
            mHolder.videoImage.setDefaultImageResId(R.drawable.content_image_test_help1);
            mHolder.viewPlay = (ImageView)findViewById(R.id.id_download_item_play); 
            // Nine cells are created hidden, each with id and tag equal to its index 0 to 8. Each
            // is a moreImageW-by-moreImageW square with margins only on the bottom and right.
            for(int i= 0;i<9;i++) {
                NetworkImageView view = new NetworkImageView(context);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setVisibility(View.GONE);
                view.setId(i);
                view.setDefaultImageResId(R.drawable.content_image_test2);
                view.setTag(i);
                ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(moreImageW,moreImageW);
                p.bottomMargin = imageMargin;
                p.rightMargin = imageMargin;
                // The GridLayout params are built from the margin params so the margins carry
                // over.
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(p);
                view.setLayoutParams(params);
                mHolder.gridViewGroup.addView(view,params);
            }
            mHolder.viewPlay = findViewById(R.id.id_download_item_play);
        } 
        // When no item is set, nothing is rebound and the views keep their previous content.
        if(mParams != null) {
            String title = mParams.getTitle();
            if(!TextUtils.isEmpty(title)) {
                mHolder.tvTitle.setVisibility(View.VISIBLE);
                mHolder.tvTitle.setText(title);
            } else {
                mHolder.tvTitle.setVisibility(View.GONE);
            }
            if(mParams.getUser() != null) {
                String userName = mParams.getUser().getuName();
                // An empty or null name is replaced by a single space instead of hiding the view.
                // With no user at all the name view is left untouched.
                if(userName != null && !"".equals(userName)) {
                    mHolder.tvUserName.setVisibility(View.VISIBLE);
                    mHolder.tvUserName.setText(userName);
                } else {
                    mHolder.tvUserName.setText(" ");
                }
            }

            String time = mParams.getDate();
            if(time != null && !"".equals(time)) {
                mHolder.tvTime.setVisibility(View.VISIBLE);
                // An unparsable date string is shown as it is.
                Date date = TimeUtil.strToDate(time);
                if(date != null) {
                    mHolder.tvTime.setText(TimeUtil.getStandardDate(date.getTime()));
                } else {
                    mHolder.tvTime.setText(time);
                }
            } else {
                mHolder.tvTime.setVisibility(View.GONE);
            }
            String desc = mParams.getContent();
            if(desc != null && !"".equals(desc)) {
                mHolder.tvContent.setVisibility(View.VISIBLE);
                mHolder.tvContent.setText(desc);
            } else {
                mHolder.tvContent.setVisibility(View.GONE);
            }
            
            String answerNum = mParams.getAnswerCount();
            if(!TextUtils.isEmpty(answerNum)) {
                mHolder.cbReplay.setVisibility(View.VISIBLE);
                // The answer count is shown after a leading space, so "3" becomes " 3"; an empty
                // count hides the checkbox.
                mHolder.cbReplay.setText(" "+answerNum);
            } else {
                mHolder.cbReplay.setVisibility(View.GONE);
            }
            
            // A null type is shown as text or image. Types other than "text", "image" and
            // "video" leave image and video visibility as they were.
            if(mParams.getType() == null || mParams.getType().equals("text") || mParams.getType().equals("image")) {
                mHolder.videoImage.setVisibility(View.GONE);
                String[] urls = mParams.getThumbUrls();
                if(urls != null && urls.length > 0) {
                    // All cells are hidden first, so an item with fewer images than the last one
                    // leaves no stale cells.
                    int childCount = mHolder.gridViewGroup.getChildCount();
                    for(int i=0;i<childCount;i++) {
                        mHolder.gridViewGroup.getChildAt(i).setVisibility(View.GONE);
                    }
                    int imageCount = urls.length;
                    // A single image uses the large image view instead of the grid. A null type is
                    // written back into the item as "image".
                    if(imageCount == 1) {
                        if(mParams.getType() == null) {
                            mParams.setType("image");
                        }
                        mHolder.gridViewGroup.setVisibility(View.GONE);
                        mHolder.image.setVisibility(View.VISIBLE);
                        String url = FeedApi.getImageUrl(mBaseUrl, urls[0]);
                        mHolder.image.setImageUrl(url, imageLoader);
                    } else {
                        mHolder.gridViewGroup.setVisibility(View.VISIBLE);
                        mHolder.image.setVisibility(View.GONE);
                        // Bounded by both the URL count and the nine cells; for example, twelve
                        // URLs fill nine cells and the rest are not shown.
                        for(int i=0;i<imageCount && i<childCount;i++) {
                            NetworkImageView view = (NetworkImageView)mHolder.gridViewGroup.getChildAt(i);
                            String url = FeedApi.getImageUrl(mBaseUrl, urls[i]);
                            view.setImageUrl(url, imageLoader);
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                    mHolder.gridViewGroup.setVisibility(View.VISIBLE);
                } else {
                    mHolder.gridViewGroup.setVisibility(View.GONE);
                    mHolder.image.setVisibility(View.GONE);
                }
                // The play marker is hidden for text and image items.
                mHolder.viewPlay.setVisibility(View.GONE);
            } else if(mParams.getType().equals("video")) {
                // Video items hide the single image and the grid, and show the video thumbnail
                // with the play marker.
                mHolder.image.setVisibility(View.GONE);
                mHolder.videoImage.setVisibility(View.VISIBLE);
                mHolder.gridViewGroup.setVisibility(View.GONE);
                mHolder.image.setVisibility(View.GONE);
                mHolder.viewPlay.setVisibility(View.VISIBLE);
                String[] urls = mParams.getThumbUrls();
                if(urls != null && urls.length > 0) {
                    // The video thumbnail is joined with the base URL like the other images.
                    String pictureUrl = FeedApi.getImageUrl(mBaseUrl, urls[0]);
                    mHolder.videoImage.setImageUrl(pictureUrl, imageLoader);
                } else {
                    // With no thumb URLs the thumbnail falls back to the built-in drawable.
                    mHolder.videoImage.setImageResource(R.drawable.content_image_test_help1); 
                }
            }
        }
    }
    
    /**
     * Holds the child views found in the layout; the grid cells are reached through
     * gridViewGroup's children.
     */
    private class Holder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvUserName;
        TextView tvTime;
        CheckBox cbReplay;
        GridLayout gridViewGroup;
        NetworkImageView image;
        NetworkImageView videoImage;
        View viewPlay;
    }
}

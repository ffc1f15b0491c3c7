/*
 * Renders one content post as a list row: author avatar and name, relative time, description, a
 * horizontal image gallery, like and reply counts, up to three reply rows and a collapsible
 * content area. updateView binds the current mParams item into a Holder of child views. The Holder
 * is looked up once and then reused, so the same view can be rebound to different items. Button
 * and reply-row clicks go to the listener set through setOnPostActionListener, with the post id
 * and the Integer tag the owner sets on this view. Gallery taps open ImageBrowerActivity with all
 * thumb URLs and the tapped position.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.ImageBrowerActivity;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.base.InterfacePostItemSetListener;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.TimeUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.widget.GalleryFlow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentItemPostView2 extends BaseViewGroup<ContentItem> implements View.OnClickListener,
		InterfacePostItemSetListener {
	/**
	 * Child view references; null until the first updateView call fills them.
	 */
	private Holder mHolder;
	/**
	 * Receives delete, like, reply, share and more clicks; while it is null those clicks do
	 * nothing.
	 */
	private ContentItemPostView.OnPostActionListener mListener;
	/**
	 * Base URL that avatar and gallery image names are joined to through FeedApi.getImageUrl; set
	 * once in the constructor.
	 */
	private String mBaseUrl;

	@Override
	public void setOnPostActionListener(ContentItemPostView.OnPostActionListener listener) {
		this.mListener = listener;
	}
	public ContentItemPostView2(Context context) {
		super(context);
		// When Constants.APP_TYPE is 3, image names are resolved against the ".sub" config entry;
		// both constructors repeat this choice so either creation path gets the same base URL.
		if(Constants.APP_TYPE == 3) {
			mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images.sub");
		} else {
			mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
		}
		// Inflates the layout into this view itself, so the findViewById calls in updateView
		// search this layout.
		LayoutInflater.from(context).inflate(R.layout.content_item_post_2, this);
	}

	public ContentItemPostView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(Constants.APP_TYPE == 3) {
			mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images.sub");
		} else {
			mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
		}
		LayoutInflater.from(context).inflate(R.layout.content_item_post_2, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		Context context = getContext();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		// The Holder is built only on the first call. Everything after this block must set each
		// view's text and visibility itself, because a rebound view still shows the previous
		// item's state.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.head = (NetworkImageView) findViewById(R.id.content_item_post_image_iv);
			mHolder.head.setRoundConer(true,getContext().getResources().getDimension(R.dimen.follow_user_face_round_2));
			mHolder.head.setDefaultImageResId(R.drawable.ic_user);
			mHolder.head.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    User user = mParams.getUser();
                    // The avatar only opens the person center when the item has a user and allows
                    // head clicks.
                    if(user != null && mParams.isHeadClickEnable()) {
                        UiUtil.JumpToPersonCenter(getContext(), user.getuid());
                    }
                }
            });
			mHolder.tvUserName = (TextView) findViewById(R.id.content_item_post_username_tv);
			mHolder.tvTime = (TextView) findViewById(R.id.content_item_post_time);
			mHolder.tvDesc = (TextView) findViewById(R.id.content_item_post_description_tv);
			mHolder.gallery = (GalleryFlow) findViewById(R.id.content_item_post_gallery);
			// Spacing between gallery images, in pixels.
			mHolder.gallery.setSpacing(65);
			mHolder.gallery.setFadingEdgeLength(0);
			mHolder.gallery.setGravity(Gravity.CENTER_VERTICAL);
			mHolder.gallery
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// mParams is read at click time, so the browser always gets the thumb
							// URLs of the item bound now.
							Intent intentImage = new Intent(getContext(),
									ImageBrowerActivity.class);
							intentImage
									.putExtra(
											"INTENT_KEY_PARAM",
											mParams.getThumbUrls());
							intentImage.putExtra(
									"INTENT_KEY_GALLERY_POSITION",
									position);
							getContext().startActivity(intentImage);
						}
					});
			// The adapter keeps this same list object, so clearing and refilling it in updateView
			// changes what the gallery shows.
			mHolder.mUrlList = new ArrayList<String>();
			mHolder.galleryAdapter = new GalleryAdapter(context,
					mHolder.mUrlList, imageLoader);
			mHolder.gallery.setAdapter(mHolder.galleryAdapter);
			mHolder.btDel = (Button) findViewById(R.id.content_item_post_delete);
			mHolder.btDel.setOnClickListener(this);
			
			mHolder.btLike = (Button) findViewById(R.id.content_item_post_like);
			mHolder.btLike.setOnClickListener(this);
			mHolder.btReplay = (Button) findViewById(R.id.content_item_post_replay);
			mHolder.btReplay.setOnClickListener(this);
			mHolder.btShare = (Button) findViewById(R.id.content_item_post_share);
			mHolder.btShare.setOnClickListener(this);
			mHolder.listViewGroup = (ViewGroup) findViewById(R.id.content_item_post_list_group);

			// Three reply rows are created once. Each row's view id (0 to 2) doubles as its index
			// into getHotFollows() when clicked, so ids must keep matching array positions.
			for (int i = 0; i < 3; i++) {
				FollowItemView3 fv = new FollowItemView3(context);
				fv.setId(i);
				mHolder.listViewGroup.addView(fv);
				fv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(mListener != null) {
                            int index = v.getId();
                            FollowItem item = mParams.getHotFollows()[index];
                            // Passes true and the row index, where the reply button passes false
                            // and -1. The tag is cast to Integer, so the owner must tag this view
                            // before clicks arrive.
                            mListener.onReplayClicked(mParams.getId(), item.getUser(), true, (Integer)getTag(), index);
                        }
                    }
                });
			}
			mHolder.followView = findViewById(R.id.content_item_post_follows_view);
			mHolder.devide2 = findViewById(R.id.content_item_post_devide2);
			mHolder.tvMore = (TextView) findViewById(R.id.content_item_post_more_tv);
			mHolder.tvMore.setOnClickListener(this);
			mHolder.contentView = findViewById(R.id.content_item_post_content);
			
			mHolder.explodeCb = (CheckBox) findViewById(R.id.content_item_post_explode_cb);
			// The checked state is written back into the item, so the expand state survives
			// rebinding; the end of updateView restores it from mParams.
			mHolder.explodeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mParams.setChecked(isChecked);
					if(isChecked){
						mHolder.contentView.setVisibility(View.VISIBLE);
					} else {
						mHolder.contentView.setVisibility(View.GONE);
					}
				}
			});
			mHolder.tvLikeCount = (TextView) findViewById(R.id.content_item_post_like_count);
			mHolder.tvReplayCount = (TextView) findViewById(R.id.content_item_post_replay_count);
		}

		if(mParams.getUser() != null) {
            String imageName = mParams.getUser().getuHead();
            // An empty or null avatar name leaves the image URL untouched.
            if (imageName != null && !imageName.equals("")) {
                String url = FeedApi.getImageUrl(mBaseUrl, imageName);
                mHolder.head.setImageUrl(url, imageLoader);
            }
            String userName = mParams.getUser().getuName();
            if (userName != null && !"".equals(userName)) {
                mHolder.tvUserName.setVisibility(View.VISIBLE);
                mHolder.tvUserName.setText(userName);
            } else {
                mHolder.tvUserName.setVisibility(View.GONE);
            }
            
            // Delete is shown only when a login flag is set and the stored user id equals the
            // author's uid; every other path hides it.
            if(PreferenceUtil.getInstance(getContext()).getBoolean("preference_key_is_login")){
    			String uid = PreferenceUtil.getInstance(getContext()).getString("preference_user_id");
    			if (uid.equals(mParams.getUser().getuid())) {
                    mHolder.btDel.setVisibility(View.VISIBLE);
                } else {
                    mHolder.btDel.setVisibility(View.GONE);
                }
    		} else {
    			mHolder.btDel.setVisibility(View.GONE);
    		}
		} else {
		    mHolder.btDel.setVisibility(View.GONE);
		}
		String time = mParams.getDate();
		if (time != null && !"".equals(time)) {
			mHolder.tvTime.setVisibility(View.VISIBLE);
			// If the date string cannot be parsed, the raw string is shown instead of the
			// formatted time.
			Date date = TimeUtil.strToDate(time);
			if (date != null) {
				mHolder.tvTime.setText(TimeUtil.getStandardDate(date.getTime()));
			} else {
				mHolder.tvTime.setText(time);
			}
		} else {
			mHolder.tvTime.setVisibility(View.GONE);
		}

		String desc = mParams.getDescription();
		if (desc != null && !"".equals(desc)) {
			mHolder.tvDesc.setVisibility(View.VISIBLE);
			mHolder.tvDesc.setText(desc);
		} else {
			mHolder.tvDesc.setVisibility(View.GONE);
		}

		String[] urls = mParams.getThumbUrls();
		// The URL list is replaced only when there are thumb URLs; with none, the gallery is just
		// hidden.
		if (urls != null && urls.length > 0) {
			mHolder.mUrlList.clear();
			for (String url : urls) {
				mHolder.mUrlList.add(url);
				mHolder.galleryAdapter.notifyDataSetChanged();
			}

			// With two or more images the gallery opens on index 1. For example, three images open
			// centred on the second, so images show on both sides.
			if (urls.length > 1) {
				mHolder.gallery.setSelection(1);// 从第二个开始
			} 
			mHolder.gallery.setVisibility(View.VISIBLE);
		} else {
			mHolder.gallery.setVisibility(View.GONE);
		}
		
		String likeCount = mParams.getLikeCount();
		// The like count is shown as given, in brackets; "12" becomes "(12)".
		mHolder.tvLikeCount.setText("("+likeCount+")");

		FollowItem[] items = mParams.getHotFollows();
		if (items != null && items.length > 0) {
			// All three rows are hidden first, so an item with fewer replies than the last one
			// leaves no stale rows visible.
			int childCount = mHolder.listViewGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				mHolder.listViewGroup.getChildAt(i).setVisibility(View.GONE);
			}

			int num = 0;
			// num is the smaller of the array length and 3; five hot follows give three rows.
			if (items.length > 3) {
				num = 3;
			} else {
				num = items.length;
			}
			for (int i = 0; i < num; i++) {
				FollowItemView3 view = (FollowItemView3) mHolder.listViewGroup
						.getChildAt(i);
				view.setParam(items[i]);
				view.updateView();
				view.setVisibility(View.VISIBLE);
			}
			int followCount = mParams.getFollowCount();// 最多三条回复，更多的显示全部回复
			// followCount is the total reply count, not the array length. For example, a
			// followCount of 7 formats the "more" text with "4", the replies beyond the three
			// shown.
			if(followCount > 3) {
				String str = context.getResources().getString(R.string.follow_more);
				mHolder.tvMore.setText(String.format(str, "" + (followCount - 3)));
				mHolder.tvMore.setVisibility(View.VISIBLE);
				mHolder.devide2.setVisibility(View.VISIBLE);
			} else {
				mHolder.tvMore.setVisibility(View.GONE);
				mHolder.devide2.setVisibility(View.GONE);
			}
			
			mHolder.listViewGroup.setVisibility(View.VISIBLE);
			
			// The reply count shows followCount. When there are no hot follows, "(0)" is shown
			// whatever followCount says.
			mHolder.tvReplayCount.setText("("+followCount+")");
		} else {
			mHolder.listViewGroup.setVisibility(View.GONE);
			mHolder.tvMore.setVisibility(View.GONE);
			mHolder.devide2.setVisibility(View.GONE);
			mHolder.tvReplayCount.setText("(0)");
		}
		// Same condition as the branch above: the whole follow area shows only when there is at
		// least one hot follow.
		if (items != null && items.length != 0) {
			mHolder.followView.setVisibility(View.VISIBLE);
		} else {
			mHolder.followView.setVisibility(View.GONE);
		}
		
		// Restores the expand state that the checkbox listener stores in the item.
		if(mParams.isChecked()){
			mHolder.contentView.setVisibility(View.VISIBLE);
		} else {
			mHolder.contentView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
	    // Each of the five ids reports the post id and this view's Integer tag. Any other id, or a
	    // null listener, is ignored.
	    if(mListener != null) {
	        switch(v.getId()) {
	        case R.id.content_item_post_delete:
	            mListener.onDeleteClicked(mParams.getId(),(Integer) getTag());
	            break;
	        case R.id.content_item_post_like:
	            mListener.onLikeClicked(mParams.getId(), (Integer)getTag());
	            break;
	        case R.id.content_item_post_replay:
                // The general reply button passes the post author, false and -1, marking it as a
                // reply to the post rather than to a listed reply.
                mListener.onReplayClicked(mParams.getId(), mParams.getUser(), false, (Integer)getTag(), -1);
	            break;
	        case R.id.content_item_post_share:
	            mListener.onShareClicked(mParams.getId(), (Integer) getTag());
	            break;
	        case R.id.content_item_post_more_tv:
                mListener.onMoreClicked(mParams.getId(), (Integer)getTag());
	            break;
	        }
	    }
	}
	
	/**
	 * Gallery adapter over the shared URL list held in the Holder. getItem and getItemId return
	 * fixed values; the click handler uses the position instead.
	 */
	private class GalleryAdapter extends BaseAdapter {
		private List<String> mImagrUrls;
		private Context mContext;
		private ImageLoader mImageLoader;

		public GalleryAdapter(Context context, List<String> imageUrls,
				ImageLoader loader) {
			mContext = context;
			this.mImagrUrls = imageUrls;
			this.mImageLoader = loader;
		}

		@Override
		public int getCount() {
			return mImagrUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused as they are. New views get a fixed width and height from
			// resources.
			if (convertView == null) {

				convertView = new NetworkImageView(mContext);

				int w = mContext.getResources().getDimensionPixelSize(
						R.dimen.post_image_size_width);
				int h = mContext.getResources().getDimensionPixelSize(
						R.dimen.post_image_size_height);
				convertView.setLayoutParams(new Gallery.LayoutParams(w, h));
			}

			NetworkImageView view = (NetworkImageView) convertView;
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each image view's id is set to its position in the list.
			view.setId(position);
			view.setDefaultImageResId(R.drawable.content_image_test2);
			// Uses the outer view's mBaseUrl, so gallery images resolve against the same base as
			// the avatar.
			String url = FeedApi.getImageUrl(mBaseUrl, mImagrUrls.get(position));
			view.setImageUrl(url, mImageLoader);
			return view;
		}
	}

	/**
	 * Holds the child views found in the layout, together with the gallery adapter and its backing
	 * URL list.
	 */
	private class Holder {
		NetworkImageView head;
		TextView tvUserName;
		TextView tvTime;
		TextView tvDesc;
		GalleryFlow gallery;
		GalleryAdapter galleryAdapter;
		ArrayList<String> mUrlList;

		Button btDel;
		Button btLike;
		Button btReplay;
		Button btShare;

		ViewGroup listViewGroup;
		View contentView;
		
		View followView;
		View devide2;
		TextView tvMore;
		CheckBox explodeCb;
		
		TextView tvLikeCount;
		TextView tvReplayCount;
	}
}

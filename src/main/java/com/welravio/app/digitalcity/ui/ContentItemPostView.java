/*
 * Binds one ContentItem post into content_item_post. It shows the author head and name, the
 * formatted time, the description, and then either a video cover with its cache status or the
 * pictures. Like and reply counts and up to three hot replies follow. init picks the image base
 * URL from Constants.APP_TYPE and inflates the layout. The first updateView builds the Holder and
 * creates the nine grid cells and three reply views once, so later calls only rebind and switch
 * visibility. Clicks on the head, the pictures and the video are handled here. Button and reply
 * clicks go to OnPostActionListener with the view's Integer tag as the position.
 */
package com.welravio.app.digitalcity.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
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
import com.welravio.app.digitalcity.bean.DownLoadItem;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.common.MomentsDownloadManager;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.TimeUtil;
import com.welravio.app.digitalcity.common.UiUtil;

import java.io.File;
import java.util.Date;

/**
 * 随手拍/朋友圈 row: author, time, text, up to nine pictures or one video, up to three hot replies
 * and the delete / like / reply / share buttons. Action callbacks carry the Integer position the
 * owner sets as this view's tag. updateView may be re-run every second to refresh the cached
 * state of a video post.
 */
public class ContentItemPostView extends BaseViewGroup<ContentItem> implements View.OnClickListener,
		InterfacePostItemSetListener {

	/**
	 * Post actions. id is the post id, position the row's tag.
	 */
	public interface OnPostActionListener {
		void onDeleteClicked(String id, int position);

		void onShareClicked(String id, int position);

		void onLikeClicked(String id, int position);

		/**
		 * @param to          the user replied to: the post author, or a reply's author
		 * @param isSubReplay true when replying to one of the hot replies
		 * @param followIndex index of that reply in getHotFollows(), -1 for the post itself
		 */
		void onReplayClicked(String id, User to, boolean isSubReplay, int position, int followIndex);

		/**
		 * Fired by the more text, which is visible only when the follow count exceeds MAX_FOLLOWS.
		 */
		void onMoreClicked(String id, int position);
	}

	/**
	 * Grid cells created in initHolder; thumbnails beyond the ninth are not shown.
	 */
	private static final int MAX_IMAGES = 9;
	/**
	 * Number of reply views created, and the limit above which the more line appears.
	 */
	private static final int MAX_FOLLOWS = 3;

	protected Holder mHolder;
	/**
	 * While null, the delete, like, reply, share, more and hot-reply clicks do nothing.
	 */
	private OnPostActionListener mListener;
	/**
	 * Fixed once in init and used as the prefix for the head, picture and video cover URLs.
	 */
	private String mBaseUrl;
	/**
	 * Pixel width and height of each square grid cell.
	 */
	private int moreImageW;
	/**
	 * Right and bottom margin of each grid cell, in pixels.
	 */
	private int imageMargin;

	public ContentItemPostView(Context context) {
		super(context);
		init(context);
	}

	public ContentItemPostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// APP_TYPE 3 reads a different config id; the choice is made per view at construction.
		if (Constants.APP_TYPE == 3) {
			mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images.sub");
		} else {
			mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
		}
		moreImageW = context.getResources().getDimensionPixelSize(R.dimen.content_post_image_more);
		imageMargin = context.getResources().getDimensionPixelSize(R.dimen.content_post_gridLayout_margin);
		// The dimensions are read before inflating; initHolder uses both when it builds the grid
		// cells.
		LayoutInflater.from(context).inflate(R.layout.content_item_post, this);
	}

	/**
	 * Download category of this row's videos.
	 */
	public String getDownloadCagegory() {
		return "momentsvideo";
	}

	@Override
	public void setOnPostActionListener(OnPostActionListener listener) {
		// Only stored; it is read at click time, so it may be set before or after binding.
		mListener = listener;
	}

	@Override
	public void updateView() {
		super.updateView();
		Context context = getContext();
		ImageLoader imageLoader = ((MyApplication) context.getApplicationContext()).getImageLoader();
		// initHolder runs once and creates the grid and reply children; calling it again would add
		// duplicates.
		if (mHolder == null) {
			initHolder(context);
		}
		if (mParams == null) {
			return;
		}

		// 用户
		User user = mParams.getUser();
		// Delete is hidden on every bind and shown only when a logged-in user's id equals the
		// author's uid.
		mHolder.btDel.setVisibility(View.GONE);
		if (user != null) {
			String head = user.getuHead();
			if (!TextUtils.isEmpty(head)) {
				mHolder.head.setImageUrl(FeedApi.getImageUrl(mBaseUrl, head), imageLoader);
			} else {
				mHolder.head.setImageResource(R.drawable.ic_user);
			}
			setTextOrGone(mHolder.tvUserName, user.getuName());
			// 自己发的才能删除
			PreferenceUtil pref = PreferenceUtil.getInstance(context);
			// The null check on the stored id comes before equals; a null author uid never
			// matches.
			if (pref.getBoolean("preference_key_is_login")
					&& pref.getString("preference_user_id") != null
					&& pref.getString("preference_user_id").equals(user.getuid())) {
				mHolder.btDel.setVisibility(View.VISIBLE);
			}
		} else {
			mHolder.head.setImageResource(R.drawable.ic_user);
			mHolder.tvUserName.setVisibility(View.GONE);
		}

		String time = mParams.getDate();
		if (TextUtils.isEmpty(time)) {
			mHolder.tvTime.setVisibility(View.GONE);
		} else {
			mHolder.tvTime.setVisibility(View.VISIBLE);
			// If strToDate returns null, the raw date string is shown instead.
			Date date = TimeUtil.strToDate(time);
			mHolder.tvTime.setText(date != null ? TimeUtil.getStandardDate(date.getTime()) : time);
		}
		setTextOrGone(mHolder.tvDesc, mParams.getDescription());

		// 图片或视频
		String[] urls = mParams.getThumbUrls();
		// The type is compared ignoring case; any other type, or null, takes the picture path.
		if ("video".equalsIgnoreCase(mParams.getContentType())) {
			mHolder.image.setVisibility(View.GONE);
			mHolder.gridLayout.setVisibility(View.GONE);
			mHolder.videoLayout.setVisibility(View.VISIBLE);
			if (urls != null && urls.length > 0 && !TextUtils.isEmpty(urls[0])) {
				mHolder.videoImage.setImageUrl(FeedApi.getImageUrl(mBaseUrl, urls[0]), imageLoader);
			} else {
				mHolder.videoImage.setImageResource(R.drawable.content_image_test2);
			}
			// No entry hides the status. Status "over" shows the cached string and any other
			// status the caching string. A repeated bind refreshes it.
			DownLoadItem download = getDownloadItem();
			if (download == null) {
				mHolder.tvVideoStatus.setVisibility(View.GONE);
			} else {
				mHolder.tvVideoStatus.setVisibility(View.VISIBLE);
				mHolder.tvVideoStatus.setText("over".equalsIgnoreCase(download.getStatus())
						? R.string.post_video_cached : R.string.post_video_caching);
			}
		} else {
			mHolder.videoLayout.setVisibility(View.GONE);
			bindImages(urls, imageLoader);
		}

		// 点赞和回复
		String likeCount = mParams.getLikeCount();
		// An empty like count shows "(0)"; "12" shows "(12)".
		mHolder.tvLikeCount.setText("(" + (TextUtils.isEmpty(likeCount) ? "0" : likeCount) + ")");
		int followCount = mParams.getFollowCount();
		mHolder.tvReplayCount.setText("(" + followCount + ")");
		// The total count is passed so the more line can say how many replies are not shown.
		bindFollows(followCount);
	}

	private void initHolder(Context context) {
		mHolder = new Holder();
		mHolder.head = (NetworkImageView) findViewById(R.id.content_item_post_image_iv);
		mHolder.head.setRoundConer(true, context.getResources().getDimension(R.dimen.follow_user_face_round_2));
		mHolder.head.setDefaultImageResId(R.drawable.ic_user);
		mHolder.head.setOnClickListener(this);
		mHolder.tvUserName = (TextView) findViewById(R.id.content_item_post_username_tv);
		mHolder.tvTime = (TextView) findViewById(R.id.content_item_post_time);
		mHolder.tvDesc = (TextView) findViewById(R.id.content_item_post_description_tv);

		mHolder.image = (NetworkImageView) findViewById(R.id.content_item_post_imageview);
		mHolder.image.setDefaultImageResId(R.drawable.content_image_test2);
		// Tag 0 makes a click on the single large image open the browser at the first picture.
		mHolder.image.setTag(0);
		mHolder.image.setOnClickListener(mImageClickListener);
		mHolder.gridLayout = (GridLayout) findViewById(R.id.content_item_post_gridLayout);
		// 九宫格: nine cells made once, shown as needed
		for (int i = 0; i < MAX_IMAGES; i++) {
			NetworkImageView view = new NetworkImageView(context);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setVisibility(View.GONE);
			view.setDefaultImageResId(R.drawable.content_image_test2);
			// Each cell's tag is its index, matching the thumbnail array index passed to the image
			// browser.
			view.setTag(i);
			view.setOnClickListener(mImageClickListener);
			// Square cell of moreImageW; building GridLayout.LayoutParams from these
			// MarginLayoutParams keeps the right and bottom margins.
			ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(moreImageW, moreImageW);
			p.bottomMargin = imageMargin;
			p.rightMargin = imageMargin;
			mHolder.gridLayout.addView(view, new GridLayout.LayoutParams(p));
		}

		mHolder.videoLayout = findViewById(R.id.content_item_post_video_layout);
		mHolder.videoLayout.setOnClickListener(this);
		mHolder.videoImage = (NetworkImageView) findViewById(R.id.content_item_post_video);
		mHolder.videoImage.setDefaultImageResId(R.drawable.content_image_test2);
		mHolder.tvVideoStatus = (TextView) findViewById(R.id.content_item_post_video_status);

		mHolder.btDel = (Button) findViewById(R.id.content_item_post_delete);
		mHolder.btDel.setOnClickListener(this);
		mHolder.btLike = (Button) findViewById(R.id.content_item_post_like);
		mHolder.btLike.setOnClickListener(this);
		mHolder.btReplay = (Button) findViewById(R.id.content_item_post_replay);
		mHolder.btReplay.setOnClickListener(this);
		mHolder.btShare = (Button) findViewById(R.id.content_item_post_share);
		mHolder.btShare.setOnClickListener(this);
		mHolder.tvLikeCount = (TextView) findViewById(R.id.content_item_post_like_count);
		mHolder.tvReplayCount = (TextView) findViewById(R.id.content_item_post_replay_count);

		mHolder.followView = findViewById(R.id.content_item_post_follows_view);
		mHolder.listViewGroup = (ViewGroup) findViewById(R.id.content_item_post_list_group);
		for (int i = 0; i < MAX_FOLLOWS; i++) {
			FollowItemView3 fv = new FollowItemView3(context);
			// the id is the reply's index in getHotFollows()
			fv.setId(i);
			fv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						int index = v.getId();
						// mParams is read at click time, so the reply belongs to the post bound
						// last; only the first min(length, 3) views are visible. getTag() must
						// hold an Integer, because a null tag throws on unboxing.
						FollowItem item = mParams.getHotFollows()[index];
						mListener.onReplayClicked(mParams.getId(), item.getUser(), true, (Integer) getTag(), index);
					}
				}
			});
			mHolder.listViewGroup.addView(fv);
		}
		mHolder.devide2 = findViewById(R.id.content_item_post_devide2);
		mHolder.tvMore = (TextView) findViewById(R.id.content_item_post_more_tv);
		mHolder.tvMore.setOnClickListener(this);
	}

	private void bindImages(String[] urls, ImageLoader imageLoader) {
		// All cells are hidden first, so rebinding with fewer URLs leaves no stale cells visible.
		int childCount = mHolder.gridLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			mHolder.gridLayout.getChildAt(i).setVisibility(View.GONE);
		}
		// Zero URLs show nothing, one URL uses the large image, and two or more use the grid.
		if (urls == null || urls.length == 0) {
			mHolder.image.setVisibility(View.GONE);
			mHolder.gridLayout.setVisibility(View.GONE);
		} else if (urls.length == 1) {
			// 一张图显示大图
			mHolder.gridLayout.setVisibility(View.GONE);
			mHolder.image.setVisibility(View.VISIBLE);
			mHolder.image.setImageUrl(FeedApi.getImageUrl(mBaseUrl, urls[0]), imageLoader);
		} else {
			mHolder.image.setVisibility(View.GONE);
			mHolder.gridLayout.setVisibility(View.VISIBLE);
			// For example, 4 URLs make cells 0 to 3 visible, and 12 URLs fill all nine.
			int count = Math.min(urls.length, MAX_IMAGES);
			for (int i = 0; i < count; i++) {
				NetworkImageView view = (NetworkImageView) mHolder.gridLayout.getChildAt(i);
				view.setImageUrl(FeedApi.getImageUrl(mBaseUrl, urls[i]), imageLoader);
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	private void bindFollows(int followCount) {
		// All reply views are hidden first, so a rebind with fewer hot replies leaves none from
		// the last post.
		FollowItem[] items = mParams.getHotFollows();
		int childCount = mHolder.listViewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			mHolder.listViewGroup.getChildAt(i).setVisibility(View.GONE);
		}
		if (items == null || items.length == 0) {
			mHolder.followView.setVisibility(View.GONE);
			return;
		}
		mHolder.followView.setVisibility(View.VISIBLE);
		// For example, five hot replies bind only views 0 to 2.
		int num = Math.min(items.length, MAX_FOLLOWS);
		for (int i = 0; i < num; i++) {
			FollowItemView3 view = (FollowItemView3) mHolder.listViewGroup.getChildAt(i);
			view.setParam(items[i]);
			view.updateView();
			view.setVisibility(View.VISIBLE);
		}
		// 最多三条回复，更多的显示全部回复
		if (followCount > MAX_FOLLOWS) {
			String str = getContext().getString(R.string.follow_more);
			// This uses the total count, not the array length: 7 replies with 3 shown format "4"
			// into follow_more.
			mHolder.tvMore.setText(String.format(str, "" + (followCount - MAX_FOLLOWS)));
			mHolder.tvMore.setVisibility(View.VISIBLE);
			mHolder.devide2.setVisibility(View.VISIBLE);
		} else {
			mHolder.tvMore.setVisibility(View.GONE);
			mHolder.devide2.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null when the post has no video URL; otherwise it returns the download manager's
	 * entry for that URL, which may also be null.
	 */
	private DownLoadItem getDownloadItem() {
		String videoUrl = mParams.getVideoUrl();
		if (TextUtils.isEmpty(videoUrl)) {
			return null;
		}
		return MomentsDownloadManager.instance(getContext()).getItem(videoUrl);
	}

	/**
	 * Plays the cached file when the video is fully cached. Otherwise plays the stream and starts
	 * caching it, so the next play is local; the row shows the caching state meanwhile.
	 */
	private void playVideo() {
		String videoUrl = mParams.getVideoUrl();
		if (TextUtils.isEmpty(videoUrl)) {
			return;
		}
		DownLoadItem download = getDownloadItem();
		Uri uri;
		// Only status "over" plays the local file at the item's path.
		if (download != null && "over".equalsIgnoreCase(download.getStatus())) {
			uri = Uri.fromFile(new File(download.getPath()));
		} else {
			// The stream URL is the th.jx.feed.video base joined with the video path, and caching
			// is started for the same path.
			uri = Uri.parse(FeedApi.getImageUrl(
					ConfigManager.instance().getUrlById("th.jx.feed.video"), videoUrl));
			MomentsDownloadManager.instance(getContext()).download(videoUrl);
			MyLog.d("cache " + getDownloadCagegory() + " " + videoUrl);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/*");
		try {
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MyLog.e("no video player for " + uri);
		}
	}

	/**
	 * Passes the whole thumbnail array and the tapped view's Integer tag as the starting gallery
	 * position.
	 */
	private final View.OnClickListener mImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(), ImageBrowerActivity.class);
			intent.putExtra("INTENT_KEY_PARAM", mParams.getThumbUrls());
			intent.putExtra("INTENT_KEY_GALLERY_POSITION", (Integer) v.getTag());
			getContext().startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A head click jumps only when the post has a user and head clicks are enabled, and it
		// never reaches the listener.
		if (id == R.id.content_item_post_image_iv) {
			User user = mParams.getUser();
			if (user != null && mParams.isHeadClickEnable()) {
				UiUtil.JumpToPersonCenter(getContext(), user.getuid());
			}
			return;
		}
		if (id == R.id.content_item_post_video_layout) {
			playVideo();
			return;
		}
		if (mListener == null) {
			return;
		}
		// Every listener callback needs the Integer position tag; unboxing a null tag throws.
		int position = (Integer) getTag();
		if (id == R.id.content_item_post_delete) {
			mListener.onDeleteClicked(mParams.getId(), position);
		} else if (id == R.id.content_item_post_like) {
			mListener.onLikeClicked(mParams.getId(), position);
		} else if (id == R.id.content_item_post_replay) {
			// false and -1 mark a reply to the post itself, addressed to its author.
			mListener.onReplayClicked(mParams.getId(), mParams.getUser(), false, position, -1);
		} else if (id == R.id.content_item_post_share) {
			mListener.onShareClicked(mParams.getId(), position);
		} else if (id == R.id.content_item_post_more_tv) {
			mListener.onMoreClicked(mParams.getId(), position);
		}
	}

	/**
	 * Hides the view for null or empty text, so it takes no layout space.
	 */
	private void setTextOrGone(TextView tv, String text) {
		if (TextUtils.isEmpty(text)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(text);
		}
	}

	/**
	 * View references looked up once; subclasses hide parts of it after super.updateView().
	 */
	class Holder {
		NetworkImageView head;
		TextView tvUserName;
		TextView tvTime;
		TextView tvDesc;

		NetworkImageView image;
		GridLayout gridLayout;
		View videoLayout;
		NetworkImageView videoImage;
		TextView tvVideoStatus;

		Button btDel;
		Button btLike;
		Button btReplay;
		Button btShare;
		TextView tvLikeCount;
		TextView tvReplayCount;

		View followView;
		ViewGroup listViewGroup;
		View devide2;
		TextView tvMore;
	}
}

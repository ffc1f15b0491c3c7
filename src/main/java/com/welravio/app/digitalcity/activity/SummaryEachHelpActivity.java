/*
 * Shows one help post with its text, images or video, the users who liked it and up to three
 * replies, and lets a logged-in user like it or reply. onCreate reads the post id from the
 * launching intent and builds the action bar, the views and the video controller. It then asks the
 * detail provider for the content, and the provider's listener fills the screen through
 * showSummary. Like and reply requests use the same Volley queue. On success they update the shown
 * lists and counters locally instead of reloading. The player layout follows the device
 * orientation, but a change that arrives while the player is full screen is held back until full
 * screen changes; onDestroy cancels the queue, drops view references and sets a flag that makes
 * late results be ignored.
 */
package com.welravio.app.digitalcity.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.neulion.media.control.MediaControl;
import com.neulion.media.control.MediaLog;
import com.neulion.media.control.MediaRequest;
import com.neulion.media.control.MediaStrategy;
import com.neulion.media.control.impl.CommonVideoController;
import com.neulion.media.control.impl.CommonVideoView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.DeviceManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.TimeUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.DataProvideEachHelpDetail;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.CommentDialog;
import com.welravio.app.digitalcity.ui.HelpFollowItemView;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.MyFixedListView;
import com.welravio.app.digitalcity.widget.VolumnController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Handles its own clicks in onClick for the reply, like and all-replies views that initView
 * registers.
 */
public class SummaryEachHelpActivity extends BaseConfigActivity implements	View.OnClickListener {
	/**
	 * Null, so initComponent skips applying a custom media strategy and the controller keeps the
	 * one it has.
	 */
	private static final String DEFAULT_PLAYER_STRATEGY = null;

	/**
	 * Created in onCreate and shared by the content fetch and the like and reply posts; onDestroy
	 * cancels and stops it.
	 */
	protected RequestQueue mQueue;

	protected LoadingView mLoadingView;

	private ActionBar mActionBar;

	/**
	 * Id of the post from the launching intent; used by the detail fetch, the like and reply
	 * requests and the all-replies screen.
	 */
	private String mHelpId;
	/**
	 * Always "answerlist" here; passed through to the detail provider together with the id.
	 */
	private String mMode;

	/**
	 * Width and height in pixels of each square grid thumbnail; -1 only until onCreate reads the
	 * dimension.
	 */
	private int moreImageW = -1;

	/**
	 * Bottom and right margin in pixels applied to each grid thumbnail.
	 */
	private int imageMargin = -1;

	/**
	 * Base URL that FeedApi.getImageUrl joins with image names from the feed for the avatar and
	 * the post images.
	 */
	private String mImageBaseUrl;
	// content
	private TextView mTitle, mContent, mUserName, mDate;
	private NetworkImageView mUserHead;

	private RelativeLayout mImagesRelative;
	private GridLayout mGridLayout;
	private NetworkImageView mSingleImage;
	private ImageView mPlayIcon;

	private LinearLayout mLikeLayout;
	private TextView mLikeTv;

	private LinearLayout mPostReplyLinear, mPostLikeLinear;
	private TextView mPostReplyTv, mPostLikeTv;
	private View mAllReplyview;

	// reply
	private MyFixedListView mFollowListView;
	/**
	 * Backing list of the reply adapter. It is null until some replies exist, and after a local
	 * reply is added it is kept at no more than three items.
	 */
	private List<ContentItem> mFollowItems;
	private MyListAdapter<ContentItem> mFollowAdapter;

	// like
	private List<User> mUsersList;

	// text
	private ScrollView mScrollView;

	private CommonVideoController mController;
	/**
	 * Set when setOrientation runs while the player is full screen, so the full-screen listener
	 * can apply the layout once that state changes.
	 */
	private boolean mRequestedChangeOrientation;
	/**
	 * Layout parameters for both orientations, built on first use by setOrientation and reused
	 * after that.
	 */
	private LayoutHelper mHelper;
	private VolumnController mVolumnController;

	/**
	 * Set in onDestroy; the fetch listener reads it on SDK versions below 19 instead of calling
	 * isDestroyed.
	 */
	private boolean mIsDestroy = false;

	private ProgressDialog mSendingDialog;
	private CommentDialog mCommentDialog;
	/**
	 * Video address from the post, assigned only when the post type is "video"; playVideo reads
	 * it.
	 */
	String mVideoUrl;

	private CommonVideoView mVideoView;
	private final MediaStrategy mMediaStrategy = new MediaStrategy();
	/**
	 * Final stream address that playVideo builds and play opens.
	 */
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_each_help_activity);
		mQueue = Volley.newRequestQueue(this);// 创建请求队列
		moreImageW = getResources().getDimensionPixelSize(
				R.dimen.content_post_image_more);
		imageMargin = getResources().getDimensionPixelSize(
				R.dimen.content_post_gridLayout_margin);
		mImageBaseUrl = ConfigManager.instance().getUrlById(
				"th.jx.feed.content.images");

		// 上个界面传递过来的要操作的content的id
		mHelpId = getIntent().getStringExtra("INTENT_KEY_CONTENT_ID");
		mMode = "answerlist";
		initActionBar();
		initView();
		initComponent();
		getSummary(true);
	}

	/**
	 * The force flag is passed to the provider unchanged, and onCreate passes true. If the
	 * provider singleton is null, only a toast is shown and the loading view stays as it is.
	 */
	private void getSummary(boolean force) {
		DataProvideEachHelpDetail provideDetail = DataProvideEachHelpDetail
				.getInstance();
		if (provideDetail != null) {

			provideDetail.getContent(mQueue, getAllListener(), mMode, mHelpId,
					force);
		} else {
			Toast.makeText(this, "Data provider conent == null",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * A new listener is built for each request; it switches the loading view and gives successful
	 * data to showSummary.
	 */
	private DataProviderListener<Content> getAllListener() {
		DataProviderListener<Content> listener = new DataProviderListener<Content>() {

			@Override
			public void onGetStarted() {

				// Puts the loading view into the status used while the fetch is running.
				mLoadingView.setStatus(1);
			}

			@SuppressLint("NewApi")
			@Override
			public void onGetCompleted(GetDataResult result, Content data) {

				// Results that arrive after the activity is destroyed are dropped, because
				// onDestroy has nulled the views that showSummary writes to. SDK 19 and above ask
				// isDestroyed; older versions read mIsDestroy.
				if (Build.VERSION.SDK_INT >= 19 ? !isDestroyed()
						: !mIsDestroy) {
					if (result.isSuccess()) {

						// Success and failure move the loading view to different statuses, and
						// only success goes on to fill the content.
						mLoadingView.setStatus(0);
						showSummary(data);

					} else {
						mLoadingView.setStatus(3);
					}

				}
			}
		};

		return listener;
	}

	@SuppressWarnings("deprecation")
	protected void initActionBar() {

		mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);

		mActionBar.setTitle("  ");
		// Clears every display option first. The next call changes only the bits in its mask, so
		// DISPLAY_SHOW_HOME, which is outside that mask, stays off while home-as-up, title and
		// custom view are turned on.
		mActionBar.setDisplayOptions(0);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM);

		// A check box with a transparent button drawable shows only its text, and it is centered
		// in the action bar as the screen title.
		CheckBox cb = new CheckBox(this);
		cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		cb.setText("求助详情");
		cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		cb.setTextColor(getResources().getColor(R.color.theme_color));
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		mActionBar.setCustomView(cb, params);

	}

	private void initView() {
		mSendingDialog = UiUtil.getProgressDialog(this);
		mVideoView = (CommonVideoView) findViewById(R.id.d_video_view);
		mLoadingView = (LoadingView) findViewById(R.id.id_summary_loading_view);
		mTitle = (TextView) findViewById(R.id.summary_each_help_title);
		mContent = (TextView) findViewById(R.id.summary_each_help_content);
		mUserName = (TextView) findViewById(R.id.summary_each_help_user_name);
		mUserHead = (NetworkImageView) findViewById(R.id.summary_each_help_user_head);
		mDate = (TextView) findViewById(R.id.summary_each_help_publish_date);

		mImagesRelative = (RelativeLayout) findViewById(R.id.summary_seekhelp_images);
		mGridLayout = (GridLayout) findViewById(R.id.summary_seekhelp_gridLayout);
		mPlayIcon = (ImageView) findViewById(R.id.id_download_item_play);

		mLikeLayout = (LinearLayout) findViewById(R.id.summary_each_help_like_linear);
		mLikeTv = (TextView) findViewById(R.id.summary_each_help_like_tv);

		mFollowListView = (MyFixedListView) findViewById(R.id.summary_each_help_follow_list);
		mSingleImage = (NetworkImageView) findViewById(R.id.summary_each_help_post_imageview);
		// Placeholder shown until the network image has loaded.
		mSingleImage.setDefaultImageResId(R.drawable.content_image_test2);

		mPostReplyLinear = (LinearLayout) findViewById(R.id.summary_help_reply_linear);
		mPostReplyLinear.setOnClickListener(this);
		mPostLikeLinear = (LinearLayout) findViewById(R.id.summary_help_like_linear);
		mPostLikeLinear.setOnClickListener(this);
		mPostReplyTv = (TextView) findViewById(R.id.summary_each_help_reply_num);
		mPostLikeTv = (TextView) findViewById(R.id.summary_each_help_like_num);

		mScrollView = (ScrollView) findViewById(R.id.summary_each_help_scrollview);
		// The scroll view takes focus before its children, and each touch requests focus for it;
		// the listener returns false so the touch still scrolls.
		mScrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
		mScrollView.setFocusable(true);
		mScrollView.setFocusableInTouchMode(true);
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
			v.requestFocusFromTouch();
                return false;
			}
			});
		// Made visible only by initHotFollowData or sendReply when replies reach three; a click
		// opens the full reply list.
		mAllReplyview = findViewById(R.id.summary_each_help_all_reply);
		mAllReplyview.setOnClickListener(this);

	}

	/**
	 * Fills the screen from the fetched content and returns with no changes when the content or
	 * its help item is missing. The layout depends on the type: a null, "text" or "image" type
	 * shows one large image or a grid, and "video" shows a thumbnail with a play icon that starts
	 * playback when tapped.
	 */
	private void showSummary(Content data) {

		ImageLoader imageLoader = ((MyApplication) getApplicationContext())
				.getImageLoader();

		if (data != null) {
			final Content.ContentData content = data.getContent();
			if (content == null) {
				return;
			}
			final ContentItem help = content.getHelp();
			if (help == null) {
				return;
			} else {
				// For text and image posts the single image opens the image browser with all of
				// the post's image URLs. For video posts it hides itself and the play icon, shows
				// the video view and starts playback.
				mSingleImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if ("text".equals(help.getType())
								|| "image".equals(help.getType())) {

							Intent intentImage = new Intent(
									SummaryEachHelpActivity.this,
									ImageBrowerActivity.class);
							intentImage.putExtra("INTENT_KEY_PARAM",
									help.getImageUrls());
							startActivity(intentImage);
						} else if ("video".equals(help.getType())) {
							mPlayIcon.setVisibility(View.GONE);
							mSingleImage.setVisibility(View.GONE);
							mVideoView.setVisibility(View.VISIBLE);
							playVideo();
						}

					}
				});

			}
			// grid
			for (int i = 0; i < 9; i++) {
				// Builds nine grid cells, each with its index as both id and tag. All stay hidden
				// until the image loop below shows as many as there are URLs.
				NetworkImageView view = new NetworkImageView(this);

				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setVisibility(View.GONE);
				view.setId(i);
				view.setDefaultImageResId(R.drawable.content_image_test2);
				view.setTag(i);

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tag set above is the cell index, so tapping cell 2 opens the browser
						// at gallery position 2 of the same URL array.
						int pos = (Integer) v.getTag();

						Intent intentImage = new Intent(
								SummaryEachHelpActivity.this,
								ImageBrowerActivity.class);
						intentImage.putExtra("INTENT_KEY_PARAM",
								help.getImageUrls());
						intentImage.putExtra(
								"INTENT_KEY_GALLERY_POSITION", pos);
						startActivity(intentImage);
					}
				});

				GridLayout.LayoutParams params;
				// Each cell is moreImageW square with imageMargin to its right and below it, so
				// cells are spaced apart without a gap before the first one.
				ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(
						moreImageW, moreImageW);
				p.bottomMargin = imageMargin;
				p.rightMargin = imageMargin;
				params = new GridLayout.LayoutParams(p);

				view.setLayoutParams(params);
				mGridLayout.addView(view, params);
			}

			// 求助标题
			String title = help.getTitle();
			if (!TextUtils.isEmpty(title)) {
				mTitle.setText(title);
			}
			// 头像
			if (content.getUser() != null) {
				// The avatar is loaded only when the user has a non-empty head image name, joined
				// to the image base URL.
				String imageHead = content.getUser().getuHead();
				if (!TextUtils.isEmpty(imageHead)) {
					String url = FeedApi.getImageUrl(mImageBaseUrl, imageHead);
					mUserHead.setImageUrl(url, imageLoader);
				}
				// 用户名
				String userName = content.getUser().getuName();
				if (userName != null && !"".equals(userName)) {
					mUserName.setVisibility(View.VISIBLE);
					mUserName.setText(userName);
				} else {
					mUserName.setVisibility(View.GONE);
				}
			}
			// time
			String time = help.getDate();
			if (time != null && !"".equals(time)) {
				mDate.setVisibility(View.VISIBLE);
				// Dates that TimeUtil can parse are reformatted with getStandardDate; if parsing
				// fails, the raw string is shown as it is.
				Date date = TimeUtil.strToDate(time);
				if (date != null) {
					String str = TimeUtil.getStandardDate(date.getTime());
					mDate.setText(str);
				} else {
					mDate.setText(time);
				}

			} else {
				mDate.setVisibility(View.GONE);
			}

			String contentString = help.getContent();
			if (!TextUtils.isEmpty(contentString)) {
				mContent.setVisibility(View.VISIBLE);
				mContent.setText(contentString);
			} else {
				mContent.setVisibility(View.GONE);
			}

			// num
			if (help.getAnswerCount() != null
					&& help.getAnswerCount().length() > 0) {
				// Counters are overwritten only when the feed gives a non-empty value, so
				// otherwise the layout's text stays. sendLike and sendReply later read these texts
				// back as integers.
				mPostReplyTv.setText(help.getAnswerCount());
			}
			if (help.getLikeCount() != null && help.getLikeCount().length() > 0) {
				mPostLikeTv.setText(help.getLikeCount());
			}

			User[] likeUsers = content.getLikeUser();

			// Recreated on every call, even when there are no likes, so sendLike can later put the
			// current user at the front.
			mUsersList = new ArrayList<User>();
			if (likeUsers != null && likeUsers.length > 0) {
				mUsersList.addAll(Arrays.asList(likeUsers));
				initLikeView(likeUsers);

			} else {
				mLikeTv.setVisibility(View.GONE);
				mLikeLayout.setVisibility(View.GONE);

			}

			ContentItem[] followItem = content.getItems();

			if (followItem != null && followItem.length > 0) {
				initHotFollowData(followItem);
			}

			// A missing type is treated like text.
			if (help.getType() == null || help.getType().equals("text")
					|| help.getType().equals("image")) {
				String[] urls = help.getImageUrls();
				if (urls != null && urls.length > 0) {
					// Hides every grid cell before showing only the first imageCount cells. For
					// example, three URLs show cells 0 to 2 and leave cells 3 to 8 hidden.
					int childCount = mGridLayout.getChildCount();
					for (int i = 0; i < childCount; i++) {
						mGridLayout.getChildAt(i).setVisibility(View.GONE);
					}
					int imageCount = urls.length;
					// A single URL uses the large single image instead of a one-cell grid.
					if (imageCount == 1) {
						mGridLayout.setVisibility(View.GONE);
						mSingleImage.setVisibility(View.VISIBLE);
						String url = FeedApi.getImageUrl(mImageBaseUrl,
								urls[0]);
						mSingleImage.setImageUrl(url, imageLoader);
					} else {
						mGridLayout.setVisibility(View.VISIBLE);
						mSingleImage.setVisibility(View.GONE);
						for (int i = 0; i < imageCount; i++) {
							NetworkImageView view = (NetworkImageView) mGridLayout
									.getChildAt(i);
							String url = FeedApi.getImageUrl(mImageBaseUrl,
									urls[i]);
							view.setImageUrl(url, imageLoader);
							view.setVisibility(View.VISIBLE);
						}

					}

				} else {
					mGridLayout.setVisibility(View.GONE);
					mSingleImage.setVisibility(View.GONE);
				}

				mVideoView.setVisibility(View.GONE);

			} else if (help.getType().equals("video")) {
				// video
				mVideoUrl = help.getVideoUrl();
				mGridLayout.setVisibility(View.GONE);
				mSingleImage.setVisibility(View.VISIBLE);
				mPlayIcon.setVisibility(View.VISIBLE);
				if(help.getImageUrls()!=null && help.getImageUrls().length > 0)
				{
					// The thumbnail URL goes to the loader as given, without being joined to
					// mImageBaseUrl. With no image at all, a fixed drawable is used as the
					// default.
					mSingleImage.setImageUrl(help.getImageUrls()[0], imageLoader);
				}
				else
				{
					mSingleImage.setDefaultImageResId(R.drawable.content_image_test_help1);
				}

			}

		}

	}

	protected void playVideo() {
		String base = ConfigManager.instance().getUrlById(
				"th.jx.feed.video");
		if (!mVideoUrl.startsWith("http://") && !mVideoUrl.startsWith("https://")) {
			path = FeedApi.getVideoUrl(base, mVideoUrl);
		} else {
			path = mVideoUrl;
		}
		
		play();

	}

	private void initComponent() {
		ViewGroup.LayoutParams param = mVideoView.getLayoutParams();
		// Sizes the player to 16:9 of the screen width. A screen 1080 pixels wide gives 1080 * 9 /
		// 16 = 607 with integer division.
		param.height = DeviceUtil.getSreenWidth(this) * 9 / 16;
		mVideoView.setLayoutParams(param);

		MediaLog.setLogger(new DemoMediaLogger());
		// DeviceManager must be created before getInstance is used on the next line.
		DeviceManager.createInstance(this);
		DeviceManager.getInstance().setScreenOrientation(this);

		// Runs before mController is assigned below, so the full-screen check in setOrientation is
		// skipped and the layout for the current orientation is applied.
		setOrientation(getResources().getConfiguration());

		final CommonVideoController c = (CommonVideoController) findViewById(R.id.d_video_controller);

		if (DEFAULT_PLAYER_STRATEGY != null) {
			MediaStrategy strategy = this.mMediaStrategy;
			strategy.clean();
			strategy.fromString(DEFAULT_PLAYER_STRATEGY);
			c.setMediaStrategy(strategy);
		}

		c.setOnFullScreenChangedListener(mOnFullScreenChangedListener);
		mController = c;
		c.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {
			@Override
			public void onScrollVertically(float percent, int whereTouch) {
				if (mVolumnController != null) {
					// The controller reports a fraction, and the volume overlay receives it
					// multiplied by 100, the same scale onKeyDown uses.
					mVolumnController.show(percent * 100);
				}
			}
		});

		c.setOnCompletionListener(new MediaControl.OnCompletionListener() {

			@Override
			public void onCompletion() {
				// When playback ends, the player leaves full screen and keeps its control bar
				// visible.
				if (mController != null) {
					mController.setFullScreen(false);
					mController.setKeepControlBar(true);
				}
			}
		});
		c.setOnPreparedListener(new MediaControl.OnPreparedListener() {

			@Override
			public void onPrepared() {

				// Once the media is ready, the control bar is allowed to hide and is hidden right
				// away.
				mController.setKeepControlBar(false);
				mController.hideControlBar();

			}
		});

		mVolumnController = new VolumnController(this);

	}

	/**
	 * While the controller is full screen, the change is only recorded in the flag. Otherwise the
	 * player and content views get the cached landscape or portrait parameters, and nothing
	 * happens if either view is missing from the layout.
	 */
	private void setOrientation(Configuration configuration) {
		MyLog.d("设置方向");
		if (mController != null && mController.isFullScreen()) {
			mRequestedChangeOrientation = true;
			return;
		} else {
			mRequestedChangeOrientation = false;
		}

		final View player = findViewById(R.id.d_player);
		final View content = findViewById(R.id.d_content);
		if (player != null && content != null) {
			LayoutHelper helper = mHelper;
			if (helper == null) {
				MyLog.d("helper == null");
				helper = new LayoutHelper(getResources());
				mHelper = helper;
			}
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				player.setLayoutParams(helper.landPlayer);
				content.setLayoutParams(helper.landContent);
			} else {
				player.setLayoutParams(helper.portPlayer);
				content.setLayoutParams(helper.portContent);
			}
		}

	}

	private final MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener = new MediaControl.OnFullScreenChangedListener() {
		@Override
		public void onFullScreenChanged(boolean isFullScreen) {
			MyLog.d("充满全屏：" + isFullScreen);
			if (isFullScreen) {
				// Entering full screen stretches the video view to the display height in pixels.
				ViewGroup.LayoutParams param = mVideoView.getLayoutParams();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				param.height = dm.heightPixels;
				mVideoView.setLayoutParams(param);
			} else {
				// Leaving it restores the 16:9 height that initComponent set.
				ViewGroup.LayoutParams param = mVideoView.getLayoutParams();
				param.height = DeviceUtil.getSreenWidth(SummaryEachHelpActivity.this) * 9 / 16;
				mVideoView.setLayoutParams(param);
			}

			// Applies an orientation change that came in while the player was full screen.
			// setOrientation checks the controller again and either applies the layout and clears
			// the flag, or keeps the flag set.
			if (mRequestedChangeOrientation) {
				setOrientation(getResources().getConfiguration());
			}

		}
	};

	/**
	 * Holds two pairs of RelativeLayout parameters. In landscape the content has a fixed width and
	 * the player fills the space to its right; in portrait the player has a fixed height at the
	 * top and the content fills the space below it.
	 */
	private static class LayoutHelper {

		final RelativeLayout.LayoutParams landPlayer;

		final RelativeLayout.LayoutParams landContent;

		final RelativeLayout.LayoutParams portPlayer;

		final RelativeLayout.LayoutParams portContent;

		LayoutHelper(Resources res) {
			landPlayer = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			landPlayer.addRule(RelativeLayout.RIGHT_OF, R.id.d_content);

			landContent = new RelativeLayout.LayoutParams(
					res.getDimensionPixelSize(R.dimen.d_land_content_width),
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// A one-pixel margin separates the content from the player; portrait does the same
			// below the player.
			landContent.rightMargin = 1;

			portPlayer = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					res.getDimensionPixelSize(R.dimen.d_port_player_height));
			portPlayer.bottomMargin = 1;

			portContent = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			MyLog.d("addRule：");
			portContent.addRule(RelativeLayout.BELOW, R.id.d_player);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mController != null) {

			// Volume keys change the player volume by 0.1, show the overlay in percent and consume
			// the key; for example, 0.5 becomes 0.4 on volume down and the overlay shows 40. Other
			// keys, and all keys when there is no controller, go to the default handling.
			float volume = mController.getVolumePercent();

			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				volume -= 0.1;
				mVolumnController.show(volume * 100);
				mController.setVolumePercent(volume);
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				volume += 0.1;
				mVolumnController.show(volume * 100);
				mController.setVolumePercent(volume);
				return true;
			default:

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void play() {
		
		onStreamSelected(path);
	}

	/**
	 * Clears the controller's description text and then opens the URL as a new media request;
	 * nothing is played if the controller was never set up.
	 */
	private void onStreamSelected(final String videoUrl) {
		CommonVideoController c = mController;
		if (c != null) {
			CommonVideoController.CommonTextsEditor e = c.editTexts();
			e.setDescriptionText(null);
			e.commit();

			MyLog.d("videoUrl" + videoUrl);
			MediaRequest request = new MediaRequest(videoUrl);
			c.openMedia(request);

		}
	}

	/**
	 * Sends the player library's log lines to Logcat under one fixed tag instead of the tag the
	 * library passes, and reports logging as always enabled.
	 */
	private static class DemoMediaLogger implements MediaLog.MediaLogger {

		private static final String TAG = "NeuPlayer";

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public void i(String tag, CharSequence message) {
			Log.i(TAG, message.toString());
		}

		@Override
		public void d(String tag, CharSequence message) {
			Log.d(TAG, message.toString());
		}

		@Override
		public void e(String tag, CharSequence message) {
			Log.e(TAG, message.toString());
		}
	}

	/**
	 * Replaces the reply list with the given items and a new adapter that renders each one with
	 * HelpFollowItemView. The all-replies link appears only when exactly three items arrive.
	 */
	private void initHotFollowData(ContentItem[] followItem) {
		mFollowItems = new ArrayList<ContentItem>();
		mFollowItems.addAll(Arrays.asList(followItem));

		mFollowAdapter = new MyListAdapter<ContentItem>(this,
				HelpFollowItemView.class, mFollowItems);
		mFollowListView.setAdapter(mFollowAdapter);
		mFollowListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning true consumes long presses, so no further long-click handling
						// runs.
						return true;
					}

				});
		if (mFollowItems.size() == 3) {
			mAllReplyview.setVisibility(View.VISIBLE);
		}
	}

	// like
	private void initLikeView(User[] likeUsers) {
		// Builds "#_like_# (n)  " followed by up to eight names, then draws the like icon over the
		// placeholder. Three users give "#_like_# (3)  A、B、C", and twelve users show "(8)" with
		// the first eight names. The size check reads mUsersList while the count shows
		// likeUsers.length, and both callers pass arrays the same length as that list.
		StringBuilder builder = new StringBuilder();
		builder.append("#_like_#");
		if (mUsersList.size() < 8) {
			builder.append(" (" + String.valueOf(likeUsers.length) + ")  ");
		} else {
			builder.append(" (" + 8 + ")  ");
		}
		builder.append(getFavoriteUserStr(likeUsers));

		SpannableStringBuilder likeBuilderImage = new SpannableStringBuilder(
				builder.toString());

		Bitmap bmp = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.ic_help_like);

		// The image span covers exactly the placeholder characters, so the icon takes the place of
		// "#_like_#" in the displayed text.
		likeBuilderImage.setSpan(
				new ImageSpan(getApplicationContext(), bmp),
				0,
				"#_like_#".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mLikeTv.setText(likeBuilderImage);
		mLikeLayout.setVisibility(View.VISIBLE);
		mLikeTv.setVisibility(View.VISIBLE);

	}

	/**
	 * Joins at most eight names, each followed by "、", and then drops the final separator; two
	 * users A and B give "A、B". Callers always pass at least one user.
	 */
	private String getFavoriteUserStr(User[] users) {
		StringBuilder builder = new StringBuilder();
		int i = 0;
		for (User u : users) {
			if (i >= 8) {
				break;
			}
			builder.append(u.getuName() + "、");
			i++;
		}
		return builder.substring(0, builder.length() - 1);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Read by the fetch listener so that results arriving after this point are dropped.
		mIsDestroy = true;

		mLoadingView = null;
		// Pending requests are cancelled and the queue is stopped before the references below are
		// dropped.
		mQueue.cancelAll();
		mQueue.stop();

		mHelpId = null;
		mMode = null;

		mActionBar = null;

		mImageBaseUrl = null;
		mScrollView = null;
		mTitle = null;
		mContent = null;
		mUserName = null;
		mUserHead = null;
		mDate = null;
		mImagesRelative = null;
		mGridLayout = null;
		mSingleImage = null;
		mPlayIcon = null;
		mLikeLayout = null;
		mLikeTv = null;
		mPostReplyLinear = null;
		mPostLikeLinear = null;
		mPostReplyTv = null;
		mPostLikeTv = null;
		mAllReplyview = null;
		mFollowListView = null;
		mFollowItems = null;
		mFollowAdapter = null;
		mUsersList = null;
		mVideoView = null;

		mSendingDialog = null;
		mCommentDialog = null;
	}

	@Override
	public void onClick(View view) {
		// The view id picks the action: all-replies opens the full reply screen with this post's
		// id, the reply bar opens the comment dialog and the like bar sends a like.
		int id = view.getId();
		switch (id) {
		case R.id.summary_each_help_all_reply:
			Intent intent = new Intent(SummaryEachHelpActivity.this,
					SummaryFollowActivity.class);
			intent.putExtra("helpId", mHelpId);
			startActivity(intent);
			break;
		case R.id.summary_help_reply_linear:
			showCommentDialog();
			break;
		case R.id.summary_help_like_linear:
			sendLike();
			break;
		default:
			break;
		}
	}

	private void showCommentDialog() {
		// The dialog is created once and reused, and its send button passes the text to sendReply.
		if (mCommentDialog == null) {
			mCommentDialog = new CommentDialog(SummaryEachHelpActivity.this);
			mCommentDialog
					.setOnSendClickListener(new CommentDialog.OnSendClickListener() {

						@Override
						public void onSendClick(String content) {
							sendReply(content);

						}
					});
		}
		mCommentDialog.show();
	}

	/**
	 * Requires a logged-in user; otherwise only a toast appears. The request sends this post's id
	 * and the stored user id to the configured app URL, and the progress dialog stays up while it
	 * runs.
	 */
	private void sendLike() {
		final PreferenceUtil util = PreferenceUtil.getInstance(this);
		if (!util.getBoolean("preference_key_is_login")) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		} else {

			String uid = util.getString("preference_user_id");
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");
			String jsonValue = FeedApi.getSeedLikeJsonValue(mHelpId, uid);

			Provider<Summary> provider = new Provider<Summary>();
			provider.setOnProvderListener(new ProviderListener<Summary>() {

				@Override
				public void onGetStarted() {
					mSendingDialog.show();

				}

				@Override
				public void onGetCompleted(ProviderResult result) {
					mSendingDialog.dismiss();
					// A failure status on the request itself shows a network error; a server
					// answer is handled in onDataChanged.
					if (result.getStatus().equals("failure")) {
						Toast.makeText(SummaryEachHelpActivity.this,
								R.string.operater_error_check_net,
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onDataChanged(Summary data) {
					if ("success".equals(data.getStatus())) {
						Toast.makeText(SummaryEachHelpActivity.this, "点赞成功",
								Toast.LENGTH_SHORT).show();
						// On success the current user's name goes first in the like list and the
						// like line is rebuilt from the whole list. The like counter text is then
						// parsed as an integer and increased by one, so "5" becomes "6". This
						// relies on showSummary having already created mUsersList.
						User user = new User();
						user.setuName(util.getString("preference_user_name"));
						mUsersList.add(0, user);
						int len = mUsersList.size();
						User[] users = new User[len];
						for (int i = 0; i < len; i++) {
							users[i] = mUsersList.get(i);
						}
						initLikeView(users);

						String likeString = mPostLikeTv.getText().toString();

						int num = Integer.valueOf(likeString);
						likeString = String.valueOf(num + 1);
						mPostLikeTv.setText(likeString);

					} else {
						Toast.makeText(SummaryEachHelpActivity.this,
								data.getMessage(), Toast.LENGTH_SHORT).show();
					}

				}

			});
			provider.get(mQueue, baseUrl, jsonValue, Summary.class);
		}

	}

	/**
	 * Uses the same login check as sendLike, and an empty reply is refused with a toast. Replies
	 * carry text only; images and video are sent as null.
	 */
	private void sendReply(final String content) {
		PreferenceUtil util = PreferenceUtil.getInstance(this);
		if (!util.getBoolean("preference_key_is_login")) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "评论内容为空!", Toast.LENGTH_SHORT).show();

			} else {
				String id = util.getString("preference_user_id");
				String baseUrl = ConfigManager.instance().getUrlById(
						"th.jx.app");
				String[] images = null;
				String videoUrl = null;
				String jsonValue = FeedApi.getSendReplyJsonValue(id, mHelpId,
						content, images, videoUrl);

				Provider<Summary> provider = new Provider<Summary>();
				provider.setOnProvderListener(new ProviderListener<Summary>() {

					@Override
					public void onGetStarted() {
						mSendingDialog.show();
					}

					@Override
					public void onGetCompleted(ProviderResult result) {
						mSendingDialog.dismiss();

						if (result.getStatus().equals("failure")) {
							Toast.makeText(SummaryEachHelpActivity.this,
									R.string.operater_error_check_net,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onDataChanged(Summary data) {
						if ("success".equals(data.getStatus())) {
							Toast.makeText(SummaryEachHelpActivity.this, "评论成功",
									Toast.LENGTH_SHORT).show();
							PreferenceUtil util = PreferenceUtil
									.getInstance(SummaryEachHelpActivity.this);
							// A successful reply is shown right away as a local text item, built
							// from the stored user name and avatar, with the fixed date string set
							// below.
							ContentItem replyItem = new ContentItem();
							replyItem.setType("text");
							User user = new User();
							user.setuName(util.getString("preference_user_name"));
							user.setuHead(util
									.getString("preference_users_face_url"));
							replyItem.setUser(user);
							replyItem.setContent(content);
							replyItem.setDate("刚刚");

							// With no list yet, initHotFollowData creates the list and its
							// adapter. Otherwise the reply goes first and the list is cut back to
							// three: three items plus the new one make four, index 3 is removed
							// and the all-replies link is shown.
							if (mFollowItems == null) {
								ContentItem[] contentItems = new ContentItem[1];
								contentItems[0] = replyItem;
								initHotFollowData(contentItems);

							} else {
								mFollowItems.add(0, replyItem);

								if (mFollowItems.size() > 3) {
									mFollowItems.remove(3);
									mAllReplyview.setVisibility(View.VISIBLE);
								}
							}
							// Both branches leave mFollowAdapter set, so the refresh and the
							// counter update below work in either case.
							mFollowAdapter.notifyDataSetChanged();

							String replyString = mPostReplyTv.getText()
									.toString();

							// The reply counter text is parsed and increased by one in the same
							// way as the like counter.
							int num = Integer.valueOf(replyString);
							replyString = String.valueOf(num + 1);
							mPostReplyTv.setText(replyString);

						} else {
							Toast.makeText(SummaryEachHelpActivity.this,
									data.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}

				});
				provider.get(mQueue, baseUrl, jsonValue, Summary.class);
			}
		}

	}

	/**
	 * A full-screen popup with a reply field that is shown at the bottom of the given parent as
	 * soon as it is constructed. Confirm dismisses it and passes the field's text to sendReply;
	 * cancel only dismisses it.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context context, View parent) {

			View view = View
					.inflate(context, R.layout.popupwindows_help_reply_item,
							null);

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.bg_drawable));

			// The popup is focusable so the edit field can take typing, and it resizes when the
			// soft keyboard appears.
			setFocusable(true);
			setOutsideTouchable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			ImageView ivSure = (ImageView) view
					.findViewById(R.id.popupwindows_help_reply_sure);
			ImageView ivCancel = (ImageView) view
					.findViewById(R.id.popupwindows_help_reply_cancel);
			final EditText edReply = (EditText) view
					.findViewById(R.id.popupwindows_help_reply_ed);

			ivSure.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();

					sendReply(edReply.getText().toString());

				}

			});

			ivCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Handle item selection
		boolean ret;
		// The action bar's home arrow closes this screen; other items use the default handling.
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			finish();
			ret = true;
			break;

		default:
			ret = super.onOptionsItemSelected(menuItem);
			break;
		}
		return ret;
	}

}

/*
 * Base screen for one summary item. It reads the summary, menu and model ids from the launching
 * intent and builds the shared layout: an action-bar follow label, related and hot-follow lists, a
 * like/comment/share bar, a credit badge and an ad slot. Subclasses add their body through
 * addContentView. The summary is fetched through the Volley queue created in onCreate, either at
 * once or, for push launches, after onConfigLoadComplete; showSummary then fills the lists and may
 * request a native ad. Like, comment and delete requests post to the "th.jx.app" URL, and every
 * callback checks destroyed state first because onDestroy nulls most fields and stops the queue.
 */
package com.welravio.app.digitalcity.base;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tencent.android.tpush.XGPushManager;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryFollowActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.advertisement.MyBrowser;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderSummary;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.CommentDialog;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView;
import com.welravio.app.digitalcity.ui.FollowItemView2;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.MyFixedListView;
import com.youdao.sdk.common.NativeIndividualDownloadOptions;
import com.youdao.sdk.common.YouDaoAd;
import com.youdao.sdk.nativeads.ImageService;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.YouDaoNative;
import com.youdao.sdk.video.MediaView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for clicks, credit animations, the credit badge's animation
 * events and YouDao ad loading, so those callbacks are the overrides below. mTopicId, mItemId and
 * mAllowComment are never assigned in this class; the comment, follow-list and delete paths read
 * whatever subclasses store there.
 */
public abstract class BaseSummaryActivity_lyg extends BaseConfigActivity implements View.OnClickListener, CreditManager.CreditAnimListener, Animation.AnimationListener, YouDaoNative.YouDaoNativeNetworkListener {
	/**
	 * Item id matched in onOptionsItemSelected, where it opens SummaryFollowActivity for this
	 * summary.
	 */
	private static final int MENU_ACTION_FOLLOW_ID = Menu.FIRST;
	private ActionBar mActionBar;
	private ScrollView mScrollView;
	private ViewGroup mContentView;
	protected RequestQueue mQueue;
	protected LoadingView mLoadingView;
	/**
	 * Taken from the "INTENT_KEY_PARAM" extra. It doubles as a preference key and as part of the
	 * per-user like key.
	 */
	protected String summaryId;
	protected String mMenuId;
	protected String mModelId;
	protected String mItemId;
	protected String mTopicId;
	protected String mAllowComment;
	/**
	 * Restored in onCreate from the key user id + summaryId + "_like". For example, user "42" and
	 * summary "s9" read "42s9_like". It is updated only after a successful favourite request.
	 */
	private boolean mLikeStatus = false;
	private Summary mSummary;
	private MyListAdapter<ContentItem> mRelevantAdapter;
	private List<ContentItem> mRelevantListItems;
	private MyFixedListView mRelevantListView;
	private AutoLinearLayout mAllShareLayout;
	private LinearLayout mRelevantLayout;
	protected Dialog mSendingDialog;
	private CommentDialog mCommentDialog;
	private TextView mTvFollows;
	private LinearLayout mHotFollowLayout;
	private MyFixedListView mHotFollowListView;
	/**
	 * Stays null until initHotFollowData runs. sendComment uses that null to choose between
	 * building the adapter and inserting into the existing list.
	 */
	private List<FollowItem> mHotFollowListItems;
	private MyListAdapter<FollowItem> mHotFollowAdapter;
	/**
	 * Set at the start of onDestroy. Callbacks check it on API levels below 19, where
	 * isActivityDestroyed is not used.
	 */
	protected boolean mIsDestroy = false;
	private AutoLinearLayout mShareButton;
	private AutoLinearLayout mLikeButton;
	private AutoLinearLayout mCommentButton;
	private TextView mMoreCommentTv;
	private AutoLinearLayout mEditLayout;
	private RelativeLayout mCreditRelativeLayout;
	private TextView mCreditTextView;

	private String mTitle;
	/**
	 * Chooses where getSummary first runs: directly in onCreate, or in onConfigLoadComplete once
	 * configuration is ready.
	 */
	private boolean mIsPushMessage = false;
	
	/**
	 * Download options read only by showDialogClick's confirm button.
	 */
	NativeIndividualDownloadOptions nativeIndividualDownloadOptions;
	private View mAdDownloadView;
	private TextView mAdText;
	private ImageView mAdImage;
	/**
	 * Created in loadAd, which runs only for the "news" and "government" menus, so this stays null
	 * on other screens.
	 */
	YouDaoNative youdaoNative;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d("click push message to onCreate!!");
		setContentView(R.layout.summary_base_activity_lyg);
		mCreditRelativeLayout = (RelativeLayout) findViewById(R.id.id_rela_credit);
		mCreditTextView = (TextView) findViewById(R.id.id_main_credit_num);
		summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
		mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
		mModelId = getIntent().getStringExtra("modeId");
		mIsPushMessage = getIntent().getBooleanExtra(Constants.INTENT_KEY_PUSH_FLAG, false);
		// Stores true under the bare summary id, separate from the per-user like key read two
		// lines below.
		PreferenceUtil.getInstance(this).setBoolean(summaryId, true);
		String uid = PreferenceUtil.getInstance(this).getString("preference_user_id");
		mLikeStatus = PreferenceUtil.getInstance(this).getBoolean(uid + summaryId + "_like", false);
		// The queue must exist before getSummary or any Provider request; onDestroy cancels and
		// stops it.
		mQueue = Volley.newRequestQueue(this);
		initActionBar();
		// initView calls the subclass's addContentView, so subclass views exist only after this
		// returns.
		initView();
		MyLog.d("mIsPushMessage:" + mIsPushMessage);
		MyLog.d("click push message to get summary!!");
		// A push launch only shows the loading view here and defers the fetch to
		// onConfigLoadComplete.
		if (!mIsPushMessage) {
			getSummary();
		} else {// 如果是推送通知 则等待初始化配置完成
			mLoadingView.setStatus(1);
		}
	}

	@Override
	public void onConfigLoadComplete() {
		super.onConfigLoadComplete();
		MyLog.d("mIsPushMessage:" + mIsPushMessage);
		if (mIsPushMessage) {
			getSummary();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with XGPushManager.onActivityStoped in onPause.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@SuppressWarnings("deprecation")
	protected void initActionBar() {
		mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle("  ");

		mActionBar.setDisplayOptions(0);
		// The mask limits which bits change. The call above cleared every option, so only bits
		// present in both values end up set: DISPLAY_SHOW_HOME is outside the mask and stays off.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

		// The follow-count label is the action bar's custom view. Tapping it opens the follow list
		// the same way as the "more comments" link.
		mTvFollows = new TextView(this);
		mTvFollows.setClickable(true);
		mTvFollows.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toFollowActivity();
			}
		});
		mTvFollows.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
		mTvFollows.setGravity(Gravity.CENTER);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		// Converts 6 units into pixels using DeviceUtil's factor and truncates. For example, a
		// factor of 2.5 gives a 15-pixel margin.
		params.rightMargin = (int) (6 * DeviceUtil.getSreenPerDpi(this));
		mActionBar.setCustomView(mTvFollows, params);
	}

	private void initView() {
		mScrollView = (ScrollView) findViewById(R.id.id_summary_scrollView);
		mLoadingView = (LoadingView) findViewById(R.id.id_summary_loading_view);
		// Keeps the loading view drawn above the content while the summary loads.
		mLoadingView.bringToFront();
		// One progress dialog is shared by the like, comment and delete requests. Each request
		// shows it on start and dismisses it on completion.
		mSendingDialog = UiUtil.getProgressDialog(this);
		mContentView = (ViewGroup) findViewById(R.id.base_summary_content_view);
		mAllShareLayout = (AutoLinearLayout) findViewById(R.id.id_summary_share_linear);
		mRelevantListView = (MyFixedListView) findViewById(R.id.id_summary_relevant_listview);
		mRelevantLayout = (LinearLayout) findViewById(R.id.id_summary_relevant_layout);
		mHotFollowListView = (MyFixedListView) findViewById(R.id.id_summary_hotfollow_listview);
		mHotFollowLayout = (LinearLayout) findViewById(R.id.id_summary_hotfollow_layout);
		mMoreCommentTv = (TextView) findViewById(R.id.id_summary_more_comment_tv);
		mMoreCommentTv.setOnClickListener(this);
		mCommentButton = (AutoLinearLayout) findViewById(R.id.summary_send_commend);
		mLikeButton = (AutoLinearLayout) findViewById(R.id.summary_send_favorite);
		mShareButton = (AutoLinearLayout) findViewById(R.id.summary_send_share);
		mCommentButton.setOnClickListener(this);
		mLikeButton.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		mEditLayout = (AutoLinearLayout) findViewById(R.id.id_summary_send_follow_include);
		// The subclass hook runs after the shared views are bound, so a subclass may call
		// setSendViewEnable or hideFavAndShareBt from inside it. Its return value is ignored.
		addContentView(LayoutInflater.from(this), mContentView);
		mAdDownloadView = findViewById(R.id.summary_base_ad_downloadBtn);
		mAdText = (TextView) findViewById(R.id.summary_base_ad_appText);
		mAdImage = (ImageView) findViewById(R.id.summary_base_ad_photoImage);

	}

	/**
	 * Shows or hides the comment bar and the follow label together. The label is checked for null
	 * because onDestroy clears it.
	 */
	public void setSendViewEnable(boolean flag) {
		if (flag) {
			mEditLayout.setVisibility(View.VISIBLE);
			if (mTvFollows != null) {
				mTvFollows.setVisibility(View.VISIBLE);
			}
		} 
		else {
			mEditLayout.setVisibility(View.GONE);
			if (mTvFollows != null) {
				mTvFollows.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 设置喜欢和分享按钮隐藏 
	 */
	public void hideFavAndShareBt() {
		mLikeButton.setVisibility(View.GONE);
		mShareButton.setVisibility(View.GONE);
	}

	public void setHotFollowViewEnable(boolean flag) {
		if (flag) {
			mHotFollowLayout.setVisibility(View.VISIBLE);
		} else {
			mHotFollowLayout.setVisibility(View.GONE);
		}
	}
	
	public void setLikeEnable(boolean flag) {
		if (flag) {
			mLikeButton.setVisibility(View.VISIBLE);
		} else {
			mLikeButton.setVisibility(View.GONE);
		}
	}
	
	public void scrollDown() {
		mScrollView.fullScroll(View.FOCUS_DOWN);
	}

	protected void getSummary() {
		// The request target is built from the three intent ids.
		ContentTargetView item = new ContentTargetView();
		item.setId(summaryId);
		item.setMenuId(mMenuId);
		item.setModelId(mModelId);
		DataProviderSummary.getInstance().getSummary(mQueue,
				new DataProviderListener<Summary>() {
					@Override
					public void onGetStarted() {
						mLoadingView.setStatus(1);
					}

					@Override
					public void onGetCompleted(GetDataResult result,
							Summary data) {
						// On API 19 and above the inherited isActivityDestroyed check is used;
						// below that the mIsDestroy flag is used. Either way the callback returns
						// before touching views that onDestroy has nulled.
						if (android.os.Build.VERSION.SDK_INT >= 19) {
							if (isActivityDestroyed()) {
								return;
							}
						} else {
							if (mIsDestroy) {
								return;
							}
						}
						// Success hides the loading status and renders the data. Any failure
						// leaves the loading view in its error status, and showSummary is not
						// called.
						if (result.isSuccess()) {
							mLoadingView.setStatus(0);
							showSummary(data);
						} else {
							mLoadingView.setStatus(3);
						}
					}

				}, item);
	}

	public void showSummary(Summary data) {
		mSummary = data;
		// Only when APP_TYPE is 4, the like button is hidden for content of type "activity" or for
		// the "recruit" and "secondhand" menus. mMenuId must be non-null here.
		if (Constants.APP_TYPE == 4) {
			if (data.getContent() != null && data.getContent().getType() != null && data.getContent().getType().equalsIgnoreCase("activity")) {
				mLikeButton.setVisibility(View.GONE);
			}
			if (mMenuId.equals("recruit") || mMenuId.equals("secondhand")) {
				mLikeButton.setVisibility(View.GONE);
			}
		}
		// The like button is shown as selected only when the stored like flag is set and the user
		// is logged in.
		if (mLikeStatus && PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")) {
			mLikeButton.setSelected(true);

		}
		Summary.ContentData content = data.getContent();

		if (content != null) {
			mTitle = content.getTitle();
			// The related and hot-follow sections stay hidden unless their arrays are non-empty.
			if (content.getConnect() != null
					&& content.getConnect().length > 0) {
				initConnectData(content.getConnect());
			}
			if (content.getHotFollows() != null
					&& content.getHotFollows().length > 0) {
				initHotFollowData(content.getHotFollows());
			}
			if (mTvFollows != null) {
				mTvFollows.setBackgroundResource(R.drawable.summary_news_follow);
				if (Constants.APP_TYPE == 2) {
					mTvFollows.setText("跟贴");
				} else {
					mTvFollows.setText(content.getFollowCount() + " 跟贴");
				}
				mTvFollows.setTextColor(0xFF658FC2);
			}
			// With five or fewer follows the "more comments" link is disabled and blanked. For
			// example, a count of 5 disables it, while 6 leaves the layout's text and clickability
			// alone.
			if (content.getFollowCount() <= 5) {
				mMoreCommentTv.setClickable(false);
				mMoreCommentTv.setText("");
			}
			if (mTvFollows != null) {
				mTvFollows.setBackgroundResource(R.drawable.summary_news_follow);
				if (Constants.APP_TYPE == 2) {
					mTvFollows.setText("跟贴");
				} else {
					mTvFollows.setText(content.getFollowCount() + " 跟贴");
				}
				mTvFollows.setTextColor(0xFF658FC2);
			}
			// A native ad is requested only for the "news" and "government" menus.
			if(mMenuId.equals("news") || mMenuId.equals("government")) {
				loadAd();
			}
		}
	}
	
	private void loadAd() {
		// The activity is passed as the network listener, so results arrive in onNativeLoad or
		// onNativeFail. The request is sent before the event listener below is attached.
		youdaoNative = new YouDaoNative(this,getString(R.string.summary_advertisement_id), this);
		refreshAd();
		// Turns off the SDK's own landing-page browser so that onNativeClick can open MyBrowser
		// instead.
		YouDaoAd.getYouDaoOptions().setSdkBrowserOpenLandpageEnabled(false);
		youdaoNative.setNativeEventListener(new YouDaoNative.YouDaoNativeEventListener(){
			@Override
			public void onNativeImpression(View view,
					NativeResponse nativeResponse) {
				MyLog.d("Impression adUrl:" + nativeResponse.getMainImageUrl());
				MyLog.d("Impression adText:" + nativeResponse.getText());
				MyLog.d("Impression DestinationUrl:" + nativeResponse.getClickDestinationUrl());
			}
			@Override
			public void onNativeClick(View view,
					NativeResponse nativeResponse) {
				MyLog.d("onNativeClick:" + nativeResponse.getText());
				// Only plain link ads open MyBrowser: APK download ads, download-detail links and
				// clicks on a video MediaView are skipped here.
				if (!nativeResponse.isDownloadApk() && !nativeResponse.isDownloadApkDetailLink()
						&& !(view instanceof MediaView)) {
					Intent intent = new Intent(BaseSummaryActivity_lyg.this, MyBrowser.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("advertisement_url", nativeResponse.getClickDestinationUrl());
					startActivity(intent);
				}
			}
		});
	}

	public void refreshAd() {
		RequestParameters requestParameters = new RequestParameters.Builder()
				.build();
		youdaoNative.makeRequest(requestParameters);
	}

	public boolean isVideo(NativeResponse content) {
		// Any ad with a non-null video object counts as video.
		return content.getVideoAd() == null ? false : true;
	}
	
	@Override
	public void onNativeLoad(NativeResponse nativeResponse) {
		MyLog.d("onNativeLoad=============");
		// Video ads are not rendered here, and the ad views keep their current state.
		if(!isVideo(nativeResponse)){
			List<String> imageUrls = new ArrayList<String>();
			// Only one image is requested: the icon URL when present, otherwise the main image
			// URL.
			if (nativeResponse.getIconImageUrl() != null) {
				imageUrls.add(nativeResponse.getIconImageUrl());
			} else {
				imageUrls.add(nativeResponse.getMainImageUrl());
			}
			mAdDownloadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks on the download view are forwarded to the ad response's click
					// handling.
					nativeResponse.handleClick(mAdDownloadView);
				}
			});
			String title = nativeResponse.getTitle();
			mAdText.setText(title);
			ImageService.get(this, imageUrls, new ImageService.ImageServiceListener() {
				@TargetApi(Build.VERSION_CODES.KITKAT)
				@Override
				public void onSuccess(Map<String, Bitmap> bitmaps) {
					if (nativeResponse.getIconImageUrl() != null || nativeResponse.getMainImageUrl() != null) {
						// The bitmap is looked up by the icon URL first, then by the main URL,
						// matching the single URL requested above.
						Bitmap bitMap = bitmaps.get(nativeResponse.getIconImageUrl());
						if(bitMap == null){
							bitMap = bitmaps.get(nativeResponse.getMainImageUrl());
						}
						if (bitMap != null) {
							mAdImage.setBackground(new BitmapDrawable(bitMap));
							mAdImage.setVisibility(View.VISIBLE);
							// The impression is recorded only after a bitmap is actually
							// displayed. If image loading fails, none is recorded.
							nativeResponse.recordImpression(mAdImage);
						}
					}
				}

				@Override
				public void onFail() {
					MyLog.d("onFail======");
				}
			});
			// The ad row is made visible before the image arrives, showing the title while the
			// image loads.
			mAdDownloadView.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onNativeFail(NativeErrorCode nativeErrorCode) {
		MyLog.d("onNativeFail:" + nativeErrorCode.toString());
		// A failed ad request hides the whole ad row.
		mAdDownloadView.setVisibility(View.GONE);
	}
	/**
	 * Builds a download confirmation titled with the ad's title. The positive button disables the
	 * confirm dialog in nativeIndividualDownloadOptions and forwards the click to the ad; the
	 * negative button only closes the dialog.
	 */
	private void showDialogClick(final NativeResponse nativeResponse) {
		nativeResponse.getShowConfirmDialog();
		AlertDialog.Builder normalDia=new AlertDialog.Builder(this);
		normalDia.setMessage("您将要下载应用-" + nativeResponse.getTitle());
		normalDia.setPositiveButton(YouDaoAd.getNativeDownloadOptions().getOkText(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				nativeIndividualDownloadOptions.setConfirmDialogEnabled(false);
				nativeResponse.handleClick(mAdDownloadView);
			}
		});
		normalDia.setNegativeButton(YouDaoAd.getNativeDownloadOptions()
				.getCancelText(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		normalDia.create().show();
	}
	/**
	 * Copies the array into a new list that the adapter keeps.
	 */
	private void initConnectData(ContentItem[] items) {

		mRelevantLayout.setVisibility(View.VISIBLE);
		mRelevantListItems = new ArrayList<ContentItem>();
		mRelevantListItems.addAll(Arrays.asList(items));
		mRelevantAdapter = new MyListAdapter<ContentItem>(this,
				ContentItemImageAndTextView.class, mRelevantListItems);
		mRelevantListView.setAdapter(mRelevantAdapter);
		// The long-click handler returns true, which consumes the press without taking any action.
		mRelevantListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int pos, long id) {
						return true;
					}
				});

	}

	/**
	 * Called from showSummary and from sendComment; each call replaces the list and adapter.
	 */
	private void initHotFollowData(FollowItem[] items) {
		mHotFollowLayout.setVisibility(View.VISIBLE);
		mHotFollowListItems = new ArrayList<FollowItem>();
		mHotFollowListItems.addAll(Arrays.asList(items));
		mHotFollowAdapter = new MyListAdapter<FollowItem>(this,
				FollowItemView2.class, mHotFollowListItems);
		mHotFollowListView.setAdapter(mHotFollowAdapter);
		mHotFollowListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// Returning false when nobody is logged in or the follow has no user lets
						// default long-press handling run. Only a follow whose uid equals the
						// logged-in user id offers deletion.
						String uid = PreferenceUtil.getInstance(
								BaseSummaryActivity_lyg.this).getString(
								"preference_user_id");
						if (TextUtils.isEmpty(uid)) {
							return false;
						}
						User user = mHotFollowListItems.get(position).getUser();
						if (user == null) {
							return false;
						}
						String uuid = user.getuid();
						if (!TextUtils.isEmpty(uuid) && uuid.equals(uid)) {
							deleteFollow(position);
						}

						return true;
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// The follow item sends mItemId when APP_TYPE is 3, otherwise summaryId. toFollowActivity
		// falls back to mTopicId instead.
		case MENU_ACTION_FOLLOW_ID:
			Intent intent = new Intent(this, SummaryFollowActivity.class);
			if (Constants.APP_TYPE == 3 && mItemId != null) {
				intent.putExtra("INTENT_KEY_PARAM", mItemId);
			} else {
				intent.putExtra("INTENT_KEY_PARAM", summaryId);
			}
			startActivity(intent);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.summary_send_share:
			onShareClicked();
			break;
		case R.id.summary_send_favorite:
			// Favouriting happens only from the not-liked state, so this path always passes true.
			// There is no unlike from this button.
			if (!mLikeStatus) {
				sendFavorite(!mLikeStatus);
			}
			break;
		case R.id.summary_send_commend:
			showCommentDialog();
			break;
		case R.id.id_summary_more_comment_tv:
			toFollowActivity();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void showCommentDialog() {
		// The dialog is created once and reused; its send button forwards the typed text to
		// sendComment.
		if (mCommentDialog == null) {
			mCommentDialog = new CommentDialog(this);
			mCommentDialog.setOnSendClickListener(new CommentDialog.OnSendClickListener() {

				@Override
				public void onSendClick(String content) {
					sendComment(content);
				}
			});
		}
		mCommentDialog.show();
	}

	/**
	 * Subclasses inflate their body into contentView. It is called once from initView, before the
	 * summary has loaded.
	 */
	abstract public View addContentView(LayoutInflater inflater,
			ViewGroup contentView);

	public void onShareClicked() {
		// Nothing to share while the summary is loading or after it failed.
		if (mSummary == null || mSummary.getContent() == null) {
			return;
		}
		// getShareImage picks the first content image or the thumbnail, and returns null when
		// there is neither.
		String imageUrl = getShareImage();
		ShareCommon.getInstance().showShare(this, mTitle, mMenuId, summaryId, mModelId, imageUrl);
	}

	private void toFollowActivity() {
		Intent intent = new Intent(this, SummaryFollowActivity.class);
		// When APP_TYPE is 3 and mItemId is set, the follow list is keyed by mItemId; otherwise it
		// uses mTopicId.
		if (Constants.APP_TYPE == 3 && mItemId != null) {
			intent.putExtra("INTENT_KEY_PARAM", mItemId);
		} else {
			intent.putExtra("INTENT_KEY_PARAM", mTopicId);
		}
		// The "government" menu is sent as "news"; sendFavorite and sendComment apply the same
		// mapping.
		if(mMenuId.equalsIgnoreCase("government")) {
			intent.putExtra("INTENT_KEY_MENU_ID", "news");
		}
		else {
			intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
		}
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with XGPushManager.onActivityStarted in onResume.
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Informs ShareCommon that the screen has stopped.
		ShareCommon.getInstance().statusChange2Pause();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before anything is released, so callbacks on older API levels see it
		// before the fields go null.
		mIsDestroy = true;
		super.onDestroy();
		mScrollView = null;
		mActionBar = null;
		mTvFollows = null;
		// Pending requests are cancelled before the queue is stopped and dropped, so queued
		// callbacks should not reach the nulled views.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mLoadingView = null;
		summaryId = null;
		mMenuId = null;
		mSummary = null;
		mRelevantListItems = null;
		mRelevantAdapter = null;
		mRelevantListView = null;
		mRelevantLayout = null;
		mShareButton = null;
		mLikeButton = null;
		mCommentButton = null;
		mSendingDialog = null;
		mCommentDialog = null;
	}

	/**
	 * Requires a logged-in user, otherwise it shows a toast and sends nothing. Request progress
	 * flows through three callbacks: start shows the sending dialog, completion dismisses it and
	 * warns on "failure", and data applies the server's answer.
	 */
	private void sendFavorite(final boolean flag) {
		PreferenceUtil pu = PreferenceUtil.getInstance(this);
		if (!pu.getBoolean("preference_key_is_login")) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		final String id = pu.getString("preference_user_id");
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue;
		// "government" is posted under the "news" menu, matching the mapping in toFollowActivity.
		if(mMenuId.equalsIgnoreCase("government")) {
			jsonValue = FeedApi.getSendFavoriteJsonValue(mModelId, "news",
					summaryId, id, flag);
		}
		else {
			jsonValue = FeedApi.getSendFavoriteJsonValue(mModelId, mMenuId,
					summaryId, id, flag);
		}
		
		Provider<Summary> pvd = new Provider<Summary>();
		pvd.setOnProvderListener(new ProviderListener<Summary>() {

			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if (isActivityDestroyed()) {
					return;
				}
				mSendingDialog.dismiss();
				if (result.getStatus().equals("failure")) {
					Toast.makeText(BaseSummaryActivity_lyg.this,
							R.string.operater_error_check_net,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onDataChanged(Summary data) {
				if (android.os.Build.VERSION.SDK_INT >= 19) {
					if (isActivityDestroyed()) {
						return;
					}
				} else {
					if (mIsDestroy) {
						return;
					}
				}
				if (data == null) {
					return;
				}
				// On "success", the button state, mLikeStatus and the stored flag are all updated
				// under the same user id + summaryId + "_like" key that onCreate reads. Any other
				// status shows the server's message.
				if ("success".equals(data.getStatus())) {
					if (flag) {
						mLikeButton.setSelected(true);
						mLikeStatus = true;
						PreferenceUtil.getInstance(
								BaseSummaryActivity_lyg.this).setBoolean(
								id + summaryId + "_like", true);
						Toast.makeText(BaseSummaryActivity_lyg.this, "已收藏",
								Toast.LENGTH_SHORT).show();
					} else {
						mLikeButton.setSelected(false);
						mLikeStatus = false;
						PreferenceUtil.getInstance(
								BaseSummaryActivity_lyg.this).setBoolean(
								id + summaryId + "_like", false);
					}
				} else {
					Toast.makeText(BaseSummaryActivity_lyg.this,
							data.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		pvd.get(mQueue, url, jsonValue, Summary.class);
	
	}

	@Override
	public void loadCreditAnim(int num) {

		// Timeline: the fade-in starts at 2000 ms and lasts 3000 ms, so the badge is fully visible
		// at 5000 ms; the fade-out then runs from 5000 ms to 7000 ms. onAnimationStart shows the
		// badge and onAnimationEnd hides it again.
		mCreditTextView.setText("+" + num);
		Animation in = new AlphaAnimation(0.0f, 1.0f);
		in.setDuration(3000);
		Animation out = new AlphaAnimation(1.0f, 0.0f);
		out.setDuration(2000);
		in.setStartOffset(2000);
		out.setStartOffset(5000);
		// 组成一个动画
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(in);
		animationSet.addAnimation(out);
		mCreditRelativeLayout.setAnimation(animationSet);
		animationSet.setAnimationListener(this);
		animationSet.startNow();

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mCreditRelativeLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		mCreditRelativeLayout.setVisibility(View.VISIBLE);
	}

	private void sendComment(final String content) {

		final CreditManager creditManager = CreditManager.getInstance();
		// The activity is registered as the credit animation listener before any checks, so a
		// credit earned after a successful send animates the badge here.
		creditManager.setCreditAnimaListner(this);
		PreferenceUtil pu = PreferenceUtil.getInstance(this);
		// Checks run in order: login, then the per-item comment flag, where only "0" blocks and
		// null allows, then empty text.
		if (!pu.getBoolean("preference_key_is_login")) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}

		if (mAllowComment != null && mAllowComment.equalsIgnoreCase("0")) {
			Toast.makeText(this, "对不起，该条新闻不允许评论", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "评论内容为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		

		final String id = pu.getString("preference_user_id");
		String useranth = pu.getString("preference_users_userauth");

		String url = ConfigManager.instance().getUrlById(
				"th.jx.app");
		String jsonValue;
		// The follow is posted against mTopicId, with "government" sent as "news".
		if(mMenuId.equalsIgnoreCase("government")) {
			jsonValue = FeedApi.getSendFollowJsonValue("news",
					mTopicId, id, content, useranth, null);
		}
		else {
			jsonValue = FeedApi.getSendFollowJsonValue(mMenuId,
					mTopicId, id, content, useranth, null);
		}
		
		Provider<Summary> pvd = new Provider<Summary>();
		pvd.setOnProvderListener(new ProviderListener<Summary>() {

			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if (isActivityDestroyed()) {
					return;
				}
				mSendingDialog.dismiss();
				if (result.getStatus().equals("failure")) {
					Toast.makeText(BaseSummaryActivity_lyg.this,
							R.string.operater_error_check_net,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onDataChanged(Summary data) {
				if (isActivityDestroyed()) {
					return;
				}
				String followCountString = "";
				// followCountString stays empty when the response has no content. In that case the
				// follow label is set to empty text on success.
				if (data.getContent() != null) {
					followCountString = data.getContent().getFollowCount()
							+ " 跟贴";
					// Without an existing list, the returned hot follows build it. Otherwise only
					// the first returned follow is inserted at the top, and the list is trimmed to
					// five. For example, 5 items plus 1 gives 6, the last is removed, and "more
					// comments" becomes clickable.
					if (mHotFollowListItems == null) {
						initHotFollowData(data.getContent().getHotFollows());
					} else {
						mHotFollowLayout.setVisibility(View.VISIBLE);

						mHotFollowListItems.add(0, data.getContent()
								.getHotFollows()[0]);
						int size = mHotFollowListItems.size();
						if (size > 5) {
							mHotFollowListItems.remove(size - 1);
							mMoreCommentTv.setClickable(true);
							mMoreCommentTv.setText("更多评论  >>");
						}
						mHotFollowAdapter.notifyDataSetChanged();
					}

					// Posting the scroll lets the list finish its layout change before the scroll
					// view jumps to the bottom.
					Handler handler = new Handler();
					handler.post(new Runnable() {
						@Override
						public void run() {
							mScrollView.fullScroll(View.FOCUS_DOWN);
						}
					});
				}
				if ("success".equals(data.getStatus())) {
					Toast.makeText(BaseSummaryActivity_lyg.this,
							"评论成功，详情请点击右上角跟帖", Toast.LENGTH_SHORT).show();
				
					if (mTvFollows != null) {
						// When APP_TYPE is 2 the label keeps its plain text with no count, as set
						// in showSummary.
						if (Constants.APP_TYPE != 2) {
							mTvFollows.setText(followCountString);
						}
					}

					// A "sendComment" credit action is reported except when APP_TYPE is 4.
					if(Constants.APP_TYPE != 4) {
						creditManager.sendAction("sendComment",
								BaseSummaryActivity_lyg.this);
					}

				} else {
					Toast.makeText(BaseSummaryActivity_lyg.this,
							data.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		pvd.get(mQueue, url, jsonValue, Summary.class);

	}

	/**
	 * Asks for confirmation first; only the positive button sends the delete for the given
	 * position.
	 */
	private void deleteFollow(int pos) {
		Dialog dialog = UiUtil.getDialog(this, R.string.notice,
				R.string.notice_config_delete,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendDeleteFollow(pos);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog.show();
	}

	/**
	 * The request body is built from the follow at pos when this method runs. The list must still
	 * hold that entry at that moment.
	 */
	private void sendDeleteFollow(final int pos) {
		Provider<Summary> pd = new Provider<Summary>();
		pd.setOnProvderListener(new ProviderListener<Summary>() {

			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if (android.os.Build.VERSION.SDK_INT >= 19) {
					if (isActivityDestroyed()) {
						return;
					}
				} else {
					if (mIsDestroy) {
						return;
					}
				}
				mSendingDialog.dismiss();
			}

			@Override
			public void onDataChanged(Summary data) {
				if (android.os.Build.VERSION.SDK_INT >= 19) {
					if (isActivityDestroyed()) {
						return;
					}
				} else {
					if (mIsDestroy) {
						return;
					}
				}
				if (data.getStatus().equals("success")) {
					Toast.makeText(BaseSummaryActivity_lyg.this,
							R.string.delete_success, Toast.LENGTH_SHORT).show();
					if (mTvFollows != null) {
						if (Constants.APP_TYPE != 2) {
							mTvFollows.setText(data.getContent()
									.getFollowCount() + " 跟贴");
						}
					}
					// On success the whole list is replaced by the server's hot follows rather
					// than removing one entry, so order and count follow the server.
					mHotFollowListItems.clear();
					mHotFollowListItems.addAll(Arrays.asList(data.getContent()
							.getHotFollows()));
					mHotFollowAdapter.notifyDataSetChanged();
					// An empty result hides the section, and the same five-follow threshold as
					// showSummary disables the "more comments" link.
					if (mHotFollowListItems.size() == 0) {
						mHotFollowLayout.setVisibility(View.GONE);
					}
					if (data.getContent().getFollowCount() <= 5) {
						mMoreCommentTv.setClickable(false);
						mMoreCommentTv.setText("");
					}
				} else {
					Toast.makeText(BaseSummaryActivity_lyg.this,
							R.string.delete_faliure, Toast.LENGTH_SHORT).show();
				}

			}
		});

		String url = ConfigManager.instance().getUrlById(
				"th.jx.app");
		String jsonValue = null;
		// The delete is keyed by mItemId when APP_TYPE is 3, otherwise by mTopicId.
		if (Constants.APP_TYPE == 3) {
			jsonValue = FeedApi.getdeleteFollowJsonValue(mMenuId,
					mHotFollowListItems.get(pos).getId(), mItemId);
		} else {
			jsonValue = FeedApi.getdeleteFollowJsonValue(mMenuId,
					mHotFollowListItems.get(pos).getId(), mTopicId);
		}
		pd.get(mQueue, url, jsonValue, Summary.class);
	}
	
	
	/**
	 * Each of these four methods shares the same title, ids and image to one ShareSDK platform.
	 * Their (View) signature suits layout onClick attributes. getShareImage reads mSummary's
	 * content, so a summary must already be loaded.
	 */
	public void OnShareQQ(View view) {
		String imageUrl = getShareImage();
		Platform platform = ShareSDK.getPlatform(QQ.NAME);
		ShareCommon.getInstance().OnSharePlatform(this, mTitle, mMenuId, summaryId, mModelId, imageUrl, platform);
	}

	public void OnShareQzone(View view) {
		String imageUrl = getShareImage();
		Platform platform = ShareSDK.getPlatform(QZone.NAME);
		ShareCommon.getInstance().OnSharePlatform(this, mTitle, mMenuId, summaryId, mModelId, imageUrl, platform);
	}

	public void OnShareWeixin(View view) {
		String imageUrl = getShareImage();
		Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		ShareCommon.getInstance().OnSharePlatform(this, mTitle, mMenuId, summaryId, mModelId, imageUrl, platform);
	}

	public void OnShareFriendcircle(View view) {
		String imageUrl = getShareImage();
		Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
		ShareCommon.getInstance().OnSharePlatform(this, mTitle, mMenuId, summaryId, mModelId, imageUrl, platform);
	}
	
	private String getShareImage() {
		String imageUrl = null;
		String imageBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
		String[] imageUrls = mSummary.getContent().getImageUrls();
		if (imageUrls != null && imageUrls.length > 0) {
			imageUrl = imageUrls[0];
			if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
				imageUrl = imageBaseUrl + imageUrl;
			}
		} else if (mSummary.getContent().getThumbUrl() != null
				&& mSummary.getContent().getThumbUrl().length() > 0) {
			imageUrl = mSummary.getContent().getThumbUrl();
		}
		return imageUrl;
	}

	/**
	 * A full-screen popup holding a reply box. It shows itself at the bottom as soon as it is
	 * constructed. Confirm dismisses it and passes the typed text to sendComment, which applies
	 * the usual login, permission and empty-text checks.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context context, View parent){

			View view = View.inflate(context,R.layout.popupwindows_help_reply_item,null);

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_drawable));
			setFocusable(true);
			setOutsideTouchable(true);

			// INPUT_METHOD_NEEDED lets the soft keyboard open for the reply field, and the
			// adjust-resize mode resizes the popup instead of covering it.
			setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// 设置弹出窗体的布局
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			ImageView ivSure=(ImageView)view.findViewById(R.id.popupwindows_help_reply_sure);
			ImageView ivCancel=(ImageView)view.findViewById(R.id.popupwindows_help_reply_cancel);
			final EditText edReply=(EditText)view.findViewById(R.id.popupwindows_help_reply_ed);

			ivSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					sendComment(edReply.getText().toString());
				}
			});

			ivCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}
}

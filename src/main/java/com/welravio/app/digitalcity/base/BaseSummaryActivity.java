/*
 * Base activity for one content item's detail screen: a subclass supplies the body through
 * addContentView, and this class handles loading, the follow counter, the hot-follow list,
 * commenting, liking, sharing and deleting one's own follows. onCreate reads the ids and the saved
 * like flag from the intent and preferences, then builds the action bar and views. It fetches the
 * item at once or, when opened from a push notification, waits for onConfigLoadComplete. All
 * requests go through one Volley queue owned by the activity, and every completion callback checks
 * isDestroyed or mIsDestroy before touching views, because onDestroy nulls them. Comment and
 * delete responses rewrite mHotFollowListItems in place and notify the adapter built on that same
 * list.
 */
package com.welravio.app.digitalcity.base;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tencent.android.tpush.XGPushManager;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryFollowActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.CreditManager.CreditAnimListener;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.bean.ProviderResult;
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
import com.welravio.app.digitalcity.ui.FollowItemView2;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.MyFixedListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 具体资讯Activity的基类
 */
public abstract class BaseSummaryActivity extends BaseConfigActivity implements
		OnClickListener, CreditAnimListener, AnimationListener {

	/**
	 * Status codes 0, 1 and 3 are set here as requests start, succeed or fail; subclasses may
	 * drive it too, since it is protected.
	 */
	protected LoadingView mLoadingView;
	private ScrollView mScrollView;
	private ViewGroup mContentView;
	private MyFixedListView mHotFollowListView;
	private LinearLayout mHotFollowLayout;
	/**
	 * Built over mHotFollowListItems, so that list must stay the same instance while it is changed
	 * and the adapter notified.
	 */
	private MyListAdapter<FollowItem> mHotFollowAdapter;
	private ActionBar mActionBar;
	private TextView mTvFollows;

	private TextView mMoreCommentTv;
	private ImageButton mSendComment;
	private ImageButton mLikeButton;
	private ImageButton mShareButton;
	
	private EditText mSendEdit;

	protected RequestQueue mQueue;

	/**
	 * Item id that onOptionsItemSelected matches to open SummaryFollowActivity.
	 */
	private static final int MENU_ACTION_FOLLOW_ID = Menu.FIRST;

	private RelativeLayout mCreditRelativeLayout;
	private TextView mCreditTextView;
	private LinearLayout mEditLayout;

	/**
	 * Null until initHotFollowData runs; sendComment uses that null to choose between building the
	 * list and prepending to it.
	 */
	private List<FollowItem> mHotFollowListItems;
	protected String summaryId;
	/**
	 * May be set by a subclass before data arrives; showSummary fills it from the content only
	 * while it is still null, and comments, deletes and toFollowActivity all send it.
	 */
	protected String mTopicId;
	protected String mMenuId;
	protected String mModelId;
	/**
	 * Read only when Constants.APP_TYPE is 3, where it replaces mTopicId or summaryId as the
	 * follow-list and delete key.
	 */
	protected String mItemId;
	// 是否允许评论
	protected String mAllowComment;
	/**
	 * Kept for sharing, which returns early while this is still null.
	 */
	private Summary mSummary;
	private String mTitle;
	private TextView mTitleTextView;

	/**
	 * Shown when a comment, like or delete request starts and dismissed in its completion
	 * callback.
	 */
	protected Dialog mSendingDialog;
    
	
	/**
	 * Read from preferences under user id + summaryId + "_like"; for example, user "u7" and
	 * summary "42" give the key "u742_like".
	 */
	private boolean mLikeStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_base_activity);
		mCreditRelativeLayout = (RelativeLayout) findViewById(R.id.id_rela_credit);
		mCreditTextView = (TextView) findViewById(R.id.id_main_credit_num);

		// Also used as the preference key for the read flag and in the like key, so it must be
		// read before both.
		summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
		mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");// 点击资讯对应的type
		// 资讯对应的modelId
		mModelId = getIntent().getStringExtra("modeId");

		mIsPushMessage = getIntent().getBooleanExtra(
				Constants.INTENT_KEY_PUSH_FLAG, false);

		// Marks the item as read as soon as the screen opens, whether or not loading succeeds.
		PreferenceUtil.getInstance(this).setBoolean(summaryId, true);// 默认是已读状态

		String uid = PreferenceUtil.getInstance(this).getString(
				"preference_user_id");
		mLikeStatus = PreferenceUtil.getInstance(this).getBoolean(
				uid + summaryId + "_like", false);

		// One queue per activity instance; onDestroy cancels its requests and stops it.
		mQueue = Volley.newRequestQueue(this);
		initActionBar();
		initView();

		// 来自推送通知时，等配置加载完成后再获取summary数据
		MyLog.d("mIsPushMessage:" + mIsPushMessage);

		MyLog.d("click push message to get summary!!");

		// Exactly one of the two paths fetches: directly here, or from onConfigLoadComplete for
		// push launches.
		if (!mIsPushMessage) {
			getSummary();
		} else {
			mLoadingView.setStatus(1);
		}
	}

	/**
	 * Set in onCreate; true means getSummary is deferred until the configuration has loaded.
	 */
	private boolean mIsPushMessage = false;

	@Override
	public void onConfigLoadComplete() {
		super.onConfigLoadComplete();
		MyLog.d("mIsPushMessage:" + mIsPushMessage);
		// Non-push launches already fetched in onCreate, so this only fires the deferred fetch.
		if (mIsPushMessage) {
			getSummary();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onActivityStoped in onPause for the push SDK's click reporting.
		XGPushManager.onActivityStarted(this);// 上报匹配点击
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected void initActionBar() {
		mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle("  ");

		// Clears every option first; the masked call then turns on up, title and custom view,
		// while DISPLAY_SHOW_HOME is outside the mask and stays off.
		mActionBar.setDisplayOptions(0);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

		// Custom action-bar view showing the follow count; showSummary sets its text and
		// background, and a tap opens the follow list.
		mTvFollows = new TextView(this);
		mTvFollows.setClickable(true);
		mTvFollows.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				toFollowActivity();
			}
		});
		mTvFollows.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTvFollows.setGravity(Gravity.CENTER);

		LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layout.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		// Six multiplied by DeviceUtil's per-dpi factor, truncated; with a factor of 2.5 the
		// margin is 15 px.
		layout.rightMargin = (int) (6 * DeviceUtil.getSreenPerDpi(this));

		mActionBar.setCustomView(mTvFollows, layout);
	}

	private void initView() {
		mScrollView = (ScrollView) findViewById(R.id.id_summary_scrollView);
		mLoadingView = (LoadingView) findViewById(R.id.id_summary_loading_view);
		// Keeps the loading view drawn above the content that shares its parent.
		mLoadingView.bringToFront();
		mSendingDialog = UiUtil.getProgressDialog(this);
		mContentView = (ViewGroup) findViewById(R.id.id_summary_content_view);
		mHotFollowListView = (MyFixedListView) findViewById(R.id.id_summary_hotfollow_listview);
		mHotFollowLayout = (LinearLayout) findViewById(R.id.id_summary_hotfollow_layout);
		mMoreCommentTv = (TextView) findViewById(R.id.id_summary_more_comment_tv);
		mMoreCommentTv.setOnClickListener(this);

		mSendComment = (ImageButton) findViewById(R.id.id_summary_send_tv);

		mLikeButton = (ImageButton) findViewById(R.id.id_summary_like_tv);
		
		mShareButton = (ImageButton) findViewById(R.id.id_summary_share_tv);
		mSendEdit = (EditText) findViewById(R.id.id_summary_input_et);

		mSendComment.setOnClickListener(this);
		mLikeButton.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		mEditLayout = (LinearLayout) findViewById(R.id.id_summary_send_follow_include);

		// Runs last, after every field is bound, so a subclass's addContentView can safely call
		// the visibility toggles below.
		addContentView(LayoutInflater.from(this), mContentView);
	}

	/**
	 * 控制评论编辑框的显示或隐藏
	 * 
	 * @param flag
	 *            true显示 false 不显示
	 */
	public void setSendViewEnable(boolean flag) {
		// mTvFollows is null-checked because onDestroy clears it, while mEditLayout is never
		// cleared.
		if (flag) {
			mEditLayout.setVisibility(View.VISIBLE);
			if (mTvFollows != null) {
				mTvFollows.setVisibility(View.VISIBLE);
			}
		} else {
			mEditLayout.setVisibility(View.GONE);
			if (mTvFollows != null) {
				mTvFollows.setVisibility(View.GONE);
			}
		}
	}

	
	/**
	 * 隐藏收藏和分享按钮
	 */
	public void hideFavAndShareBt() {
		mLikeButton.setVisibility(View.GONE);
		mShareButton.setVisibility(View.GONE);
	}
	

	/**
	 * 控制热门跟帖的显示或隐藏
	 * 
	 * @param flag
	 *            true显示 false 不显示
	 */
	public void setHotFollowViewEnable(boolean flag) {
		if (flag) {
			mHotFollowLayout.setVisibility(View.VISIBLE);
		} else {
			mHotFollowLayout.setVisibility(View.GONE);
		}
	}

	
	
	/**
	 * 控制喜欢按钮的显示或隐藏
	 * 
	 * @param flag
	 *            true显示 false 不显示
	 */
	public void setLikeEnable(boolean flag) {
		if (flag) {
			mLikeButton.setVisibility(View.VISIBLE);
		} else {
			mLikeButton.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * 滚动到最底部
	 */
	public void scrollDown() {
		mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}

	protected void getSummary() {
		// The request key is built from the three intent ids; mTopicId is not part of it.
		ContentTargetView item = new ContentTargetView();
		item.setId(summaryId);
		item.setMenuId(mMenuId);
		item.setModelId(mModelId);
		DataProviderSummary.getInstance().getSummary(mQueue,
				new DataProviderListener<Summary>() {

					@Override
					public void onGetCompleted(GetDataResult result,
							Summary data) {
                       
						// isDestroyed is used on API 19 and above, and the mIsDestroy flag set in
						// onDestroy below that.
						if(Build.VERSION.SDK_INT >= 19) {
							if (isDestroyed()) {
								return;
							}
						} else if (mIsDestroy) {
							return ;
						}
						
						// On failure the content stays unfilled and mSummary stays null, which
						// disables sharing.
						if (result.isSuccess()) {
							mLoadingView.setStatus(0);
							showSummary(data);
						} else {
							mLoadingView.setStatus(3);
						}
					}

					@Override
					public void onGetStarted() {
						mLoadingView.setStatus(1);
					}
				}, item);
	}

	public void showSummary(Summary data) {
		mSummary = data;
		// For app type 4, the like button is hidden for content of type "activity" and for the
		// "recruit" and "secondhand" menus.
		if(Constants.APP_TYPE == 4) {
			if(data.getContent() != null && data.getContent().getType() !=null && data.getContent().getType().equalsIgnoreCase("activity")) {
				mLikeButton.setVisibility(View.GONE);
			}
			if(mMenuId.equals("recruit") || mMenuId.equals("secondhand")) {
				mLikeButton.setVisibility(View.GONE);
			}
		}
		
		// Shows the filled icon only when the saved like flag is set and the user is still logged
		// in.
		if(mLikeStatus && PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")){
			mLikeButton.setImageResource(R.drawable.chat_like_sel);
		}
		
		
		Summary.ContentData content = data.getContent();
		if (content != null) {
			mTitle = content.getTitle();
			if (mTopicId == null) {
				mTopicId = content.getTopicId();
			}

			if (content.getHotFollows() != null
					&& content.getHotFollows().length > 0) {
				initHotFollowData(content.getHotFollows());
			}
			if (mTvFollows != null) {
				mTvFollows.setBackgroundResource(R.drawable.summary_news_follow);
				// App type 2 shows a plain label; other types prefix the count, for example "12
				// 跟贴".
				if(Constants.APP_TYPE == 2) {
					mTvFollows.setText("跟贴");
				} else {
					mTvFollows.setText(content.getFollowCount()+" 跟贴");
				}
				
				mTvFollows.setTextColor(0xFF658FC2);
				
			}
			// The more-comments link is cleared when there are five or fewer follows; a count of 5
			// clears it, while 6 leaves it in place.
			if (content.getFollowCount() <= 5) {
				mMoreCommentTv.setClickable(false);
				mMoreCommentTv.setText("");
			}
		}
	}

	private void initHotFollowData(FollowItem[] items) {
		mHotFollowLayout.setVisibility(View.VISIBLE);
		// The array is copied into a fresh ArrayList because Arrays.asList alone is fixed-size,
		// and later code adds and removes items.
		mHotFollowListItems = new ArrayList<FollowItem>();
		mHotFollowListItems.addAll(Arrays.asList(items));
		mHotFollowAdapter = new MyListAdapter<FollowItem>(this,
				FollowItemView2.class, mHotFollowListItems);
		mHotFollowListView.setAdapter(mHotFollowAdapter);
        
		mHotFollowListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				String uid = PreferenceUtil.getInstance(BaseSummaryActivity.this).getString("preference_user_id");
				if(TextUtils.isEmpty(uid)) {
					return false;
				}
				User user = mHotFollowListItems.get(position).getUser();
				if(user == null) {
					return false;
				}
				String uuid = user.getuid();
				// 只能删除自己的跟帖
				if(!TextUtils.isEmpty(uuid) && uuid.equals(uid)) {
					deleteFollow(position);
				}			
				return true;
			}
		}
		);
		

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// Unlike toFollowActivity, this passes summaryId rather than mTopicId, and it sends no
		// menu id.
		case MENU_ACTION_FOLLOW_ID:
			Intent intent = new Intent(BaseSummaryActivity.this,
					SummaryFollowActivity.class);
			if(Constants.APP_TYPE == 3 && mItemId != null){
				intent.putExtra("INTENT_KEY_PARAM", mItemId);
			} else {
				intent.putExtra("INTENT_KEY_PARAM", summaryId);
			}
			
			
			startActivity(intent);
			break;

		default:
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_summary_more_comment_tv:
			toFollowActivity();
			break;
		case R.id.id_summary_send_tv:
			sendComment();
			break;
		// Only sends while not liked, so sendFavorite is only called with true from here and the
		// button never unlikes.
		case R.id.id_summary_like_tv:
		if(!mLikeStatus){
		 sendFavorite(!mLikeStatus);
		}
			break;
			
		case R.id.id_summary_share_tv:
			onShareClicked();
		default:
			break;
		}
	}

	

	/**
	 * The share image is the first image URL, prefixed with the feed image base when it is
	 * relative; for example "a/b.jpg" becomes base + "a/b.jpg". Otherwise the thumbnail URL is
	 * used, and if neither exists it is null.
	 */
	public void onShareClicked() {
		// Nothing to share while the summary is loading or after it failed.
		if (mSummary == null || mSummary.getContent() == null) {
			return;
		}
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
		String imageUrl = null;
		String[] imageUrls = mSummary.getContent().getImageUrls();
		if(imageUrls != null && imageUrls.length > 0) {
			imageUrl = imageUrls[0];
			if(!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
				imageUrl = baseUrl + imageUrl;
			}
		} else if(mSummary.getContent().getThumbUrl() != null && mSummary.getContent().getThumbUrl().length() > 0) {
			imageUrl = mSummary.getContent().getThumbUrl();
		}
			
		ShareCommon.getInstance().showShare(this, mTitle, mMenuId,summaryId, mModelId, imageUrl);
	}
	
	/**
	 * Opens the full follow list keyed by mItemId for app type 3 when set, or otherwise by
	 * mTopicId, and also passes the menu id.
	 */
	private void toFollowActivity() {
		Intent intent = new Intent(BaseSummaryActivity.this,
				SummaryFollowActivity.class);
		if(Constants.APP_TYPE == 3 && mItemId != null){
			intent.putExtra("INTENT_KEY_PARAM", mItemId);
		} else {
			intent.putExtra("INTENT_KEY_PARAM", mTopicId);
		}
		intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
		startActivity(intent);
	}
	@Override
	protected void onPause() {
		super.onPause();

		XGPushManager.onActivityStoped(this);// 匹配上报
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Notifies the share helper that this screen has gone to the background.
		ShareCommon.getInstance().statusChange2Pause();
	}
	/**
	 * Set first in onDestroy and checked by callbacks that may arrive after the views below are
	 * nulled.
	 */
	protected boolean mIsDestroy = false;
	@Override
	protected void onDestroy() {
		// Set before super.onDestroy and before any field is nulled, so the checks of it in
		// response callbacks see it.
		mIsDestroy = true;
		super.onDestroy();
		mScrollView = null;
		mActionBar = null;
		mTvFollows = null;
		// Outstanding requests are cancelled and the queue stopped before its reference is
		// dropped.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;

		mLoadingView = null;
		summaryId = null;
		mMenuId = null;
		mSummary = null;
		mHotFollowListItems = null;
		mHotFollowAdapter = null;
		mHotFollowListView = null;
		mHotFollowLayout = null;
		mMoreCommentTv = null;
		mSendComment = null;
		mLikeButton = null;
		mShareButton = null;
		mSendEdit = null;
		mSendingDialog = null;
	}
	
	/**
	 * Requires a login. It posts the favorite JSON built by FeedApi to the "th.jx.app" URL. On a
	 * "success" status, flag true fills the icon, sets mLikeStatus and saves the per-user key,
	 * while false clears all three. Any other status shows the server's message, and a transport
	 * failure is reported from onGetCompleted.
	 */
	private void sendFavorite(final boolean flag) {
		PreferenceUtil pu = PreferenceUtil.getInstance(this);
		boolean isLogin = pu.getBoolean("preference_key_is_login");
		if (!isLogin) {
			Toast.makeText(BaseSummaryActivity.this, "请先登录", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		final String id = pu.getString("preference_user_id");
		
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getSendFavoriteJsonValue(mModelId, mMenuId,
				summaryId, id, flag);
		Provider<Summary> pvd = new Provider<Summary>();
		pvd.setOnProvderListener(new ProviderListener<Summary>() {
			@Override
			public void onDataChanged(Summary result) {
				
				if (Build.VERSION.SDK_INT >= 19) {
	                if (isDestroyed()) {
                     return ;
					}
				} else if (mIsDestroy){
					 return ;
				}
				
				if (result != null) {
					if ("success".equals(result.getStatus())) {
						if(flag){
						  mLikeButton.setImageResource(R.drawable.chat_like_sel);
						  mLikeStatus = true;
						  PreferenceUtil.getInstance(BaseSummaryActivity.this).setBoolean(id + summaryId+"_like", true);
						  Toast.makeText(BaseSummaryActivity.this, "已收藏", Toast.LENGTH_SHORT)
								.show();
						} else {
							mLikeButton.setImageResource(R.drawable.chat_like_dark);
							mLikeStatus = false;
							PreferenceUtil.getInstance(BaseSummaryActivity.this).setBoolean(id + summaryId+"_like", false);
							
						}
					} else {
						Toast.makeText(BaseSummaryActivity.this,
								result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			public void onGetStarted() {
			
			      mSendingDialog.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				
				
				if (mIsDestroy) {
					return ;
				}
				 mSendingDialog.dismiss();
				if (result.getStatus().equals("failure")) {
					Toast.makeText(BaseSummaryActivity.this,
							R.string.operater_error_check_net,
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		pvd.get(mQueue, baseUrl, jsonValue, Summary.class);
 
	}

	@Override
	public void loadCreditAnim(int credit) {
		mCreditTextView.setText("+" + credit);

		AlphaAnimation start = new AlphaAnimation(0.0f, 1.0f);
		start.setDuration(3000);
		AlphaAnimation end = new AlphaAnimation(1.0f, 0.0f);
		end.setDuration(2000);

		start.setStartOffset(2000);
		end.setStartOffset(5000);
		AnimationSet as = new AnimationSet(true);
		as.addAnimation(start);
		as.addAnimation(end);

		mCreditRelativeLayout.setAnimation(as);
		as.setAnimationListener(this);
		as.startNow();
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

	/**
	 * 发送评论
	 */
	private void sendComment() {
		// Registers this activity as the credit listener before any check. The checks then run in
		// order: login, the mAllowComment value "0", and empty text.
		final CreditManager creditManager = CreditManager.getInstance();
		creditManager.setCreditAnimaListner(this);

		PreferenceUtil pu = PreferenceUtil.getInstance(this);
		boolean isLogin = pu.getBoolean("preference_key_is_login");
		if (!isLogin) {
			Toast.makeText(BaseSummaryActivity.this, "请先登录", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (mAllowComment != null && mAllowComment.equalsIgnoreCase("0")) {
			Toast.makeText(BaseSummaryActivity.this, "对不起，该条新闻不允许评论",
					Toast.LENGTH_SHORT).show();
			return;
		}

		String content = mSendEdit.getText().toString();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(BaseSummaryActivity.this, "评论内容为空!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		final String id = pu.getString("preference_user_id");
		MyLog.d("userId2:"+id);
		String useranth = pu.getString("preference_users_userauth");
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");

		// The follow is posted under mTopicId, so it must be set by now either by a subclass or by
		// showSummary.
		String jsonValue = FeedApi.getSendFollowJsonValue(mMenuId, mTopicId,
				id, content, useranth, null);
		Provider<Summary> pvd = new Provider<Summary>();
		pvd.setOnProvderListener(new ProviderListener<Summary>() {
			@Override
			public void onDataChanged(Summary result) {
				if (mIsDestroy) {
					return;
				}
				String followCountString="";
				if (result.getContent() != null) {
					followCountString = result.getContent().getFollowCount() + " 跟贴";
					// For the first comment on an item with no hot list, the list and adapter are
					// built from the response's hot follows.
					if (mHotFollowListItems == null) {
						initHotFollowData(result.getContent().getHotFollows());
					} else {
						// Prepends only the response's newest hot follow, then trims the list back
						// to five; for example 5 + 1 = 6 items loses the last one and enables the
						// more link.
						mHotFollowListItems.add(0, result.getContent()
								.getHotFollows()[0]);
						int size = mHotFollowListItems.size();
						if (size > 5) {
							mHotFollowListItems.remove(size - 1);
							// 添加更多评论
							mMoreCommentTv.setClickable(true);
							mMoreCommentTv.setText("更多评论  >>");
						}

						mHotFollowAdapter.notifyDataSetChanged();
					}
					// 滚动到最底部
					Handler handler = new Handler();
					// Posted so the scroll runs after the list has laid out its new row.
					handler.post(new Runnable() {
						@Override
						public void run() {
							mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
				if ("success".equals(result.getStatus())) {
					mSendEdit.setText("");
					Toast.makeText(BaseSummaryActivity.this,
							"评论成功，详情请点击右上角跟帖", Toast.LENGTH_SHORT)
							.show();

					// The counter text computed above is applied only on success, and never for
					// app type 2.
					if (mTvFollows != null && Constants.APP_TYPE!=2) {
						mTvFollows.setText(followCountString);
					}
					// The credit manager was given this activity as its listener at the start,
					// which leads to loadCreditAnim.
					if (Constants.APP_TYPE != 4)
						creditManager.sendAction("sendComment",
								BaseSummaryActivity.this);
					
				} else {
					Toast.makeText(BaseSummaryActivity.this,
							result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetStarted() {

				mSendingDialog.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if (mIsDestroy) {
					return;
				}
				mSendingDialog.dismiss();
				if (result.getStatus().equals("failure")) {
					Toast.makeText(BaseSummaryActivity.this,
							R.string.operater_error_check_net,
							Toast.LENGTH_SHORT).show();

				}
			}
		});
		pvd.get(mQueue, baseUrl, jsonValue, Summary.class);

		// Hides the keyboard as soon as the request is queued, before any response.
		UiUtil.hideSoftInput(this);
	}

/**
 * 删除回复
 * @param pos
 */
	private void deleteFollow(final int pos) {
	
		
		// Asks for confirmation first; the negative button does nothing, and only the positive one
		// sends the delete.
		UiUtil.getDialog(this, R.string.notice, R.string.notice_config_delete, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
               
				sendDeleteFollow(pos);

			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
			}
		}).show();
		
	}

	/**
	 * 发送删除回复请求
	 */
	
	private void  sendDeleteFollow(final int pos ) {
		
		// The response replaces the hot list wholesale with the server's current hot follows,
		// rather than removing just the one row.
		Provider<Summary> pd  = new Provider<Summary>();
		pd.setOnProvderListener(new ProviderListener<Summary>() {
			
			@Override
			public void onGetStarted() {
				
				mSendingDialog.show();

			}
			
			@Override
			public void onGetCompleted(ProviderResult result) {
				
				
				 if (Build.VERSION.SDK_INT >= 19) {
		                if (isDestroyed()) {
	                     return ;
						}
					} else if (mIsDestroy){
						 return ;
					}
				
				mSendingDialog.dismiss();
				
			}
			
			@Override
			public void onDataChanged(Summary data) {
				
				 if (Build.VERSION.SDK_INT >= 19) {
		                if (isDestroyed()) {
	                     return ;
						}
					} else if (mIsDestroy){
						 return ;
					}
				
				if(data.getStatus().equals("success")) {
					
					Toast.makeText(BaseSummaryActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
					if(mTvFollows != null&& Constants.APP_TYPE!=2) {
						mTvFollows.setText(data.getContent().getFollowCount()+" 跟贴");
					}
					mHotFollowListItems.clear();
					mHotFollowListItems.addAll(Arrays.asList(data.getContent().getHotFollows()));
					mHotFollowAdapter.notifyDataSetChanged();
					
					// Hides the whole hot-follow block once the server returns no follows.
					if(mHotFollowListItems.size() == 0) {
						mHotFollowLayout.setVisibility(View.GONE);
					}
					
					//默认只显示五条回复
					if (data.getContent().getFollowCount() <= 5) {
						mMoreCommentTv.setClickable(false);
						mMoreCommentTv.setText("");
					}
					
					
				} else {
					Toast.makeText(BaseSummaryActivity.this, R.string.delete_faliure, Toast.LENGTH_SHORT).show();

				}
			
			}
		});
		
		
		String url = ConfigManager.instance().getUrlById("th.jx.app");
        String jsonValue = null;
		// The follow id is read from the list at position pos when the request is built, and the
		// scope key is mItemId for app type 3 or mTopicId otherwise.
		if(Constants.APP_TYPE == 3) {
			jsonValue = FeedApi.getdeleteFollowJsonValue(mMenuId, mHotFollowListItems.get(pos).getId(), mItemId);
		} else{
			jsonValue = FeedApi.getdeleteFollowJsonValue(mMenuId, mHotFollowListItems.get(pos).getId(), mTopicId);
		}
		pd.get(mQueue, url, jsonValue, Summary.class);
		
	}
	
	/**
	 * Called once from initView with the content container; the subclass inflates its body into it
	 * and may call the visibility toggles.
	 */
	public abstract View addContentView(LayoutInflater inflater,
			ViewGroup container);
}

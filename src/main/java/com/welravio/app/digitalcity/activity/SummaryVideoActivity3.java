/*
 * Shows a video player above a paged list of episodes and runs in one of two modes, chosen by the
 * menu id passed in the intent. In "live" mode it loads a summary, starts the live stream and
 * fetches seven days of program guide with one request per day offset. Each response fills its own
 * list on one of seven pager pages; tapping a playable program switches the player to that
 * program's stream, and the turn-live button returns to the live stream. In "vod" mode it loads
 * pages of episodes into a single list, plays the first episode of page 0 and appends later pages
 * as the list end comes into view. Every request goes through the one Volley queue in mQueue, and
 * the shared fields path, title and type decide what play() opens and how clicks are resolved.
 */
package com.welravio.app.digitalcity.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neulion.media.control.AudioService;
import com.neulion.media.control.MediaControl;
import com.neulion.media.control.MediaLog;
import com.neulion.media.control.MediaRequest;
import com.neulion.media.control.MediaStrategy;
import com.neulion.media.control.impl.CommonVideoController;
import com.neulion.media.control.impl.CommonVideoView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.NotificationInstance;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.ConfigHelp;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.DeviceManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.summary.EpisodeItem;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.bean.summary.VideoEpisode;
import com.welravio.app.digitalcity.bean.video.Epg;
import com.welravio.app.digitalcity.bean.video.Program;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.ui.EpisodeItemView;
import com.welravio.app.digitalcity.ui.EpisodeItemView2;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.VolumnController;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SummaryVideoActivity3 extends BaseConfigActivity implements
		AdapterView.OnItemClickListener {
	public static final String EXTRA_VIDEO_REQUEST = "com.neulion.media.control.activity.NLVideoPlayerActivity.extra.VIDEO_REQUEST";

	/**
	 * When non-null, onStreamSelected plays this URL instead of the one it is given, though a
	 * non-empty mSpecilUrl still wins because it is applied afterwards.
	 */
	private static final String TEST_URL = null;
	/**
	 * When non-null, initComponent parses it into mMediaStrategy and hands that to the controller;
	 * while null, no strategy is set here.
	 */
	private static final String DEFAULT_PLAYER_STRATEGY = null;

	private CommonVideoController mController;

	private LoadingView mLoadingView;

	private View mContentView;

	private View mIntroductionView;

	private TextView mIntroductionTv;

	private ViewPager mPage;
	private TabPageIndicator mSlideIndicator;
	private MyViewPageAdapter mViewPageAdapter;
	/**
	 * Titles indexed by pager position; getPageTitle reads them by position, so there must be at
	 * least mPageCount entries.
	 */
	private List<String> mPageTitle;
	private View mDescView;
	private TextView mDescTextView;
	private View mEpisodeView;

	private PullToRefreshListView mEpisodeListView;
	private MyListAdapter<EpisodeItem> mListAdapter;
	private List<EpisodeItem> mEpisodeItems;

	private View mEpisodeDayBeforeYesterdayView;
	private ListView mEpisodeDayBeforeYesterdayListView;
	private MyListAdapter<EpisodeItem> mListAdapterDayBeforeYesterday;
	private List<EpisodeItem> mEpisodeItemsDayBeforeYesterday;

	private View mEpisodeDay1View;
	private ListView mEpisodeDay1ListView;
	private MyListAdapter<EpisodeItem> mListAdapterDay1;
	private List<EpisodeItem> mEpisodeItems1;

	private View mEpisodeDay2View;
	private ListView mEpisodeDay2ListView;
	private MyListAdapter<EpisodeItem> mListAdapterDay2;
	private List<EpisodeItem> mEpisodeItems2;

	private View mEpisodeDay3View;
	private ListView mEpisodeDay3ListView;
	private MyListAdapter<EpisodeItem> mListAdapterDay3;
	private List<EpisodeItem> mEpisodeItems3;

	private View mEpisodeDay4View;
	private ListView mEpisodeDay4ListView;
	private MyListAdapter<EpisodeItem> mListAdapterDay4;
	private List<EpisodeItem> mEpisodeItems4;

	private View mEpisodeYesterdayView;
	private ListView mEpisodeYesterdayListView;
	private MyListAdapter<EpisodeItem> mListAdapterYesterday;
	private List<EpisodeItem> mEpisodeItemsYesterday;

	private View mEpisodeTodayView;
	private ListView mEpisodeTodayListView;
	private MyListAdapter<EpisodeItem> mListAdapterToday;
	private List<EpisodeItem> mEpisodeItemsToday;

	private CommonVideoView mVideoView;

	private VolumnController mVolumnController;

	private TextView mBtTrunLive;

	private ImageView mBtShare;

	private LayoutHelper mHelper;

	/**
	 * Set when a configuration change arrives while the player is full screen, so the layout swap
	 * is postponed; mOnFullScreenChangedListener reapplies the layout on the next full-screen
	 * change.
	 */
	private boolean mRequestedChangeOrientation;

	/**
	 * Reused instance: it is cleaned before a strategy string is loaded into it and again in
	 * onDestroy.
	 */
	private final MediaStrategy mMediaStrategy = new MediaStrategy();

	/**
	 * URL that play() opens; it is set from the summary's live URL, from a tapped program or
	 * episode, or from mLiveUrl by the turn-live button.
	 */
	private String path = "";
	/**
	 * Content type taken from the summary; in vod mode it stays "", so the pager adapter and
	 * onItemClick take their non-live branches.
	 */
	private String type = "";
	private String title;
	private String summaryId = "";
	/**
	 * Expected to be "live" or "vod"; it also goes into the summary request body and the share
	 * call.
	 */
	private String mMenuId;
	/**
	 * When non-empty, this URL replaces every URL opened in onStreamSelected and the URL shared in
	 * onShare.
	 */
	private String mSpecilUrl;
	/**
	 * Gates the load-more listener; it is cleared when a later page reports "failure" or comes
	 * back with no items.
	 */
	private boolean hasMoreFlag = true;
	/**
	 * Pager page count: 1 until a summary with a non-null type arrives, then 7.
	 */
	private int mPageCount = 1;
	private ConfigHelp mConfigHelp;
	private RequestQueue mQueue;
	/**
	 * Weekday labels with index 0 for Sunday, so Calendar.DAY_OF_WEEK (1 = Sunday) minus one gives
	 * a day's label.
	 */
	private String[] week = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private final MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener = new MediaControl.OnFullScreenChangedListener() {
		@Override
		public void onFullScreenChanged(boolean fullScreen) {
			MyLog.d("play OnFullScreenChangedListener fullScreen="
					+ fullScreen + " mRequestedChangeOrientation="
					+ mRequestedChangeOrientation);
			// Only a postponed request is applied; setOrientation checks full screen again, so
			// while still full screen the flag simply stays set.
			if (mRequestedChangeOrientation) {
				setOrientation(getResources().getConfiguration());
			}
		}
	};

	/**
	 * Live stream URL kept so onTrunLiveClicked can return to it after a past program was chosen.
	 */
	private String mLiveUrl;

	/**
	 * URL of the episode last chosen in vod mode; onShare sends it.
	 */
	private String mCurVideoUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The player library's logs go through DemoMediaLogger with debugging on.
		MediaLog.setLogger(new DemoMediaLogger());
		MediaLog.setDebugging(true);
		// createInstance must run before getInstance on the next line.
		DeviceManager.createInstance(this);
		DeviceManager.getInstance().setScreenOrientation(this);
		setContentView(R.layout.summary_video_activity3);
		// Runs before initComponent, so mController is still null and the layout params for the
		// current orientation are applied at once.
		setOrientation(getResources().getConfiguration());

		mConfigHelp = new ConfigHelp(this);
		mConfigHelp.onCreate(savedInstanceState);
		// One queue per activity; every Provider request below is added to it, and onDestroy stops
		// it.
		mQueue = Volley.newRequestQueue(this);
		summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
		mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
		mSpecilUrl = getIntent().getStringExtra(Constants.INTENT_KEY_VIDEO_URL);

		// The views must exist before loading starts, because the request callbacks use
		// mLoadingView, mContentView, mPage and mSlideIndicator.
		initComponent();
		initPageView();

		mVolumnController = new VolumnController(this);
		// Called from onCreate on the UI thread, runOnUiThread runs this at once. "live" loads the
		// summary and "vod" loads page curPage, still 0 here; any other menu id loads nothing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mMenuId.equalsIgnoreCase("live")) {
					getSummary();
				} else if (mMenuId.equalsIgnoreCase("vod")) {
					getVideoEplisodeContent(summaryId, curPage);
				}
			}
		});

	}

	@Override
	protected void onStart() {
		// APP_TYPE 4 keeps its notification.
		if (Constants.APP_TYPE != 4) {
			NotificationInstance.getInstance(getApplicationContext())
					.cancelNotification();
		}
		// The background audio service is stopped while this screen is visible and restarted in
		// onStop.
		AudioService.stopService(getApplicationContext());
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mController != null) {
			// Advertisements follow the activity: they resume here and pause in onPause.
			mController.resumeAdvertisement();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mController != null) {
			mController.pauseAdvertisement();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mConfigHelp.onStop();
		AudioService.startService(getApplicationContext(), true);
	}

	@Override
	protected void onDestroy() {
		if (mController != null) {
			// Media is released before the controller reference is dropped below.
			mController.releaseMedia();
		}
		// The queue is cancelled and stopped, then nulled, so no get method may run after this
		// point.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		super.onDestroy();
		mMediaStrategy.clean();
		mHelper = null;
		path = null;
		type = null;
		summaryId = null;
		mMenuId = null;
		mController = null;
		mLoadingView = null;
		mContentView = null;
		mIntroductionView = null;
		mIntroductionTv = null;
		mDescView = null;
		mDescTextView = null;
		mPage = null;
		mSlideIndicator = null;
		mViewPageAdapter = null;
		mPageTitle = null;
		mEpisodeView = null;
		mEpisodeListView = null;
		mListAdapter = null;
		mEpisodeItems = null;
		mEpisodeDayBeforeYesterdayView = null;
		mEpisodeDayBeforeYesterdayListView = null;
		mListAdapterDayBeforeYesterday = null;
		mEpisodeItemsDayBeforeYesterday = null;

		mEpisodeItems1 = null;
		mEpisodeItems2 = null;
		mEpisodeItems3 = null;
		mEpisodeItems4 = null;
		mEpisodeYesterdayView = null;
		mEpisodeYesterdayListView = null;
		mListAdapterYesterday = null;
		mEpisodeItemsYesterday = null;
		mEpisodeTodayView = null;
		mEpisodeTodayListView = null;
		mListAdapterToday = null;
		mEpisodeItemsToday = null;
		mVolumnController = null;
		mBtTrunLive = null;
		mBtShare = null;
		mCurVideoUrl = null;
		mVideoView = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Forwards state to ConfigHelp, paired with its onCreate call that receives the saved
		// bundle.
		mConfigHelp.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	private void initComponent() {
		final View videoView = findViewById(R.id.d_video_view);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoView
				.getLayoutParams();
		// Gives a 16:9 height from the screen width, e.g. 1080 px wide gives 1080 * 9 / 16 = 607
		// after integer division.
		param.height = DeviceUtil.getSreenWidth(this) * 9 / 16;
		videoView.setLayoutParams(param);

		final CommonVideoController controller = (CommonVideoController) this
				.findViewById(R.id.d_video_controller);

		controller
				.setOnCompletionListener(new MediaControl.OnCompletionListener() {
					@Override
					public void onCompletion() {
						// At the end of playback the player leaves full screen and keeps its
						// control bar showing.
						if (mController != null) {
							mController.setFullScreen(false);
							mController.setKeepControlBar(true);
						}
					}
				});

		controller.setOnPreparedListener(new MediaControl.OnPreparedListener() {
			@Override
			public void onPrepared() {
				mController.setKeepControlBar(false);
				mController.hideControlBar();
			}
		});

		if (DEFAULT_PLAYER_STRATEGY != null) {
			final MediaStrategy strategy = mMediaStrategy;
			// Cleared before parsing so that no earlier settings carry over into the new strategy.
			strategy.clean();
			strategy.fromString(DEFAULT_PLAYER_STRATEGY);
			controller.setMediaStrategy(strategy);
		}

		controller.setOnFullScreenChangedListener(mOnFullScreenChangedListener);
		this.mController = controller;
		controller
				.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {

					// Vertical drags on the controller show the volume overlay, scaled by 100 as
					// in onKeyDown.
					@Override
					public void onScrollVertically(float percent, int value) {
						MyLog.d("testuser", "percent=" + percent + " value="
								+ value);
						if (mVolumnController != null) {
							mVolumnController.show(percent * 100);
						}
					}
				});
		// The same view that was resized at the top of this method, kept as CommonVideoView so
		// setFullScreenOnLandscape can be called on it.
		mVideoView = (CommonVideoView) this.findViewById(R.id.d_video_view);
		mBtShare = (ImageView) this
				.findViewById(R.id.id_summary_video_share);
		mLoadingView = (LoadingView) findViewById(R.id.id_content_loading_view);
		mContentView = findViewById(R.id.id_summary_video_content_view);
		mBtTrunLive = (TextView) findViewById(R.id.id_summary_video_trunlive_bt);
		mIntroductionView = findViewById(R.id.id_content_introduction_view);
		mIntroductionTv = (TextView) findViewById(R.id.id_content_introduction_tv);
	}

	private void initPageView() {
		mPage = (ViewPager) findViewById(R.id.pager);
		mSlideIndicator = (TabPageIndicator) this.findViewById(R.id.indicator);
	}

	/**
	 * Builds the single episode page for vod mode; dealVideoEplisode calls it only for page 0, and
	 * each call creates a fresh list, adapter and pager adapter.
	 */
	private void initVideoPageView() {
		mPageTitle = new ArrayList<String>();
		mPageTitle.add(getResources().getString(R.string.episode));

		mDescView = LayoutInflater.from(this).inflate(
				R.layout.episode_desc_view, null);
		mDescTextView = (TextView) mDescView.findViewById(R.id.textView1);

		mEpisodeView = LayoutInflater.from(this).inflate(
				R.layout.episode_list_view_2, null);
		mEpisodeListView = (PullToRefreshListView) mEpisodeView
				.findViewById(R.id.listView1);
		// Later pages are appended to this same list, which the adapter shows, so it is only ever
		// cleared and refilled, never replaced.
		mEpisodeItems = new ArrayList<EpisodeItem>();
		mListAdapter = new MyListAdapter<EpisodeItem>(this,
				EpisodeItemView2.class, mEpisodeItems);
		mEpisodeListView.setAdapter(mListAdapter);
		mEpisodeListView.setOnItemClickListener(this);

		mViewPageAdapter = new MyViewPageAdapter();
		mPage.setAdapter(mViewPageAdapter);
		mSlideIndicator.setViewPager(mPage);
		mSlideIndicator.setCurrentItem(0);
		mSlideIndicator.notifyDataSetChanged();
		// Pull gestures are off; more pages are loaded only by the last-item listener below.
		mEpisodeListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mEpisodeListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// 增加上拉加载更多
						if (hasMoreFlag) {
							// curPage holds the page number the server last reported, so after
							// page 0 arrives, reaching the bottom requests page 1.
							getVideoEplisodeContent(summaryId, curPage + 1);
						}
					}
				});
	}

	/**
	 * Builds titles, views and lists for the seven live pages, in pager order for day offsets -6
	 * through 0.
	 */
	private void initLivePageView() {
		Date date = new java.util.Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// Each title index is (day - 1 + offset) folded into 0..6 with a single +7. For example,
		// on Wednesday day = 4: 4-7 = -3 gives 4 (Thursday, six days back), then 5 and 6, and 4-4
		// = 0 gives Sunday, three days back.
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		mPageTitle = new ArrayList<String>();
		int index = day - 7;
		if (index < 0) {
			index = index + 7;
		}
		mPageTitle.add(week[index]);
		index = day - 6;
		if (index < 0) {
			index = index + 7;
		}
		mPageTitle.add(week[index]);
		index = day - 5;
		if (index < 0) {
			index = index + 7;
		}
		mPageTitle.add(week[index]);
		index = day - 4;
		if (index < 0) {
			index = index + 7;
		}
		mPageTitle.add(week[index]);
		// The last three pages use relative labels (day before yesterday, yesterday, today)
		// instead of weekday names.
		mPageTitle.add("前天");
		mPageTitle.add("昨天");
		mPageTitle.add("今天");

		// Each day gets its own inflated view, list and MyEpiosdeListAdapter; all of them share
		// this activity as click listener, and onItemClick picks the list by pager position.
		mEpisodeDay1View = LayoutInflater.from(this).inflate(
				R.layout.episode_list_view, null);
		mEpisodeDay1ListView = (ListView) mEpisodeDay1View
				.findViewById(R.id.listView1);
		mEpisodeItems1 = new ArrayList<EpisodeItem>();
		mListAdapterDay1 = new MyEpiosdeListAdapter(this, EpisodeItemView.class,
				mEpisodeItems1);
		mEpisodeDay1ListView.setAdapter(mListAdapterDay1);
		mEpisodeDay1ListView.setOnItemClickListener(this);

		mEpisodeDay2View = LayoutInflater.from(this).inflate(
				R.layout.episode_list_view, null);
		mEpisodeDay2ListView = (ListView) mEpisodeDay2View
				.findViewById(R.id.listView1);
		mEpisodeItems2 = new ArrayList<EpisodeItem>();
		mListAdapterDay2 = new MyEpiosdeListAdapter(this, EpisodeItemView.class,
				mEpisodeItems2);
		mEpisodeDay2ListView.setAdapter(mListAdapterDay2);
		mEpisodeDay2ListView.setOnItemClickListener(this);

		mEpisodeDay3View = LayoutInflater.from(this).inflate(
				R.layout.episode_list_view, null);
		mEpisodeDay3ListView = (ListView) mEpisodeDay3View
				.findViewById(R.id.listView1);
		mEpisodeItems3 = new ArrayList<EpisodeItem>();
		mListAdapterDay3 = new MyEpiosdeListAdapter(this, EpisodeItemView.class,
				mEpisodeItems3);
		mEpisodeDay3ListView.setAdapter(mListAdapterDay3);
		mEpisodeDay3ListView.setOnItemClickListener(this);

		mEpisodeDay4View = LayoutInflater.from(this).inflate(
				R.layout.episode_list_view, null);
		mEpisodeDay4ListView = (ListView) mEpisodeDay4View
				.findViewById(R.id.listView1);
		mEpisodeItems4 = new ArrayList<EpisodeItem>();
		mListAdapterDay4 = new MyEpiosdeListAdapter(this, EpisodeItemView.class,
				mEpisodeItems4);
		mEpisodeDay4ListView.setAdapter(mListAdapterDay4);
		mEpisodeDay4ListView.setOnItemClickListener(this);

		mEpisodeDayBeforeYesterdayView = LayoutInflater.from(this).inflate(
				R.layout.episode_list_view, null);
		mEpisodeDayBeforeYesterdayListView = (ListView) mEpisodeDayBeforeYesterdayView
				.findViewById(R.id.listView1);
		mEpisodeItemsDayBeforeYesterday = new ArrayList<EpisodeItem>();
		mListAdapterDayBeforeYesterday = new MyEpiosdeListAdapter(this,
				EpisodeItemView.class, mEpisodeItemsDayBeforeYesterday);
		mEpisodeDayBeforeYesterdayListView.setAdapter(mListAdapterDayBeforeYesterday);
		mEpisodeDayBeforeYesterdayListView.setOnItemClickListener(this);

		mEpisodeYesterdayView = LayoutInflater.from(this).inflate(
				R.layout.episode_list_view, null);
		mEpisodeYesterdayListView = (ListView) mEpisodeYesterdayView
				.findViewById(R.id.listView1);
		mEpisodeItemsYesterday = new ArrayList<EpisodeItem>();
		mListAdapterYesterday = new MyEpiosdeListAdapter(this, EpisodeItemView.class,
				mEpisodeItemsYesterday);
		mEpisodeYesterdayListView.setAdapter(mListAdapterYesterday);
		mEpisodeYesterdayListView.setOnItemClickListener(this);

		mEpisodeTodayView = LayoutInflater.from(this).inflate(
				R.layout.episode_list_view, null);
		mEpisodeTodayListView = (ListView) mEpisodeTodayView
				.findViewById(R.id.listView1);
		mEpisodeItemsToday = new ArrayList<EpisodeItem>();
		mListAdapterToday = new MyEpiosdeListAdapter(this,
				EpisodeItemView.class, mEpisodeItemsToday);
		mEpisodeTodayListView.setAdapter(mListAdapterToday);
		mEpisodeTodayListView.setOnItemClickListener(this);

		// The selection of page 1 made here is overridden when dealSummary selects page 6 right
		// after this method returns.
		mViewPageAdapter = new MyViewPageAdapter();
		mPage.setAdapter(mViewPageAdapter);
		mSlideIndicator.setViewPager(mPage);
		mSlideIndicator.setCurrentItem(1);
		mSlideIndicator.notifyDataSetChanged();
	}

	/**
	 * Rows whose item is not playable are reported as disabled, so the ListView does not deliver
	 * clicks for them.
	 */
	class MyEpiosdeListAdapter extends MyListAdapter<EpisodeItem> {

		public MyEpiosdeListAdapter(
				Context context,
				Class<? extends BaseViewGroup<EpisodeItem>> itemViewClazz,
				List<EpisodeItem> list) {
			super(context, itemViewClazz, list);
		}

		@Override
		public boolean isEnabled(int position) {
			// Reads the adapter's backing list by position; position must lie within that list.
			EpisodeItem item = this.mList.get(position);
			return item.isPlay();
		}

	}

	/**
	 * Hands out the prebuilt views instead of creating them. In live mode positions 0..6 map to
	 * the seven day views; otherwise only position 0 maps to mEpisodeView, and any other position
	 * gets null.
	 */
	class MyViewPageAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// type is read on every call, so the adapter follows whichever mode the loaded data
			// set.
			if (type.equals("live")) {
				if (position == 0) {
					container.addView(mEpisodeDay1View);
					return mEpisodeDay1View;
				} else if (position == 1) {
					container.addView(mEpisodeDay2View);
					return mEpisodeDay2View;
				} else if (position == 2) {
					container.addView(mEpisodeDay3View);
					return mEpisodeDay3View;
				} else if (position == 3) {
					container.addView(mEpisodeDay4View);
					return mEpisodeDay4View;
				} else if (position == 4) {
					container.addView(mEpisodeDayBeforeYesterdayView);
					return mEpisodeDayBeforeYesterdayView;
				} else if (position == 5) {
					container.addView(mEpisodeYesterdayView);
					return mEpisodeYesterdayView;
				} else if (position == 6) {
					container.addView(mEpisodeTodayView);
					return mEpisodeTodayView;
				}
			} else {
				if (position == 0) {
					container.addView(mEpisodeView);
					return mEpisodeView;
				}
			}

			return null;
		}

		@Override
		public int getCount() {
			// Must not exceed the number of views and titles that exist for the current mode.
			return mPageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's view is also its key object, as instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// mPageTitle must hold an entry for every position up to getCount.
			return mPageTitle.get(position);
		}

	}

	@Override
	public void onConfigurationChanged(final Configuration configuration) {
		super.onConfigurationChanged(configuration);
		MyLog.d("play onConfigurationChanged...");
		setOrientation(configuration);
	}

	@Override
	public void onBackPressed() {
		// Back first exits full screen; only when the player is not full screen does it leave the
		// activity.
		if (mController != null && mController.isFullScreen()) {
			mController.setFullScreen(false);
		} else {
			super.onBackPressed();
		}
	}

	public void onBackClicked(View v) {
		finish();
	}

	public void onTrunLiveClicked(View v) {
		// Acts only when the live URL and the current path are both non-empty and differ, that is,
		// while a past program is playing.
		if (!TextUtils.isEmpty(mLiveUrl) && !TextUtils.isEmpty(path)
				&& !mLiveUrl.equals(path)) {
			mEpisodeYesterdayListView.setItemChecked(-1, true);
			mEpisodeTodayListView.setItemChecked(-1, true);
			mEpisodeDayBeforeYesterdayListView.setItemChecked(-1, true);
			// path is pointed back at the live stream and the button is hidden before play()
			// reopens it.
			path = mLiveUrl;
			mBtTrunLive.setVisibility(View.GONE);
			play();
		}
	}

	/**
	 * Loads the summary once; the listener drives the loading view, and only a response with
	 * status "success" reaches dealSummary.
	 */
	private void getSummary() {
		Provider<Summary> provider = new Provider<Summary>();
		provider.setOnProvderListener(new ProviderListener<Summary>() {
			@Override
			public void onGetStarted() {
				// Loading status codes in this file: 1 on start, 2 for "no_data", 3 for
				// "net_error" and 0 on success; content stays hidden until success.
				mLoadingView.setStatus(1);
				mContentView.setVisibility(View.GONE);
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if (result.getMessage().equals("no_data")) {
					mLoadingView.setStatus(2);
				} else if (result.getMessage().equals("net_error")) {
					mLoadingView.setStatus(3);
				} else {
					mLoadingView.setStatus(0);
					mContentView.setVisibility(View.VISIBLE);
					mBtTrunLive.setVisibility(View.GONE);
				}
			}

			@Override
			public void onDataChanged(Summary data) {
				if (data.getStatus().equals("success")) {
					dealSummary(data);
				}
			}
		});

		// The URL comes from the config id plus the summary id; the request body carries the menu
		// id and summary id.
		String baseUrl = ConfigManager.instance().getUrlById(
				"th.jx.feed.summary");
		provider.get(mQueue, FeedApi.getSummaryUrl(baseUrl, summaryId),
				FeedApi.getSummaryJsonValue(mMenuId, summaryId), Summary.class);
	}

	/**
	 * Only the "live" type builds pages here. initLivePageView runs before setCurrentItem(6)
	 * because it creates the pager adapter, and the stream starts before the guide requests so
	 * playback does not wait for them.
	 */
	private void dealSummary(Summary data) {
		if (data.getContent() != null) {
			title = data.getContent().getTitle();
			type = data.getContent().getType();
			if (type == null) {
				return;
			}
			// Set for any non-null type, before the live check.
			mPageCount = 7;
			if (type.equals("live")) {
				initLivePageView();
				mSlideIndicator.setCurrentItem(6);
				path = data.getContent().getVideoUrl();
				mLiveUrl = path;
				play();
				String channel = data.getContent().getChannel();
				getAllEPG(channel, data.getContent().getVideoUrl());
				mBtTrunLive.setVisibility(View.GONE);
				mIntroductionTv.setText(data.getContent().getSummary());
			}
		}

	}

	/**
	 * Seven independent requests for offsets -6 through 0, one per pager page; their responses may
	 * arrive in any order.
	 */
	private void getAllEPG(String channel, String liveUrl) {
		getEPG(channel, -6, liveUrl);
		getEPG(channel, -5, liveUrl);
		getEPG(channel, -4, liveUrl);
		getEPG(channel, -3, liveUrl);
		getEPG(channel, -2, liveUrl);
		getEPG(channel, -1, liveUrl);
		getEPG(channel, 0, liveUrl);
	}

	private void getEPG(String channel, final int day, final String liveUrl) {
		Provider<Epg> provider = new Provider<Epg>();
		provider.setOnProvderListener(new ProviderListener<Epg>() {
			@Override
			public void onGetStarted() {
				// Each of the seven requests sets the loading status on start, and any one that
				// succeeds clears it and shows the content.
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				// A guide that fails or has no data reveals the introduction view, whose text
				// dealSummary sets.
				if (result.getMessage().equals("no_data")) {
					mIntroductionView.setVisibility(View.VISIBLE);
				} else if (result.getMessage().equals("net_error")) {
					mIntroductionView.setVisibility(View.VISIBLE);
				} else {
					mLoadingView.setStatus(0);
					mContentView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onDataChanged(Epg data) {
				if (data != null) {
					dealEpg(data, day, liveUrl);
				} else {
					MyLog.d("Get EPG error = null");
				}
			}
		});
		String baseUrl = ConfigManager.instance().getUrlById(
				"th.jx.feed.content");
		provider.get(mQueue, baseUrl, FeedApi.getEpgJsonValue(channel, day),
				Epg.class);
	}

	/**
	 * A response with no programs array shows the introduction and leaves every day list
	 * untouched.
	 */
	private void dealEpg(Epg data, int day, String liveUrl) {
		if (data.getPrograms() == null) {
			mIntroductionView.setVisibility(View.VISIBLE);
			return;
		}
		// Each day offset owns one list: -6..-3 fill Day1..Day4, -2 fills DayBeforeYesterday,
		// -1 fills Yesterday and 0 fills Today. This matches pager positions 0..6 and the switch in
		// onItemClick. Responses may arrive in any order, since each one touches only its own
		// list.
		if (day == -6) {
			mEpisodeItems1.clear();
			// After the check above, programs is non-null here, so only a non-empty array is
			// converted; for an empty one the list stays cleared.
			if (data.getPrograms() == null || data.getPrograms().length > 0) {
				mEpisodeItems1.addAll(pragramToEplisode(data.getPrograms(),
						liveUrl));
				mListAdapterDay1.notifyDataSetChanged();
			}
		} else if (day == -5) {
			mEpisodeItems2.clear();
			if (data.getPrograms() == null || data.getPrograms().length > 0) {
				mEpisodeItems2.addAll(pragramToEplisode(data.getPrograms(),
						liveUrl));
				mListAdapterDay2.notifyDataSetChanged();
			}
		} else if (day == -4) {
			mEpisodeItems3.clear();
			if (data.getPrograms() == null || data.getPrograms().length > 0) {
				mEpisodeItems3.addAll(pragramToEplisode(data.getPrograms(),
						liveUrl));
				mListAdapterDay3.notifyDataSetChanged();
			}
		} else if (day == -3) {
			mEpisodeItems4.clear();
			if (data.getPrograms() == null || data.getPrograms().length > 0) {
				mEpisodeItems4.addAll(pragramToEplisode(data.getPrograms(),
						liveUrl));
				mListAdapterDay4.notifyDataSetChanged();
			}
		} else if (day == -2) {
			mEpisodeItemsDayBeforeYesterday.clear();
			if (data.getPrograms() == null || data.getPrograms().length > 0) {
				mEpisodeItemsDayBeforeYesterday.addAll(pragramToEplisode(
						data.getPrograms(), liveUrl));
				mListAdapterDayBeforeYesterday.notifyDataSetChanged();
			}
		} else if (day == -1) {
			// Yesterday and today are converted without an emptiness test; an empty array simply
			// yields an empty list.
			mEpisodeItemsYesterday.clear();
			mEpisodeItemsYesterday.addAll(pragramToEplisode(data.getPrograms(),
					liveUrl));
			mListAdapterYesterday.notifyDataSetChanged();
		} else if (day == 0) {
			mEpisodeItemsToday.clear();
			mEpisodeItemsToday.addAll(pragramToEplisode(data.getPrograms(),
					liveUrl));
			mListAdapterToday.notifyDataSetChanged();
			// Today's guide also turns on full screen when the device is turned to landscape.
			mVideoView.setFullScreenOnLandscape(true);
		}
	}

	/**
	 * Turns guide programs into list items carrying name, start time, playable flag and a URL;
	 * programs must be non-null.
	 */
	private List<EpisodeItem> pragramToEplisode(Program[] programs,
			String liveUrl) {
		List<EpisodeItem> items = new ArrayList<EpisodeItem>();
		for (Program p : programs) {
			EpisodeItem item = new EpisodeItem();
			item.setSubtitle(p.getName());
			String ppt = p.getPpt();
			if (liveUrl != null && ppt != null) {
				// The program URL is the live URL with every ".m3u8" replaced by ppt, e.g.
				// ".../ch.m3u8" with ppt "X" becomes ".../chX"; if either value is null, this step
				// sets no URL.
				item.setVideoUrl(liveUrl.replace(".m3u8", ppt));
			}
			// APP_TYPE 3 uses the program's own URL, overriding the derived one.
			if (Constants.APP_TYPE == 3) {
				item.setVideoUrl(p.getVideoUrl());
			}
			// Keeps the second space-separated token of the start value, e.g. "D 20:30:00" gives
			// "20:30:00"; a start value without a space throws at index 1.
			item.setTime(p.getStart().split(" ")[1]);
			item.setPlay(p.isPlay());
			items.add(item);
		}
		return items;
	}

	/**
	 * Opens whatever path holds, so callers set path and title first.
	 */
	private void play() {
		onStreamSelected(path);
	}

	/**
	 * URL priority: TEST_URL when non-null, then a non-empty mSpecilUrl over everything; the title
	 * text comes from the title field and the description is cleared.
	 */
	public void onStreamSelected(String url) {
		final CommonVideoController controller = mController;
		if (controller != null) {
			controller.setKeepControlBar(false);
			if (TEST_URL != null)
				url = TEST_URL;
			final CommonVideoController.CommonTextsEditor editor = controller
					.editTexts();
			editor.setTitleText(title);
			editor.setDescriptionText(null);
			editor.commit();

			MyLog.d("play url=" + url);
			// Applied after the log line, so the logged URL can differ from the one opened.
			if (mSpecilUrl != null && mSpecilUrl.length() > 0) {
				url = mSpecilUrl;
			}
			final MediaRequest request = new MediaRequest(url);
			controller.openMedia(request);
		}
	}

	/**
	 * While full screen, the layout change is only recorded; otherwise the player and content
	 * views get the landscape or portrait params from LayoutHelper.
	 */
	private void setOrientation(final Configuration configuration) {
		if (mController != null && mController.isFullScreen()) {
			mRequestedChangeOrientation = true;
		} else {
			mRequestedChangeOrientation = false;
			final View player = findViewById(R.id.d_player);
			final View content = findViewById(R.id.d_content);

			if (player != null && content != null) {
				LayoutHelper helper = mHelper;
				// LayoutHelper is built once, on first use, and reused for every later orientation
				// change.
				if (helper == null) {
					mHelper = helper = new LayoutHelper(getResources());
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
	}

	/**
	 * Resolves the tapped item for the current mode, sets path and title, then plays.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EpisodeItem item = null;
		if (type.equals("live")) {
			// The list is chosen by the current pager page, not by parent, so the page numbering
			// must match the day mapping in dealEpg.
			int index = mPage.getCurrentItem();
			switch (index) {
			case 0:
				item = mEpisodeItems1.get(position);
				break;
			case 1:
				item = mEpisodeItems2.get(position);
				break;
			case 2:
				item = mEpisodeItems3.get(position);
				break;
			case 3:
				item = mEpisodeItems4.get(position);
				break;
			case 4:
				item = mEpisodeItemsDayBeforeYesterday.get(position);
				break;
			case 5:
				item = mEpisodeItemsYesterday.get(position);
				break;
			case 6:
				item = mEpisodeItemsToday.get(position);
				break;
			}
			if (item == null)
				return;
			// A program that is not playable only shows a toast and leaves the player as it is.
			if (!item.isPlay()) {
				Toast.makeText(this, "节目时间未到，请等候!", Toast.LENGTH_SHORT).show();
				return;
			}
			path = item.getVideoUrl();
			// Shows the turn-live button, since a past program is now playing.
			mBtTrunLive.setVisibility(View.VISIBLE);
		} else if (type.equals("tmc")) {
			item = mEpisodeItems.get(position);
			if (item == null)
				return;
			path = item.getVideoUrl();
		} else {
			// The pull-to-refresh list counts its header views in position, so they are
			// subtracted; dealVideoEplisode passes headCount itself, which resolves to index 0.
			int headCount = mEpisodeListView.getRefreshableView()
					.getHeaderViewsCount();
			item = mEpisodeItems.get(position - headCount);
			if (item == null)
				return;
			ConfigManager.instance().getUrlById("th.jx.feed.video");
			path = item.getVideoUrl();
			mCurVideoUrl = item.getVideoUrl();
			mBtShare.setVisibility(View.VISIBLE);
		}
		title = item.getSubtitle();
		// play runs 50 ms later through mContentView's message queue, after path and title have
		// been set.
		mContentView.postDelayed(new Runnable() {
			public void run() {
				play();
			}
		}, 50);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Volume moves in steps of 0.1, e.g. 0.5 becomes 0.6 and the overlay shows 60; returning
		// true keeps these keys from reaching super.onKeyDown.
		float percent = mController.getVolumePercent();
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP: {
			percent += 0.1;
			mVolumnController.show(percent * 100);
			mController.setVolumePercent(percent);
		}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			percent -= 0.1;
			mVolumnController.show(percent * 100);
			mController.setVolumePercent(percent);
		}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Total page count reported by the latest episode response.
	 */
	private int totalPage = 0;

	/**
	 * Last page number reported by the server; 0 before any response, so the first request asks
	 * for page 0.
	 */
	private int curPage = 0;

	/**
	 * Only page 0 drives the full-screen loading view; later pages affect only hasMoreFlag, when
	 * the result status is "failure".
	 */
	private void getVideoEplisodeContent(String id, final int page) {
		Provider<VideoEpisode> provider = new Provider<VideoEpisode>();
		provider.setOnProvderListener(new ProviderListener<VideoEpisode>() {
			@Override
			public void onGetStarted() {
				if (page == 0) {
					mLoadingView.setStatus(1);
					mContentView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if (page == 0) {
					if (result.getMessage().equals("no_data")) {
						mLoadingView.setStatus(2);
					} else if (result.getMessage().equals("net_error")) {
						mLoadingView.setStatus(3);
					} else {
						mLoadingView.setStatus(0);
						mContentView.setVisibility(View.VISIBLE);
					}
				} else {
					if (result.getStatus().equals("failure")) {
						hasMoreFlag = false;
					}
				}
			}

			@Override
			public void onDataChanged(VideoEpisode data) {
				if (data.getStatus().equals("success")) {
					dealVideoEplisode(data);
				}
			}
		});
		// Same config id as the guide requests; the JSON body built from id and page selects the
		// episode list.
		String url = ConfigManager.instance().getUrlById(
				"th.jx.feed.content");
		String jsonValue = FeedApi.getVideoContentJsonValue(id, page);
		provider.get(mQueue, url, jsonValue, VideoEpisode.class);
	}

	/**
	 * Page 0 builds the page, fills the list and auto-plays the first episode; any other page is
	 * appended.
	 */
	private void dealVideoEplisode(VideoEpisode data) {
		if (data.getContent() != null) {
			mVideoView.setFullScreenOnLandscape(true);
			// curPage comes from the server, so the next load-more asks for the server's page plus
			// one.
			curPage = data.getCurrentPage();
			totalPage = data.getTotalPage();
			if (curPage == 0) {
				// The pager has to be built first, because mEpisodeItems and mListAdapter are
				// created inside initVideoPageView.
				initVideoPageView();
				mViewPageAdapter.notifyDataSetChanged();
				mSlideIndicator.notifyDataSetChanged();

				mEpisodeItems.clear();
				mEpisodeItems.addAll(covertToEpisode(data.getContent()
						.getItems()));
				if (mEpisodeItems != null && mEpisodeItems.size() > 0) {
					mListAdapter.notifyDataSetChanged();
					mSlideIndicator.setCurrentItem(0);
					int headCount = mEpisodeListView.getRefreshableView()
							.getHeaderViewsCount();

					// Auto-selects the first episode: position headCount maps to index 0, and the
					// null view and id 3 are not read by onItemClick.
					onItemClick(mEpisodeListView.getRefreshableView(), null,
							headCount, 3);
					mEpisodeListView.getRefreshableView().setItemChecked(
							headCount, true);
					mBtTrunLive.setVisibility(View.GONE);
					// The credit action is sent for every APP_TYPE except 4 and 6.
					if (Constants.APP_TYPE != 4
							&& Constants.APP_TYPE != 6) {
						CreditManager.getInstance().sendAction(
								"playVideo", this);
					}
				}
			} else {
				List<EpisodeItem> items = covertToEpisode(data.getContent()
						.getItems());
				if (items != null && items.size() > 0) {
					mEpisodeItems.addAll(items);
					mListAdapter.notifyDataSetChanged();
				} else {
					// An empty later page stops further loads.
					hasMoreFlag = false;
				}
			}

		}
	}

	/**
	 * Copies id, title and URL from each content item; items must be non-null.
	 */
	private List<EpisodeItem> covertToEpisode(ContentItem[] items) {
		List<EpisodeItem> episodes = new ArrayList<EpisodeItem>();
		for (ContentItem item : items) {
			EpisodeItem episode = new EpisodeItem();
			episode.setId(item.getId());
			episode.setSubtitle(item.getTitle());
			episode.setVideoUrl(item.getVideoUrl());
			episodes.add(episode);
		}
		return episodes;
	}

	/**
	 * 分享
	 */
	public void onShare(View view) {
		// The special URL, when set, is also what gets shared.
		if (mSpecilUrl != null && mSpecilUrl.length() > 0) {
			mCurVideoUrl = mSpecilUrl;
		}
		MyLog.d("title:" + title + " menuid:" + mMenuId + " videoUrl:"
				+ mCurVideoUrl);
		ShareCommon.getInstance().showVideoShare(this, title, mMenuId,
				mCurVideoUrl, null);
	}

	/**
	 * Holds the two layouts: in landscape, content has a fixed width with the player filling the
	 * space to its right; in portrait, the player has a fixed height with content below it. The 1
	 * px margins leave a gap between the two views.
	 */
	private static class LayoutHelper {

		final RelativeLayout.LayoutParams landPlayer = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		final RelativeLayout.LayoutParams landContent;
		final RelativeLayout.LayoutParams portPlayer;
		final RelativeLayout.LayoutParams portContent;

		LayoutHelper(final Resources res) {
			landPlayer.addRule(RelativeLayout.RIGHT_OF, R.id.d_content);

			landContent = new RelativeLayout.LayoutParams(
					res.getDimensionPixelSize(R.dimen.d_land_content_width),
					ViewGroup.LayoutParams.MATCH_PARENT);
			landContent.rightMargin = 1;

			portPlayer = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					res.getDimensionPixelSize(R.dimen.d_port_player_height));
			portPlayer.bottomMargin = 1;

			portContent = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			portContent.addRule(RelativeLayout.BELOW, R.id.d_player);
		}

	}

	/**
	 * Sends every level to android.util.Log under one fixed tag, ignoring the tag argument, and
	 * reports itself as always enabled.
	 */
	private static class DemoMediaLogger implements MediaLog.MediaLogger {
		private static final String TAG = "NeuPlayer";

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public void i(final String tag, final CharSequence message) {
			Log.i(TAG, message.toString());
		}

		@Override
		public void d(final String tag, final CharSequence message) {
			Log.d(TAG, message.toString());
		}

		@Override
		public void e(final String tag, final CharSequence message) {
			Log.e(TAG, message.toString());
		}
	}

}

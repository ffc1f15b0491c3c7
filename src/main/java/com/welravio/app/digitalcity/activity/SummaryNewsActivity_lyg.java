/*
 * Shows one feed item: title, date, author, source link, an HTML body in a WebView, a lead image
 * or video, and optionally a vote list or a baoming block. addContentView inflates the layout and
 * wires the views. showSummary fills them from the Summary, branching on Constants.APP_TYPE, the
 * menu id and the content type, and ends by passing the data to super.showSummary. Vote and
 * baoming state are kept per user and per summary under preference keys that onCreate reads and
 * sendVote writes. Taps go through onClick to video playback, the image browser or vote
 * submission, and the neulion video controller exists only when the item has a video URL.
 */
package com.welravio.app.digitalcity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.neulion.media.control.AudioService;
import com.neulion.media.control.MediaControl;
import com.neulion.media.control.MediaLog;
import com.neulion.media.control.MediaRequest;
import com.neulion.media.control.MediaStrategy;
import com.neulion.media.control.impl.CommonVideoController;
import com.neulion.media.control.impl.CommonVideoView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.NotificationInstance;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.Base64Coder;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.DeviceManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseSummaryActivity_lyg;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.summary.Item;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.bean.summary.Vote;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.Util;
import com.welravio.app.digitalcity.ui.VoteItemView;
import com.welravio.app.digitalcity.ui.VoteItemView2;
import com.welravio.app.digitalcity.widget.MyFixedListView;
import com.welravio.app.digitalcity.widget.VolumnController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class SummaryNewsActivity_lyg extends BaseSummaryActivity_lyg {
    private static final String DEFAULT_PLAYER_STRATEGY = null;
	private TextView mTitleTV;
	private TextView mDateTV;
	private TextView mOriginTV;
	private TextView mOriginUrlTV;
	private WebView mSummaryWV;
	private NetworkImageView mImageView;
	private int mImageUrlsSize = 0;
	/**
	 * Filled by setContentImage from the content's image URLs and passed whole to
	 * ImageBrowerActivity when the image is tapped and there is no video.
	 */
	private String[] mImageUrls = null;
	private ImageView mImageIcon;
	private ImageView mImagePlayIcon;
	private TextView mVoteTitle;
	private Button mVoteSubmmit;
	private Button mBaomingBt;
	private TextView mBaomingTv;
	private View mBaomingGroup;
	private boolean mBaomingStatus=false;//报名状态，初始化为false
	private int mCurBaomingCount=0;
	/**
	 * Set in showSummary before the content-type switch calls setContentImage, because
	 * setContentImage and onClick both choose their branch on it: play icon and playback when
	 * true, gallery icon and image browser when false.
	 */
	private boolean hasVideo =false;
	private TextView mVoteTotalNum;
	private LinearLayout mVoteLayout;
	private MyListAdapter<Item> mVoteListAdapter;
	private boolean mVoteSubmmitStatus=false;//投票状态，初始化为false
	private MyFixedListView mVoteListView;
	private List<Item> mVoteListItems;
	/**
	 * Kept in the same order as the adapter's list, so a ListView position can index this array
	 * directly in getVoteString.
	 */
	private Item[] mVoteItems;

	private CommonVideoView mVideoView;
    private CommonVideoController mController;
	private VolumnController mVolumnController;
	private String mVideoUrl = null;
	/**
	 * Built lazily by setOrientation on first use and then reused, so the four layout param sets
	 * are created once.
	 */
	private LayoutHelper mHelper;
	/**
	 * True while an orientation layout was requested during full screen. The full-screen listener
	 * then applies it when full screen changes.
	 */
	private boolean mRequestedChangeOrientation;
	private final MediaStrategy mMediaStrategy = new MediaStrategy();
	/**
	 * The resolved playback URL, written by playVideo just before play() reads it.
	 */
	private String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key joins the user id and summaryId, so a vote or baoming by one user on one item
        // marks only that pair; for user "u1" and summary "42" the vote key is "u142_click".
        String userId=PreferenceUtil.getInstance(this).getString("preference_user_id");
		mVoteSubmmitStatus=PreferenceUtil.getInstance(this).getBoolean(userId+summaryId+"_click",false);

		mBaomingStatus=PreferenceUtil.getInstance(this).getBoolean(userId + summaryId + "_baoming", false);


    }

	@Override
	public View addContentView(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is true, so the layout is added to container and the activity-level
		// findViewById calls below can reach its views; the returned view is container itself.
		View view = inflater.inflate(R.layout.summary_news_activity_lyg,container, true);
		mTitleTV = (TextView) findViewById(R.id.summary_news_title);
		mDateTV = (TextView) findViewById(R.id.summary_news_date);
		mOriginTV = (TextView) findViewById(R.id.summary_news_origin);
		mOriginUrlTV = (TextView) findViewById(R.id.summary_news_origin_url);
		// 去除WebView背景点击高亮
		mSummaryWV = (WebView) findViewById(R.id.summary_news_content_txt);
		mSummaryWV.setBackgroundColor(0);
		mSummaryWV.setClickable(false);
		mSummaryWV.setDrawingCacheBackgroundColor(0);
		mSummaryWV.setDrawingCacheEnabled(false);

		// 图片区域高度按屏幕宽度16:9设置
		mImageView = (NetworkImageView) findViewById(R.id.summary_news_content_image);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
		// For a 1080-pixel-wide screen this gives 1080 * 9 / 16 = 607 pixels, the fraction dropped
		// by integer division.
		param.height = DeviceUtil.getSreenWidth(this) * 9 / 16;
		mImageView.setLayoutParams(param);
		// The image and the play icon share this listener and reach the same case in onClick.
		mImageView.setOnClickListener(this);
		mImageIcon = (ImageView) findViewById(R.id.summary_news_image_icon);
		mImagePlayIcon = (ImageView) findViewById(R.id.summary_news_image_play_icon);
		mImagePlayIcon.setOnClickListener(this);
		mVideoView = (CommonVideoView) findViewById(R.id.d_video_view);
		
		mVoteLayout = (LinearLayout) findViewById(R.id.summary_news_vote_layout);
		mVoteSubmmit = (Button) findViewById(R.id.summary_news_vote_submmit_bt);
		mVoteListView=(MyFixedListView)findViewById(R.id.summary_news_vote_listview);
		mVoteSubmmit.setOnClickListener(this);
		mVoteTitle=(TextView)findViewById(R.id.summary_news_vote_title);
		mVoteTotalNum=(TextView)findViewById(R.id.summary_news_vote_total);

		mBaomingGroup=findViewById(R.id.summary_news_baoming);
		mBaomingBt= (Button)findViewById(R.id.summary_news_baoming_bt);
		mBaomingTv=(TextView)findViewById(R.id.summary_news_baoming_tv);
		mBaomingBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBaoming();
			}
		});

		// The "bikenotice" menu turns off the send view inherited from the base activity.
		if (mMenuId != null && mMenuId.equals("bikenotice")) {
			setSendViewEnable(false);

		}
		// The "homead" menu lets the image keep its natural height, replacing the 16:9 height set
		// above. It hides date and origin and shows the source URL line, which showSummary still
		// hides if the link is empty.
		if (mMenuId != null && mMenuId.equals("homead")) {
			setLikeEnable(false);
			RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) mImageView
					.getLayoutParams();
			param2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mImageView.setLayoutParams(param2);
			mDateTV.setVisibility(View.GONE);
			mOriginTV.setVisibility(View.GONE);
			mOriginUrlTV.setVisibility(View.VISIBLE);
		}
		return view;
	}


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void showSummary(Summary data) {
		Summary.ContentData content = data.getContent();
		// With no content the method returns before super.showSummary and before the loading view
		// is touched.
		if (content == null) {
			return;
		}
		mAllowComment = content.getAllowComment();
		mTopicId = content.getTopicId();

		mTitleTV.setText(content.getTitle());
		mDateTV.setText(content.getDate());
		mTitleTV.setVisibility(View.VISIBLE);
		mDateTV.setVisibility(View.VISIBLE);
		mOriginTV.setText(content.getAuthor());
		String url = content.getLinkUrl();
		// The source line gets the prefix only for a non-empty link; otherwise it is hidden, even
		// where addContentView made it visible.
		if (!TextUtils.isEmpty(url)) {
			mOriginUrlTV.setText("源地址："+content.getLinkUrl());
		} else {
			mOriginUrlTV.setVisibility(View.GONE);
		}
		mVideoUrl = content.getVideoUrl();
		// A non-empty video URL marks the item as having video and builds the player controls now,
		// so a later tap on the image can play at once.
		if(mVideoUrl !=null && !mVideoUrl.equals("")){
			if(Constants.APP_TYPE!=4){
				NotificationInstance.getInstance(getApplicationContext()).cancelNotification();
			}
			hasVideo = true;
			initComponent();
		}
		String summary = content.getSummary();
		
		
		
		if (summary != null) {
			
			
			// App types 2 and 3 keep the raw summary string, since type 3 loads it directly and
			// type 2 may Base64-decode it below; every other type passes it through
			// Util.getHtmlContent.
			if(Constants.APP_TYPE != 3 && Constants.APP_TYPE != 2){
				summary = Util.getHtmlContent(summary);
			}
			
			
			// The length is taken before the type 2 Base64 decode, so for that type the height
			// estimate follows the encoded text.
			int len = summary.length();
			ViewGroup.LayoutParams lp = mSummaryWV.getLayoutParams();
			
			// 旧版本WebView按内容长度估算高度
			if (Build.VERSION.SDK_INT < 19) {
					mSummaryWV.getSettings().getDefaultFontSize();
					
					if (len < 50) {
						lp.height = 100;
					} else if (len < 100) {
						lp.height = 150;
					} else if (len < 200) {
						lp.height = 400;
					} else if (len < 300) {
						lp.height = 600;
					} else if (len < 400) {
						lp.height = 700;
					} else if (len < 500) {
						lp.height = 1000;
					} else {
						lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}
					mSummaryWV.setLayoutParams(lp);
					
			}
					
			
			// Type 3 renders the summary as UTF-8 HTML in a single column fitted to the screen
			// width, with no base URL.
			if(Constants.APP_TYPE == 3){
				WebSettings settings = mSummaryWV.getSettings();
				settings.setDefaultTextEncodingName("UTF-8");
				settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				settings.setUseWideViewPort(true);
				settings.setLoadWithOverviewMode(true);
				
				mSummaryWV.loadDataWithBaseURL(null, summary, "text/html","utf-8",null);	
			}else if(Constants.APP_TYPE == 2){
				// Only "bikenotice" content skips the Base64 decode in type 2.
				if(!"bikenotice".equals(mMenuId)){
					summary = Base64Coder.decodeString(summary);
				}
				WebSettings settings = mSummaryWV.getSettings(); 	    	        
				// Type 2 content may run scripts, so JavaScript, script-opened windows,
				// geolocation, app cache, database and DOM storage are enabled before loading.
				settings.setJavaScriptEnabled(true);  
	    	    settings.setGeolocationEnabled(true);
	    	    settings.setJavaScriptCanOpenWindowsAutomatically(true); 
	    	    settings.setAppCacheEnabled(true);
	    	    settings.setDatabaseEnabled(true);
	    	    settings.setDomStorageEnabled(true);
				
					// Loaded as the type 3 branch loads it, so a '%' or '#' in the HTML is shown as it
					// is and not taken as URL encoding.
					mSummaryWV.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);;
					
			}

			}
		// "text" hides all image views; "image", "ad" and "video" go through setContentImage;
		// "gallery" changes nothing; "activity" shows the baoming block. A null type hides the
		// image views.
		String type = content.getType();
		if (type != null) {
			if (type.equalsIgnoreCase("text")) {
				mImageView.setVisibility(View.GONE);
				mImageIcon.setVisibility(View.GONE);
				mImagePlayIcon.setVisibility(View.GONE);
			} else if (type.equalsIgnoreCase("image")
					|| type.equalsIgnoreCase("ad")) {
				setContentImage(content);
			} else if (type.equalsIgnoreCase("video")) {
				setContentImage(content);
			} else if (type.equalsIgnoreCase("gallery")) {
			} else if (type.equalsIgnoreCase("activity")) {

				mBaomingGroup.setVisibility(View.VISIBLE);
				// The shown count and mCurBaomingCount both come from the server's signup count.
				mBaomingTv.setText(content.getSignupCount()+"人报名");
				mCurBaomingCount=content.getSignupCount();
				String[] contentImages=content.getImageUrls();

				// An activity item shows a lead image only when it has at least one image URL.
				if(contentImages!=null&&contentImages.length>0){
					setContentImage(content);
				}else{
					mImageView.setVisibility(View.GONE);
					mImageIcon.setVisibility(View.GONE);
					mImagePlayIcon.setVisibility(View.GONE);
				}

				// mBaomingStatus comes from preferences or from a successful BaoMingActivity
				// result, and disables the button so the same user cannot send again.
				if (mBaomingStatus){
					mBaomingBt.setEnabled(false);
				}
				else
				{
					mBaomingBt.setEnabled(true);
				}

			}
		} else {
			mImageView.setVisibility(View.GONE);
			mImageIcon.setVisibility(View.GONE);
			mImagePlayIcon.setVisibility(View.GONE);
		}

		Vote vote=content.getVote();
		if (vote!=null)
		{
			// Items with a vote hide the hot and follow views from the base activity.
			setHotFollowViewEnable(false);//屏蔽热度，关注等
			
			String voteType=vote.getType();
			// Only "radio" and "multiple" set a choice mode and title; any other type leaves the
			// list's existing mode, which getVoteString then reads.
			if ("radio".equals(voteType))
			{
				mVoteTitle.setText("单选");
				mVoteListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			}
			if ("multiple".equals(voteType))
			{
				mVoteTitle.setText("多选");
				mVoteListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			}
			mVoteTotalNum.setText(vote.getTotalVote()+"人参与");
			mVoteItems=vote.getItems();
			boolean flag=vote.isFlag();//为false时直接显示投票结果
			// The selectable list appears only if this user has not voted on this summary and the
			// server flag allows voting; otherwise the read-only results are shown.
			if (!mVoteSubmmitStatus&&flag)//未提交过投票
			{
				initVoteData(mVoteItems);
			}
			else//已提交过投票或不可投票
			{
				initVoteResult(mVoteItems);
			}
		}
		// The loading view is set to 1 now and reset to 0 after 800 ms by a runnable posted on the
		// WebView, so it runs on the UI thread; the null check covers a cleared reference.
		mLoadingView.setStatus(1);
		mSummaryWV.postDelayed(new Runnable() {
			public void run() {
				if (mLoadingView != null) {
					mLoadingView.setStatus(0);
				}
			}
		}, 800);
		// Reading a "homead" item reports the "readAd" credit action, except for app type 4.
		if("homead".equals(mMenuId) && Constants.APP_TYPE!=4){
			CreditManager.getInstance().sendAction("readAd", SummaryNewsActivity_lyg.this);
		}
		super.showSummary(data);
		
	}
	/**
	 * Reads the named asset as UTF-8. Any exception is only printed, so a missing or unreadable
	 * asset yields an empty string.
	 */
	public String getFromAssets(String fileName){
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");		
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return result;
		
	}
	
	/**
	 * Builds selectable VoteItemView rows from items, which must be non-null since Arrays.asList
	 * rejects a null array, then sizes the list from its rows once the adapter is set.
	 */
	private void initVoteData(Item[] items) {
		mVoteLayout.setVisibility(View.VISIBLE);
		mVoteListItems = new ArrayList<Item>();
		mVoteListItems.addAll(Arrays.asList(items));
        mVoteListAdapter = new MyListAdapter<Item>(this, VoteItemView.class,mVoteListItems);
        mVoteListView.setAdapter(mVoteListAdapter);
        mVoteListView.setListViewHeightBasedOnChildren();
	}
	/**
	 * Same list setup as initVoteData but with VoteItemView2 result rows; it also hides the submit
	 * button and retitles the block, so it is also the path after a successful vote.
	 */
	private void initVoteResult(Item[] items) {
		mVoteLayout.setVisibility(View.VISIBLE);
		mVoteListItems = new ArrayList<Item>();
		mVoteListItems.addAll(Arrays.asList(items));
        mVoteListAdapter = new MyListAdapter<Item>(this, VoteItemView2.class,mVoteListItems);
        mVoteListView.setAdapter(mVoteListAdapter);
        mVoteListView.setListViewHeightBasedOnChildren();
        mVoteListView.setClickable(false);//投过票，或文章过期。设为不可点击
        mVoteSubmmit.setVisibility(View.GONE);//隐藏提交按钮
		mVoteTitle.setText("投票结果");
	}
	/**
	 * Four cases: null URLs hide all image views. An empty list with video hides only the gallery
	 * icon. An empty list without video hides everything. Otherwise the first URL is loaded, with
	 * the play icon if there is video, the gallery icon for several images, and neither for one
	 * image.
	 */
	private void setContentImage(Summary.ContentData content) {
		if (content.getImageUrls() == null) {
			// 个别新闻类型为image，但图片列表为空
			mImageView.setVisibility(View.GONE);
			mImageIcon.setVisibility(View.GONE);
			mImagePlayIcon.setVisibility(View.GONE);
			
		} 
		else if(content.getImageUrls().length == 0&&hasVideo){
			mImageIcon.setVisibility(View.GONE);
			
		}
		else {
			mImageUrlsSize = content.getImageUrls().length;
			if (mImageUrlsSize == 0 && !hasVideo) {
				mImageView.setVisibility(View.GONE);
				mImageIcon.setVisibility(View.GONE);
				mImagePlayIcon.setVisibility(View.GONE);
			} else {
				mImageUrls = content.getImageUrls();
				
				if(mImageUrlsSize>1 && !hasVideo)
				{
					mImagePlayIcon.setVisibility(View.GONE);
					mImageIcon.setVisibility(View.VISIBLE);
				}
				else if(hasVideo)
				{
					mImagePlayIcon.setVisibility(View.VISIBLE);
					mImageIcon.setVisibility(View.GONE);
				}
				else
				{
					mImageIcon.setVisibility(View.GONE);
					mImagePlayIcon.setVisibility(View.GONE);
				}
				
				// Only the first image is shown inline, resolved against the
				// "th.jx.feed.content.images" config URL and loaded through the application's
				// shared ImageLoader; an empty first name hides the view.
				String imageName = content.getImageUrls()[0];
				if (imageName != null && !"".equals(imageName)) {
					mImageView.setVisibility(View.VISIBLE);
					String baseUrl = ConfigManager.instance().getUrlById(
							"th.jx.feed.content.images");
					mImageView.setImageUrl(FeedApi.getImageUrl(baseUrl, imageName),((MyApplication) getApplication()).getImageLoader());
				} else {
					mImageView.setVisibility(View.GONE);
				}
			}
		}
	}
	public boolean getVoteSummitStatus()
	{
		return mVoteSubmmitStatus;
	}
	
	private void playVideo(){
		
		String base = ConfigManager.instance().getUrlById("th.jx.feed.video");  
		if(!mVideoUrl.startsWith("http://") && !mVideoUrl.startsWith("https://")){
			path = FeedApi.getVideoUrl(base, mVideoUrl);
		}
		else {
			path = mVideoUrl;
		}
		
		play();
	}
	

	
	/**
	 * Gives the video view the same 16:9 height as the image, routes player logs to
	 * DemoMediaLogger and applies the current orientation. That setOrientation call runs before
	 * mController is assigned, so it always takes the non-full-screen path and lays out the player
	 * and content.
	 */
	private void initComponent() {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
		param.height = DeviceUtil.getSreenWidth(this) * 9 / 16;
		mVideoView.setLayoutParams(param);
		MediaLog.setLogger(new DemoMediaLogger());


		DeviceManager.createInstance(this);
		DeviceManager.getInstance().setScreenOrientation(this);
		setOrientation(getResources().getConfiguration());

		final CommonVideoController c = (CommonVideoController) findViewById(R.id.d_video_controller);
		if (DEFAULT_PLAYER_STRATEGY != null) {
			final MediaStrategy strategy = mMediaStrategy;
			strategy.clean();
			strategy.fromString(DEFAULT_PLAYER_STRATEGY);
			c.setMediaStrategy(strategy);
		}
		c.setOnFullScreenChangedListener(mOnFullScreenChangedListener);
		mController = c;
		// A vertical drag on the controller shows the volume overlay, scaling the 0 to 1 percent
		// to 0 to 100.
		c.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {
			@Override
			public void onScrollVertically(float percent, int value) {
				if(mVolumnController != null){
					mVolumnController.show(percent*100);
				}				
			}
		});
		mVolumnController = new VolumnController(this);
	}

	/**
	 * Applies an orientation layout that setOrientation deferred while the player was in full
	 * screen.
	 */
	private final MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener =new MediaControl.OnFullScreenChangedListener(){

		@Override
		public void onFullScreenChanged(boolean fullScreen) {
			if (mRequestedChangeOrientation) {
				setOrientation(getResources().getConfiguration());
			}
		}
	};

	/**
	 * In full screen only the request is recorded; otherwise the player and content views get the
	 * landscape or portrait params, and nothing happens if either view is absent from the layout.
	 */
	private void setOrientation(Configuration configuration) {
		if (mController != null && mController.isFullScreen()) {
			mRequestedChangeOrientation = true;
		} else {
			mRequestedChangeOrientation = false;
			View player = findViewById(R.id.d_player);
			View content = findViewById(R.id.d_content);
			if (player != null && content != null) {
				LayoutHelper helper = mHelper;
				if (helper == null) {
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
	}
	/**
	 * Once a controller exists, each volume key moves the player volume by 0.1 and shows it on the
	 * overlay, for example 0.5 becomes 0.6, shown as 60, and the key is consumed. Without a
	 * controller the keys fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(mController != null){
			float percent = mController.getVolumePercent();
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				percent += 0.1;
				mVolumnController.show(percent*100);
				mController.setVolumePercent(percent);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			    percent -= 0.1;
			    mVolumnController.show(percent*100);
				mController.setVolumePercent(percent);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);		
	}
	private void play() {
		onStreamSelected(path);
	}
	/**
	 * Clears the controller's description text and commits that edit before opening the new
	 * MediaRequest; with no controller nothing is played.
	 */
	private void onStreamSelected(String path) {
		final CommonVideoController c = mController;
		if (c != null) {
			CommonVideoController.CommonTextsEditor e = c.editTexts();
			e.setDescriptionText(null);
			e.commit();

			final MediaRequest request = new MediaRequest(path);
			c.openMedia(request);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(mController != null){
			mController.resumeAdvertisement();
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(mController != null){
			mController.pauseAdvertisement();
		}
		
	}
	/**
	 * Stopping the activity pauses the share status and stops the AudioService, whether or not a
	 * video was set up.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		ShareCommon.getInstance().statusChange2Pause();
		AudioService.stopService(this);	
		
	}
	/**
	 * Releases the player first, then drops view and data references held by this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mController != null){
			mController.releaseMedia();
		}
		mImagePlayIcon = null;
		mBaomingGroup=null;
		mBaomingBt=null;
		mBaomingTv=null;
		mTitleTV = null;
		mDateTV = null;
		mOriginTV = null;
		mSummaryWV = null;
		mImageView = null;
		summaryId = null;
		mMenuId = null;
		mImageUrls = null;
		mImageIcon = null;
		mVoteSubmmit=null;
		mVoteTitle=null;
		mVoteTotalNum=null;
		mVoteLayout=null;
		mVoteListItems=null;
		mVoteListAdapter=null;
		mVoteListView=null;
}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.summary_news_content_image:
		case R.id.summary_news_image_play_icon:
			if(hasVideo){
				// INVISIBLE rather than GONE keeps the image's space in the layout while the video
				// view is shown.
				mVideoView.setVisibility(View.VISIBLE);
				mImageView.setVisibility(View.INVISIBLE);
				playVideo();
			}else{
				mVideoView.setVisibility(View.GONE);
				// Without video, the whole image URL array goes to ImageBrowerActivity under
				// "INTENT_KEY_PARAM".
				Intent intentImage = new Intent(this, ImageBrowerActivity.class);
				intentImage.putExtra("INTENT_KEY_PARAM",
						mImageUrls);
				startActivity(intentImage);
			}
			
			 
			break;
		case R.id.summary_news_vote_submmit_bt:
			sendVote();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	/**
	 * Requires login and a selection, then posts the vote JSON for summaryId and the stored user
	 * id to the "th.jx.app" URL through Provider on the shared request queue, showing the sending
	 * dialog for the length of the request.
	 */
	private void sendVote() {
		PreferenceUtil preferenceUtil=PreferenceUtil.getInstance(this);
		boolean isLogin=preferenceUtil.getBoolean("preference_key_is_login");
		if (!isLogin)
		{
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		else {
			String voteContent=getVoteString();//获取选中的投票值
			if (voteContent==null||voteContent.equals(""))
			{
				Toast.makeText(this, "请选择投票", Toast.LENGTH_SHORT).show();
				return;
			}
			else {
				String id=preferenceUtil.getString("preference_user_id");//获取用户id，用于提交数据
				String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");
				String jsonValue = FeedApi.getSendVoteJsonValue(summaryId, id, voteContent);
				Provider<Summary> pvd = new Provider<Summary>();
				pvd.setOnProvderListener(new ProviderListener<Summary>() {
					@Override
					public void onGetStarted() {
						mSendingDialog.show();
					}
					@Override
					public void onGetCompleted(ProviderResult result) {
						mSendingDialog.dismiss();
						// A "failure" status only shows a network error toast; the vote state is
						// left unchanged.
						if (result.getStatus().equals("failure")) {
							Toast.makeText(SummaryNewsActivity_lyg.this,
									R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
						}

					}
					@Override
					public void onDataChanged(Summary data) {
						if ("success".equals(data.getStatus())) {
							Toast.makeText(SummaryNewsActivity_lyg.this,
									"投票成功.", Toast.LENGTH_SHORT).show();
							mVoteSubmmitStatus=true;//设置投票状态为已投票
							PreferenceUtil preferenceUtil=PreferenceUtil.getInstance(SummaryNewsActivity_lyg.this);
							// Writes the same key that onCreate reads, so reopening this item
							// shows results instead of the selectable list.
							preferenceUtil.setBoolean(id+summaryId+"_click", true);
							Vote vote=data.getContent().getVote();//获取投票结果数据更新列表
							if (vote!=null)
							{
								mVoteItems=vote.getItems();
								boolean flag=vote.isFlag();//为false时直接显示投票结果
								// mVoteSubmmitStatus was set true just above, so this branch runs
								// whenever the reply carries a vote.
								if (mVoteSubmmitStatus||!flag)
								{
									initVoteResult(mVoteItems);
									mVoteTotalNum.setText(vote.getTotalVote()+"人参与");
									Handler handler = new Handler();
									// The scroll is posted to the main looper so it runs after
									// this callback returns and the result list has been set up.
									handler.post(new Runnable() {
										public void run() {
											scrollDown();
										}
									});
								}

							}
						} else {
							Toast.makeText(SummaryNewsActivity_lyg.this, data.getMessage(),Toast.LENGTH_SHORT).show();
						}
					}
				});
				pvd.get(mQueue, baseUrl, jsonValue, Summary.class);
			}
		}
	}
	/**
	 * Returns the selected item ids, or null when nothing is chosen or the choice mode is neither
	 * single nor multiple.
	 */
	private String getVoteString()
	{
		String voteContent=null;
		if (mVoteListView.getChoiceMode()==ListView.CHOICE_MODE_SINGLE)
		{
			int checkedPosition=mVoteListView.getCheckedItemPosition();
			if (checkedPosition!=ListView.INVALID_POSITION) {
				voteContent=mVoteItems[checkedPosition].getId();
			}
		}
		else if (mVoteListView.getChoiceMode()==ListView.CHOICE_MODE_MULTIPLE)
		{
			// 多选时以"|"连接选中项的id
			SparseBooleanArray array=mVoteListView.getCheckedItemPositions();
			if (array!=null)
			{
				int length=mVoteItems.length;
				StringBuilder sb=new StringBuilder();
				for (int i=0;i<length;i++)
				{
					if (array.get(i))
					{
						sb.append(mVoteItems[i].getId()).append("|");
					}
				}
				if (sb.length()>0)
				{
					voteContent=sb
							.substring(0, sb.length() - 1);

				}

			}
		}
		return voteContent;
	}


	/**
	 * Login is checked before opening BaoMingActivity; request code 998 is matched in
	 * onActivityResult.
	 */
	private void sendBaoming() {
		if (!PreferenceUtil.getInstance(this).getBoolean(
				"preference_key_is_login")) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, BaoMingActivity.class);
		intent.putExtra("summaryId",summaryId);
		startActivityForResult(intent, 998);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 998:
				// Only an OK result with a "num" extra marks baoming as done and calls getSummary
				// again, so showSummary redraws the block with the button disabled.
				if (resultCode == RESULT_OK) {
					if (data == null)
						return;
					String num = data.getStringExtra("num");
					if (num != null) {
						mBaomingStatus = true;
						getSummary();
					}
				}
				break;
		}

	}

	/**
	 * Sends every player log line to android Log under the "NeuPlayer" tag, ignoring the module
	 * name, and reports itself always enabled.
	 */
	private static class DemoMediaLogger implements MediaLog.MediaLogger {
            private static final String TAG = "NeuPlayer";

            public DemoMediaLogger() {
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void i(String module, CharSequence message) {
                Log.i(TAG, message.toString());
            }

            @Override
            public void d(String module, CharSequence message) {
                Log.d(TAG, message.toString());
            }

            @Override
            public void e(String module, CharSequence message) {
                Log.e(TAG, message.toString());
            }
    }

	/**
	 * Holds two layouts. In landscape the content column has a fixed dimen width and the player
	 * fills the space to its right; in portrait the player has a fixed dimen height and the
	 * content fills the space below it. A one-pixel margin separates them in each case.
	 */
	private static class LayoutHelper {
		final RelativeLayout.LayoutParams landPlayer;
		final RelativeLayout.LayoutParams landContent;
		final RelativeLayout.LayoutParams portPlayer;
		final RelativeLayout.LayoutParams portContent;

		LayoutHelper(Resources res) {
			landPlayer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			landPlayer.addRule(RelativeLayout.RIGHT_OF, R.id.d_content);
			landContent = new RelativeLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.d_land_content_width), ViewGroup.LayoutParams.MATCH_PARENT);
			landContent.rightMargin = 1;
			portPlayer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.d_port_player_height));
			portPlayer.bottomMargin = 1;
			portContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			portContent.addRule(RelativeLayout.BELOW, R.id.d_player);
		}
	}
}

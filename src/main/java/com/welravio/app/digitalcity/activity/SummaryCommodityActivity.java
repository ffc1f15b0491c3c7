/*
 * Shows one commodity summary fetched from a feed service and lets a logged-in user call its phone
 * number, open the full comment list, like, share, comment, and delete their own comments.
 * onCreate reads the summary id and menu id from the intent, binds every view, hides the rating
 * widgets for some menus, and then calls getSummary, whose listener fills each section through
 * showSummary. Like, comment and delete each build a JSON body with FeedApi and send it through a
 * Provider on the activity's Volley queue, then update views and stored preferences in the
 * callbacks. Login state and the user id are read from PreferenceUtil. mActivityDestoryFlag lets
 * the delete callbacks skip UI work once onDestroy has run.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.adapter.MyPageAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.summary.GalleryItems;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MapUtil;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.ui.ContentActivityView;
import com.welravio.app.digitalcity.ui.ContentItemFollowView;
import com.welravio.app.digitalcity.ui.ContentItemOnlyImageView;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.MyFixedListView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is the click listener for the phone row, the more-comments row, the address row and
 * the send, like and share buttons, and onClick dispatches on the view id.
 */
public class SummaryCommodityActivity extends BaseConfigActivity implements View.OnClickListener {

    private MyApplication mApplication;
    private RequestQueue mQueue;
    
    private View mGallayView;
    private AutoScrollViewPager mViewPage;
    /**
     * Image URLs for the top gallery, copied from content.getImageUrls by initGalleryData.
     */
    private List<String> mViewPageItems;
    private MyPageAdapter<String> mViewPageAdapter;
    private CirclePageIndicator mIndicator;
    
    private View mGallayActivityView;
    private AutoScrollViewPager mActivityViewPage;
    /**
     * Items for the second auto-scrolling pager, filled by initActivityData from
     * content.getGalleryItems.
     */
    private List<GalleryItems> mViewPageActivityItems;
    private MyPageAdapter<GalleryItems> mViewPageActivityAdapter;
    private CirclePageIndicator mActivityIndicator;
    
    private MyFixedListView mHotFollowListView;
    /**
     * Backing list of the hot-follow adapter; null until initHotFollowData runs. sendComment and
     * sendDeleteFollow change it in place and then notify the adapter.
     */
    private List<FollowItem> mHotFollowListItems;
    private MyListAdapter<FollowItem> mHotFollowAdapter;
    
    private LoadingView mLoadingView;
    private ScrollView mScollView;
    
    private TextView mBusinessTitleTv;
    private TextView mBusinessSummaryTv;
    private TextView mBusinessSummaryTitleTv;
    private WebView mBusinessSummaryTvWebview;
    
    private TextView mCommodityInfoTv;
    private TextView mCommodityPriceTv;
    private TextView mCommodityAddressTv;
    private TextView mCommodityAddressDis;
    private TextView mCommodityPhoneTv;
    private TextView mCommodityFollowCountTv;
    private TextView mCommodityClickCountTv;
    private RatingBar mCommodityRatingBar;
    private RatingBar mCommodityEditRb;
    /**
     * Both coordinates are kept as the raw strings from the commodity and are not parsed here.
     */
    private String mLatitude;
    private String mLongitude;
    
    private RelativeLayout mPhoneLayout;
    /**
     * Set by showSummary and read later by the contact dialog, so it is null until the summary has
     * loaded.
     */
    private String mPhoneNum;
    private RelativeLayout mMoreCommentLayout;
    private LinearLayout mMapAddressLayout;
    private RelativeLayout mActivityLayout;
    
    private EditText mSendEdit;
    private ImageButton mSendComment;
    private ImageButton mLikeButton;
    private ImageButton mShareButton;
    
    private boolean hasGallery = false;
    private String summaryId;
    /**
     * Follow count from the loaded content; a value above 5 shows the more-comments row.
     */
    private int mFollowCount;
    /**
     * Loaded in onCreate from the preference key built from user id + summary id + "_like". Once
     * it is true, the like button does nothing.
     */
    private boolean mLikeStatus = false;
    
    private TextView mDeadTimeText;
    private RelativeLayout mDeadTimeLayout;
    /**
     * Starts true, becomes false near the end of onCreate and true again in onDestroy. Only the
     * sendDeleteFollow callbacks check it.
     */
    private boolean mActivityDestoryFlag = true;
    
    private String mMenuId;
    /**
     * Null until showSummary runs; the share button does nothing while it or its content is null.
     */
    private Summary mSummary;
    
    public boolean noStarMode = false;  //购物、房地产、旅游菜单不显示打分项
    private LinearLayout mRatingBarLayout;
    /**
     * It is cleared after the first zero-star warning and never set back, so every later zero-star
     * send goes through.
     */
    private boolean isFirstSendFlag = true; //首次发送且星级为0时先提示确认
    
    private TextView mNormalPriceText;
    /**
     * Progress dialog shared by the like, comment and delete requests: shown on start, dismissed
     * on completion.
     */
    private Dialog mSendingDialog;
    private ScrollView mScrollView;
    /**
     * Title from the loaded content, passed to the share dialog.
     */
    private String mTitle;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_commodity_activity);
		mApplication = (MyApplication) getApplicationContext();
		
		// Both extras come from the starting intent. The menu id must be present, because
		// initByMenuType calls equals on it.
		summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
		mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
		mQueue = Volley.newRequestQueue(this);
		// Stores true under the summary id itself as the preference key.
		PreferenceUtil.getInstance(this).setBoolean(summaryId, true);
		
		String uid = PreferenceUtil.getInstance(mApplication).getString("preference_user_id");
        // The key joins the user id and the summary id with no separator; user "42" and summary
        // "s7" give "42s7_like".
        mLikeStatus =  PreferenceUtil.getInstance(mApplication).getBoolean(uid + summaryId + "_like", false);
        
		initActionBar();
		mScrollView = (ScrollView) findViewById(R.id.summary_commodity_scrollview);
		mLoadingView = (LoadingView) findViewById(R.id.id_summary_loading_view);
		// Brings the loading view to the front so it draws above the content while the request
		// runs.
		mLoadingView.bringToFront();
		
		mSendingDialog = UiUtil.getProgressDialog(this);
		mActivityDestoryFlag = false;
		
		// init must come first: initByMenuType uses the rating views it binds, and the getSummary
		// callbacks write to almost every bound view.
		init();
	    initGallayView();
	    initActivityView();
        
	    initByMenuType();
        getSummary();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivityDestoryFlag = true;
		
		// The queue is stopped and released first; after this, only the sendDeleteFollow callbacks
		// check the flag before touching the nulled fields.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		
        mGallayView = null;
        mViewPage = null;
        mViewPageItems = null;
        mViewPageAdapter = null;
        mIndicator = null;
        
        mGallayActivityView = null;
        mActivityViewPage = null;
        mViewPageActivityItems = null;
        mViewPageActivityAdapter = null;
        mActivityIndicator = null;
        
        mHotFollowListItems = null;
        mHotFollowAdapter = null;
        mHotFollowListView = null;
        
        mApplication = null;
        summaryId = null;
        
        mLoadingView = null;
        mScollView = null;
        
        mBusinessTitleTv = null;
        mBusinessSummaryTitleTv = null;
        mBusinessSummaryTv = null;
        mBusinessSummaryTvWebview = null;
        mCommodityInfoTv = null;
        mCommodityPriceTv = null;
        mCommodityAddressTv = null;
        mCommodityAddressDis = null;
        mCommodityPhoneTv = null;
        mCommodityFollowCountTv = null;
        mCommodityClickCountTv = null;
        mCommodityRatingBar = null;
        mCommodityEditRb = null;
        mLatitude = null;
        mLongitude = null;
        mPhoneLayout = null;
        mPhoneNum = null;
        mMoreCommentLayout = null;
        mMapAddressLayout = null;
        mActivityLayout = null;
        
        mSendEdit = null;
        mSendComment = null;
        mLikeButton = null;
        mShareButton = null;
        mRatingBarLayout = null;
        mDeadTimeText = null;
        mMenuId = null;
        mSummary = null;
        mSendingDialog = null;
	}

	/* 初始化各控件 */
    private void init() {
    	mScollView = (ScrollView)findViewById(R.id.summary_commodity_scrollview);
    	mBusinessTitleTv = (TextView)findViewById(R.id.summary_commodity_name);
    	mBusinessSummaryTitleTv = (TextView)findViewById(R.id.summary_commodity_business_summary_title);

    	mBusinessSummaryTv = (TextView)findViewById(R.id.summary_commodity_business_summary_content);
    	mBusinessSummaryTvWebview = (WebView) findViewById(R.id.summary_commodity_business_summary_webview);
    	
    	mCommodityInfoTv = (TextView)findViewById(R.id.summary_commodity_summary);
    	mCommodityPriceTv = (TextView)findViewById(R.id.summary_commodity_price);
    	mCommodityAddressTv = (TextView)findViewById(R.id.summary_commodity_contact_address);
    	mCommodityAddressDis = (TextView) findViewById(R.id.summary_commodity_contact_address_distance);
    	mCommodityPhoneTv = (TextView)findViewById(R.id.summary_commodity_contact_phone);
    	mCommodityFollowCountTv = (TextView)findViewById(R.id.summary_commodity_followcount_tv);
    	mCommodityClickCountTv = (TextView)findViewById(R.id.summary_commodity_clickcount);
    	
    	mCommodityRatingBar = (RatingBar)findViewById(R.id.summary_commodity_ratingBar);
    	mCommodityEditRb = (RatingBar) findViewById(R.id.id_summary_ratingBar);
    	mRatingBarLayout = (LinearLayout) findViewById(R.id.id_summary_ratingBar_layout);
    	// Shown by default; initByMenuType may hide it again right after.
    	mRatingBarLayout.setVisibility(View.VISIBLE);
    	mHotFollowListView = (MyFixedListView)findViewById(R.id.summary_commodity_hotfollow_listview);
    	
    	mPhoneLayout = (RelativeLayout)findViewById(R.id.summary_commodity_contact_layout);
    	mPhoneLayout.setOnClickListener(this);
    	
    	mSendEdit = (EditText) findViewById(R.id.id_summary_input_et);
    	mSendComment = (ImageButton) findViewById(R.id.id_summary_send_tv);
    	mLikeButton = (ImageButton) findViewById(R.id.id_summary_like_tv);
    	mShareButton = (ImageButton) findViewById(R.id.id_summary_share_tv);
    	mSendComment.setOnClickListener(this);
    	mLikeButton.setOnClickListener(this);
    	mShareButton.setOnClickListener(this);
    	
    	mMoreCommentLayout = (RelativeLayout) findViewById(R.id.summary_commodity_followmore_layout);
    	mMoreCommentLayout.setOnClickListener(this);
    	
    	mMapAddressLayout = (LinearLayout) findViewById(R.id.summary_commodity_address_layout);
    	// Registered here, but onClick has no case for this view id, so a tap falls to the default
    	// branch.
    	mMapAddressLayout.setOnClickListener(this);
    	
    	mActivityLayout = (RelativeLayout) findViewById(R.id.summary_commodity_activity_summary);
    	mDeadTimeText = (TextView) findViewById(R.id.summary_commodity_date);
    	mDeadTimeLayout = (RelativeLayout) findViewById(R.id.summary_commodity_date_layout);
    	
    	mNormalPriceText = (TextView) findViewById(R.id.summary_commodity_normal_price);
    }
    
    public void initByMenuType() {
        // For the three menu ids "shopping", "house" and "travel", noStarMode hides both rating
        // views, makes showSummary set each hot follow's star to -1, and stops sendComment from
        // giving the zero-star warning.
        if (mMenuId.equals("shopping")
                || mMenuId.equals("house")
                || mMenuId.equals("travel")) {
            noStarMode = true;
            mCommodityRatingBar.setVisibility(View.GONE);
            mRatingBarLayout.setVisibility(View.GONE);
            
        }
    }
    
    void initActionBar() {
		ActionBar bar = getActionBar();

        bar.setTitle(R.string.back);
        // 显示home图标
        bar.setDisplayHomeAsUpEnabled(true);
        // Clearing every flag first means the masked call below changes only HOME_AS_UP and
        // SHOW_TITLE; SHOW_HOME is outside the mask, so it stays off. The bar ends up with the up
        // arrow and the title but no home icon.
        bar.setDisplayOptions(0);
        // actionbar显示返回箭头和标题
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE,
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    
	}
    
    private void initGallayView() {
        mGallayView = findViewById(R.id.sumary_commodity_image_gallery);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mGallayView.getLayoutParams();
        // Sets the gallery to a 16:9 box from the screen width; a 1080-pixel-wide screen gives
        // 1080 * 9 / 16 = 607 after integer division.
        param.height = DeviceUtil.getSreenWidth(this) * 9 / 16;
        mGallayView.setLayoutParams(param);
        
        mViewPage = (AutoScrollViewPager) mGallayView.findViewById(R.id.id_content_viewpage);
        // AutoScrollViewPager takes the interval in milliseconds, so pages turn every 3 seconds,
        // and the duration factor of 3 makes each swipe animation three times slower.
        mViewPage.setInterval(3000);  
        mViewPage.setScrollDurationFactor(3); 
        mIndicator = (CirclePageIndicator) mGallayView.findViewById(R.id.id_content_viewpage_indicator);
    }
    
    private void initActivityView() {
        mGallayActivityView = findViewById(R.id.sumary_commodity_activity_gallery);
        // Both galleries reuse the same inner layout ids, so the lookup is done on each container
        // to get the right pager and indicator.
        mActivityViewPage = (AutoScrollViewPager) mGallayActivityView.findViewById(R.id.id_content_viewpage);
        mActivityViewPage.setInterval(3000);  
        mActivityViewPage.setScrollDurationFactor(3); 
        mActivityIndicator = (CirclePageIndicator) mGallayActivityView.findViewById(R.id.id_content_viewpage_indicator);
    }
    
	private void getSummary() {
	    Provider<Summary> pvd = new Provider<Summary>();
		pvd.setOnProvderListener(new ProviderListener<Summary>() {
			@Override
			public void onGetStarted() {
			    // The loading view gets status 1 when the request starts, 0 when data arrives, and
			    // 2 or 3 for the two known failure messages.
			    mLoadingView.setStatus(1);
			}
			
			@Override
			public void onGetCompleted(ProviderResult result) {
				// Only a "failure" status is handled. A failure message other than "no_data" or
				// "net_error" leaves the loading view at status 1.
				if (result.getStatus().equals("failure")) {
					if (result.getMessage().equals("no_data")) {
						mLoadingView.setStatus(2);
		            } else if (result.getMessage().equals("net_error")) {
	                    mLoadingView.setStatus(3);
		            }
			    } 
			}
			
			@Override
			public void onDataChanged(Summary data) {
				mLoadingView.setStatus(0);
				showSummary(data);
			}
		});

		// The URL is the configured summary endpoint combined with the summary id, and the JSON
		// body carries the menu id and summary id.
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.summary");
		String url = FeedApi.getSummaryUrl(baseUrl, summaryId);
		String jsonValue = FeedApi.getSummaryJsonValue(mMenuId, summaryId);
		
		pvd.get(mQueue, url, jsonValue, Summary.class);
	}
	
	private void showSummary(Summary data){
		mSummary = data;
		mScollView.setVisibility(View.VISIBLE);
		
		// The focused like icon needs both the stored like flag and the stored login flag.
		if(mLikeStatus && PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")){
	        mLikeButton.setImageResource(R.drawable.chat_like_focus);
		}
		
		Summary.ContentData content = data.getContent();
		
		// The scroll view is already visible at this point, so a summary without content shows the
		// layout's default text.
		if (content == null) {
			return;
		}
		
		{
		    // The top gallery is shown only when there is at least one image URL; otherwise it is
		    // hidden.
		    hasGallery = content.getImageUrls() != null && content.getImageUrls().length > 0;
		    if (hasGallery) {
		        initGalleryData(content.getImageUrls());
		        mGallayView.setVisibility(View.VISIBLE);
		    } else {
		        mGallayView.setVisibility(View.GONE);
		    }
		}
		
		{
            // Items go into the second pager, but the visibility change is applied to
            // mActivityLayout, its surrounding section.
            boolean hasActivity = content.getGalleryItems() != null && content.getGalleryItems().length > 0;
            if (hasActivity) {
                initActivityData(content.getGalleryItems());
                mActivityLayout.setVisibility(View.VISIBLE);
            } else {
                mActivityLayout.setVisibility(View.GONE);
            }
        }
		
		{
            if(content.getHotFollows() != null && content.getHotFollows().length > 0){
                // In noStarMode every hot follow gets star -1 before the adapter sees it; the
                // response objects are changed in place.
                if (noStarMode) {
                    FollowItem[] items = content.getHotFollows();
                    for (FollowItem item : items) {
                        item.setStar(-1);
                    }
                }
                initHotFollowData(content.getHotFollows());
            }
        }
		
		mFollowCount = content.getFollowCount();
		
		// The threshold of 5 matches the cap on shown rows in sendComment. A count of 6 shows the
		// row; a count of 5 hides it.
		if(mFollowCount > 5){
			mMoreCommentLayout.setVisibility(View.VISIBLE);
		}else{
			mMoreCommentLayout.setVisibility(View.GONE);
		}
		
		// The commodity object is read here and below without a null check, so content must
		// include it.
		mLatitude = content.getCommodity().getLatitude();
		mLongitude = content.getCommodity().getLongitude();
		mTitle = content.getTitle();
		
		mBusinessTitleTv.setText(content.getTitle());
		mBusinessSummaryTitleTv.setText(content.getTitle());
		
		// With APP_TYPE 3 the summary is loaded as HTML into the WebView; otherwise it is set as
		// plain text on the TextView. Only the chosen view is made visible here.
		if (Constants.APP_TYPE == 3) {
            WebSettings settings = mBusinessSummaryTvWebview.getSettings();
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            mBusinessSummaryTvWebview.setVisibility(View.VISIBLE);
            mBusinessSummaryTvWebview.loadDataWithBaseURL(null, content.getSummary(), "text/html", "utf-8", null);          
        } else {
        	mBusinessSummaryTv.setText(content.getSummary());
        	mBusinessSummaryTv.setVisibility(View.VISIBLE);
        }
		
		mCommodityInfoTv.setText(content.getCommodity().getInfo());
		mCommodityAddressTv.setText(content.getCommodity().getAddr());
		PreferenceUtil util = PreferenceUtil.getInstance(this);
		
		String lon = util.getString("preference_gps_lon");
		String lat = util.getString("preference_gps_lat");
		
		// Distance is shown only when both stored GPS strings and both commodity coordinates are
		// non-empty. Otherwise the text is cleared.
		if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)
				&& !TextUtils.isEmpty(content.getCommodity().getLongitude()) && !TextUtils.isEmpty(content.getCommodity().getLatitude())) {
		    // GetShortDistance takes longitude before latitude for each point: first the stored
		    // device position, then the commodity. The stored strings are read a second time here
		    // rather than taken from lon and lat.
		    double distance = MapUtil.GetShortDistance(Double.parseDouble(util.getString("preference_gps_lon")), 
	                Double.parseDouble(util.getString("preference_gps_lat")), 
	                 Double.parseDouble(content.getCommodity().getLongitude()), Double.parseDouble(content.getCommodity().getLatitude()));
	        // MapUtil formats the distance value into the display text.
	        mCommodityAddressDis.setText(MapUtil.getDistanceString(distance));
		} else {
		    mCommodityAddressDis.setText("");
		}
		
		mPhoneNum = content.getCommodity().getTel();
		mCommodityPhoneTv.setText(mPhoneNum);
		// The count is followed by a fixed Chinese label.
		mCommodityFollowCountTv.setText(mFollowCount + " 跟帖");
		mCommodityRatingBar.setRating(content.getCommodity().getStar());
		mCommodityClickCountTv.setText(content.getClickCount()+"");
		
		float normalPrice = content.getCommodity().getNormalPrice();
        // -1 marks "no normal price" and hides the row; any other value is shown struck through.
        // For 88.0 the text is "人均 ：¥88.0 元", and the strikethrough spans the whole string.
        if (Float.compare(-1.0f, normalPrice) != 0) {
    	    mNormalPriceText.setVisibility(View.VISIBLE);
    	    String string = "人均 ：¥" + normalPrice + " 元";
    	    SpannableString sp = new SpannableString(string);
            sp.setSpan(new StrikethroughSpan(), 0 ,string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
    	    mNormalPriceText.setText(sp);
        }
		
		String price = content.getCommodity().getPrice();
		// Unlike the normal price, the price is a string and is shown only when it is non-empty;
		// it turns red only when APP_TYPE is 0.
		if(!TextUtils.isEmpty(price)){
			mCommodityPriceTv.setVisibility(View.VISIBLE);
			mCommodityPriceTv.setText("人均：¥"+content.getCommodity().getPrice()+"元");
			if (Constants.APP_TYPE == 0) {
                mCommodityPriceTv.setTextColor(Color.RED);
			}
		}
		
		String deadline = content.getCommodity().getDeadline();
		// A null deadline leaves the date row as the layout defines it. A deadline that contains
		// "2099" anywhere is replaced by the fixed no-limit label.
		if (deadline != null) {
		    mDeadTimeLayout.setVisibility(View.VISIBLE);
		    if (deadline.contains("2099")) {
		        mDeadTimeText.setText("无限期");
		    } else {
		        mDeadTimeText.setText(deadline);
		    }
		}
		

        String type = content.getType();

        if (type.equalsIgnoreCase("text")) {

        } else if (type.equalsIgnoreCase("image")) {

        }  else if (type.equalsIgnoreCase("video")) {
            
        } else if (type.equalsIgnoreCase("gallery")) {
            
        } else if (type.equalsIgnoreCase("player")) {

        } else if (type.equalsIgnoreCase("local")) {
            
        }
	}

	private void initHotFollowData(FollowItem[] items) {

	    // Copies the array into an ArrayList because Arrays.asList alone is fixed-size, and
	    // sendComment later adds to and removes from this list.
	    mHotFollowListItems = new ArrayList<FollowItem>();
	    mHotFollowListItems.addAll(Arrays.asList(items));

	    // Each row is drawn by ContentItemFollowView, bound to the list so later in-place changes
	    // appear after notifyDataSetChanged.
	    mHotFollowAdapter = new MyListAdapter<FollowItem>(this, ContentItemFollowView.class, mHotFollowListItems);
	    mHotFollowListView.setAdapter(mHotFollowAdapter);
	    // Called only here; later changes in sendComment and sendDeleteFollow just notify the
	    // adapter.
	    mHotFollowListView.setListViewHeightBasedOnChildren();
	    
	    // A long press is left unconsumed (false) when no user id is stored or the row has no
	    // user. Otherwise it is consumed, but deletion is offered only when the row's user id
	    // equals the stored user id.
	    mHotFollowListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                String uid = PreferenceUtil.getInstance(SummaryCommodityActivity.this).getString("preference_user_id");
                if(TextUtils.isEmpty(uid)){
                    return false;
                }
                // position indexes mHotFollowListItems directly, so rows and list entries must
                // stay in the same order.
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
	
	private void initGalleryData(final String[] image){
        mViewPageItems = new ArrayList<String>();
        mViewPageItems.addAll(Arrays.asList(image));
       
        // Each page is a ContentItemOnlyImageView. A tap opens ImageBrowerActivity with the whole
        // URL array and the pager's current index, so the browser starts on the tapped image.
        mViewPageAdapter = new MyPageAdapter<String>(this, ContentItemOnlyImageView.class, mViewPageItems, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = mViewPage.getCurrentItem();
                Log.d("dev_log", "position = " + position);
                Intent intent = new Intent(SummaryCommodityActivity.this, ImageBrowerActivity.class);
                intent.putExtra("INTENT_KEY_PARAM", image);
                intent.putExtra("INTENT_KEY_GALLERY_POSITION", position);
                startActivity(intent);
            }
        });
        mViewPage.setAdapter(mViewPageAdapter);
        mIndicator.setViewPager(mViewPage);
        
        // Adapter and indicator are refreshed after binding. This pager starts auto-scrolling even
        // with a single image, unlike the second one.
        mViewPageAdapter.notifyDataSetChanged();
        mIndicator.notifyDataSetChanged();
        mViewPage.startAutoScroll();
    }
	
	void initActivityData(final GalleryItems[] items) {
        mViewPageActivityItems = new ArrayList<GalleryItems>();
        mViewPageActivityItems.addAll(Arrays.asList(items));
        
        // Pages of the second gallery are drawn by ContentActivityView.
        mViewPageActivityAdapter = new MyPageAdapter<GalleryItems>(this,
                ContentActivityView.class, mViewPageActivityItems,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        mActivityViewPage.setAdapter(mViewPageActivityAdapter);
        mActivityIndicator.setViewPager(mActivityViewPage);

        mViewPageActivityAdapter.notifyDataSetChanged();
        mActivityIndicator.notifyDataSetChanged();
        // Auto-scroll starts only when there are at least two pages.
        if (mViewPageActivityItems.size() > 1) {
            mActivityViewPage.startAutoScroll();
        }
    }
	
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The up arrow finishes the activity; the event still goes to the superclass, whose result
        // is returned.
        case android.R.id.home:
            finish();
            break;

        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.summary_commodity_contact_layout:

			contact();
			
			break;
		case R.id.summary_commodity_followmore_layout:
			// Opens the full follow list with the same summary id and menu id extras this activity
			// received.
			Intent intent = new Intent(this, SummaryFollowActivity.class);
			intent.putExtra("INTENT_KEY_PARAM", summaryId);
			intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
			startActivity(intent);
			break;
		case R.id.id_summary_send_tv:
			sendComment();
			break;
		case R.id.id_summary_like_tv:
			// A request is sent only while not yet liked, and the flag is then always true; there
			// is no unlike request.
			if (!mLikeStatus) {
				sendFavorite(!mLikeStatus);
			}
			break;
		case R.id.id_summary_share_tv:
			
			// The image base URL is read before the null check, and is used only when the content
			// has an image.
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
            String imageUrl = null; 
            // Sharing uses the first image, prefixed with the images base URL, or null when there
            // is none. Nothing is shared until showSummary has set mSummary with its content.
            if (mSummary == null || mSummary.getContent() == null) {
                break;
            }
            String[] imageUrls = mSummary.getContent().getImageUrls();
            if (imageUrls != null && imageUrls.length > 0) {
                imageUrl = imageUrls[0];
                imageUrl = baseUrl + imageUrl;
            }
            
            // ShareCommon gets the title, menu id, summary id, null, and the first image URL or
            // null.
            ShareCommon.getInstance().showShare( this, mTitle, mMenuId, summaryId, null, imageUrl);
            
			break;
		default:
			break;
		}
		
	}
	
	private void contact(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	    // The dialog shows mPhoneNum as its message; confirming dials that number.
	    dialog.setTitle("拨打电话").setMessage(mPhoneNum)
	   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	  
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        // ACTION_CALL starts the call directly instead of opening the dialer, and the platform
	        // requires the CALL_PHONE permission for it.
	        Intent intent = new Intent(Intent.ACTION_CALL , Uri.parse("tel:"+mPhoneNum));
            startActivity(intent);
	    }
	   }).setNegativeButton("取消", null);
	   dialog.create().show();
	}
	
	private void sendFavorite(boolean flag){
	    PreferenceUtil util = PreferenceUtil.getInstance(this);
        // Without the stored login flag, only a login prompt toast appears and nothing is sent.
        if (!util.getBoolean("preference_key_is_login")) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            return ;
        }
		
        final String id = util.getString("preference_user_id");
        
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");
		// The like request carries null, the menu id, the summary id, the user id and the flag,
		// and is posted to the general app endpoint.
		String jsonValue = FeedApi.getSendFavoriteJsonValue(null, mMenuId, summaryId, id, flag);
		
		Provider<Summary> pvd = new Provider<Summary>();
		pvd.setOnProvderListener(new ProviderListener<Summary>() {
			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}
			
			@Override
			public void onGetCompleted(ProviderResult result) {
				// The dialog closes on every completion; a toast appears only when the status is
				// "failure".
				mSendingDialog.dismiss();
				if (result.getStatus().equals("failure")) {
					Toast.makeText(mApplication, R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
			    }
			}
			
			@Override
			public void onDataChanged(Summary data) {
			    // On success the like is saved under the same user + summary + "_like" key that
			    // onCreate reads, using the user id captured when the request was built.
			    if ("success".equals(data.getStatus())) {
                    mLikeStatus = true;
                    PreferenceUtil.getInstance(SummaryCommodityActivity.this).setBoolean(id + summaryId + "_like", true);
                    mLikeButton.setImageResource(R.drawable.chat_like_focus);
                } else {
                    Toast.makeText(mApplication, data.getMessage(), Toast.LENGTH_SHORT).show();
                }
			}
		});
		
		pvd.get(mQueue, baseUrl, jsonValue, Summary.class);
		
	}
	private void sendComment(){
	    PreferenceUtil util = PreferenceUtil.getInstance(this);
	    if (!util.getBoolean("preference_key_is_login")) {
	        Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
	        return ;
	    }

	    // An empty comment is rejected before any rating check.
	    String content = mSendEdit.getText().toString();
	    
	    if (TextUtils.isEmpty(content)) {
	        Toast.makeText(this, "评论内容为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        String id = util.getString("preference_user_id");
        // The rating is truncated to an int, so 3.5 stars is sent as 3.
        int star = (int) mCommodityEditRb.getRating();
        
        // The first zero-star send outside noStarMode only shows a warning and returns; tapping
        // send again posts the comment with star 0.
        if(!noStarMode && isFirstSendFlag &&  star == 0){
        	Toast.makeText(this, "星级评价为0 ？", Toast.LENGTH_SHORT).show();
        	isFirstSendFlag = false;
        	return;
        }
        String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");

        // The star value is sent as a string, e.g. "3".
        String jsonValue = FeedApi.getSendFollowJsonValue(mMenuId, summaryId, id, content, null,""+star);
        Provider<Summary> pvd = new Provider<Summary>();
        pvd.setOnProvderListener(new ProviderListener<Summary>() {
            @Override
            public void onGetStarted() {
            	mSendingDialog.show();
            }

            @Override
            public void onGetCompleted(ProviderResult result) {
            	mSendingDialog.dismiss();
                if (result.getStatus().equals("failure")) {
                    Toast.makeText(mApplication, R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDataChanged(Summary data) {
            	String followCountString = "";
                if (data.getContent() != null) {
                    followCountString = data.getContent().getFollowCount() + " 跟贴";
                    // If the summary had no hot follows, the list is built from the response.
                    // Otherwise the newest follow (index 0 of the response) is put at the top, and
                    // when 5 rows are shown the last one is dropped first. For example, 5 rows
                    // lose index 4 and then gain the new row, staying at 5, and the more-comments
                    // row appears.
                    if (mHotFollowListItems == null) {
						initHotFollowData(data.getContent().getHotFollows());
					} else {
						int size = mHotFollowListItems.size();
						if (size >= 5) {
							mHotFollowListItems.remove(size - 1);
							mMoreCommentLayout.setVisibility(View.VISIBLE);
						}
						mHotFollowListItems.add(0, data.getContent().getHotFollows()[0]);
						mHotFollowAdapter.notifyDataSetChanged();
					}
                    // Posting the scroll to the main-thread queue lets it run after the list
                    // change is laid out, so the view lands at the bottom.
                    Handler handler = new Handler();    
                    handler.post(new Runnable() {    

                        @Override    
                        public void run() {    
                                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);    
                        }    
                     });     
                }
                // followCountString stays empty when the response has no content, so on success
                // the count text is cleared in that case.
                if ("success".equals(data.getStatus())) {
                    mSendEdit.setText("");
                    mCommodityEditRb.setRating(0);
                    Toast.makeText(mApplication, "评论成功", Toast.LENGTH_SHORT).show();
                    mCommodityFollowCountTv.setText(followCountString);
                    if (data.getContent() != null) {
                        // The overall rating bar is refreshed from the server's recalculated star.
                        mCommodityRatingBar.setRating(data.getContent().getStar());
                    }
                    //评论完成之后加积分
                    CreditManager.getInstance().sendAction("sendComment", SummaryCommodityActivity.this);
                } else {
                    Toast.makeText(mApplication, "亲，出错了...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        pvd.get(mQueue, baseUrl, jsonValue, Summary.class);
        // The keyboard is hidden as soon as the request is queued, not when it completes.
        UiUtil.hideSoftInput(this);
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        Log.d("dev_log", "Commodity onStop...");
        // Tells the shared ShareCommon instance that the activity is pausing each time it stops.
        ShareCommon.getInstance().statusChange2Pause();
    }
	
	private void deleteFollow(final int pos){
		// Asks for confirmation first; only the positive button sends the delete, and the negative
		// button does nothing.
		UiUtil.getDialog(this, R.string.notice, R.string.notice_config_delete, 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendDeleteFollow(pos);
					}
				}, 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
	}
	
	private void sendDeleteFollow(final int pos){
		Provider<Summary> pd = new Provider<Summary>();
        pd.setOnProvderListener(new ProviderListener<Summary>() {
            
            @Override
            public void onGetStarted() {
            	mSendingDialog.show();
            }
            
            @Override
            public void onGetCompleted(ProviderResult result) {
            	// Both callbacks check mActivityDestoryFlag, so they skip all UI work after
            	// onDestroy has nulled the fields.
            	if (!mActivityDestoryFlag) {
                	mSendingDialog.dismiss();
				}
            }
            
            @Override
            public void onDataChanged(Summary data) {
            	if (!mActivityDestoryFlag) {
                	// On success the local list is replaced by the server's hot follows rather
                	// than removing one row, so its contents match the server.
                	if (data.getStatus().equals("success")) {
                    	Toast.makeText(SummaryCommodityActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    	mCommodityFollowCountTv.setText(data.getContent().getFollowCount() + " 跟贴");
                    	mHotFollowListItems.clear();
                    	mHotFollowListItems.addAll(Arrays.asList(data.getContent().getHotFollows()));
                    	mHotFollowAdapter.notifyDataSetChanged();
    				} else {
    					Toast.makeText(SummaryCommodityActivity.this, R.string.delete_faliure, Toast.LENGTH_SHORT).show();
    				}
				}
            }
        });
        
        String url = ConfigManager.instance().getUrlById("th.jx.app");
        // The follow id is read from the long-pressed position when the request is built, before
        // any later change to the list.
        String jsonValue = FeedApi.getdeleteFollowJsonValue(mMenuId, mHotFollowListItems.get(pos).getId(), summaryId);
        
        pd.get(mQueue, url, jsonValue, Summary.class);
	}
}

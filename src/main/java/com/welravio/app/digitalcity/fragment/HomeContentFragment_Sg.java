/*
 * Builds a home screen that fetches one combined content payload, splits its items into nine
 * sections by each item's target menu id, and renders each section into its own LinearLayout.
 * Sections with no items are hidden. onAttach reads the arguments, onCreate creates the Volley
 * queue, onCreateView inflates the layout, and onActivityCreated binds the containers, wires the
 * more button and pull-to-refresh, draws the cached lists and starts the first load. The item
 * lists outlive the view and are dropped only in onDetach. Clicking an item view opens a summary
 * activity chosen from the item's target view type.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView10;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView11;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView2;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView3;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView4;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView5;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView9;
import com.welravio.app.digitalcity.ui.ContentItemImageView;
import com.welravio.app.digitalcity.ui.ContentItemImageView2;
import com.welravio.app.digitalcity.ui.ContentItemImageView3;
import com.welravio.app.digitalcity.ui.ContentItemImageView4;
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView;
import com.welravio.app.digitalcity.ui.ContentItemPostView;
import com.welravio.app.digitalcity.ui.ContentItemTextView;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class HomeContentFragment_Sg extends BaseFragment implements View.OnClickListener{

	/**
	 * Request parameters taken from the arguments; getAllData clears their id before every
	 * request.
	 */
	private CategoryTargetView mParams;
	private String mMenuId;
	/**
	 * Set only when the host activity implements the listener interface; otherwise the more button
	 * does nothing.
	 */
	private HomeContentFragment.OnHomeMoreClickedListener mMoreListener;
	/**
	 * Pixel height given to every divider view through the LayoutParams its caller builds.
	 */
	private int mDivideHeight;

	// group container
	private LinearLayout mGroupAd;
	private LinearLayout mGroupNews;
	private LinearLayout mGroupPhoto;
	private LinearLayout mGroupVideo;
	private LinearLayout mGroupFood;
	private LinearLayout mGroupHappy;
	private LinearLayout mGroupShopping;
	private LinearLayout mGroupHouse;
	private LinearLayout mGroupTravel;

	// more btn
	private View mBtMore;

	// loading view
	private LoadingView mLoadingView;

	// pull refresh scrollview
	private PullToRefreshScrollView mScrollView;

	/**
	 * Created in each onCreate and cancelled, stopped and dropped in onDetach, so requests never
	 * outlive the attachment.
	 */
	private RequestQueue mQueue;

	// news、ad data
	private List<ContentItem> mNewsData;
	private List<ContentItem> mAdData;
	private List<ContentItem> mPhotoData;
	private List<ContentItem> mVideoData;
	private List<ContentItem> mFoodData;
	private List<ContentItem> mHappyData;
	private List<ContentItem> mShoppingData;
	private List<ContentItem> mHouseData;
	private List<ContentItem> mTravelData;

	/**
	 * True when a load is still owed: set on attach with arguments and on detach, and cleared only
	 * after a non-empty payload has been drawn. A view recreated after a successful load redraws
	 * the cached lists without fetching again.
	 */
	private boolean mFirstAttachFlag = false;
	/**
	 * Starts true, turns false in onCreateView and true again in onDestroyView; updateAllData
	 * reads it so no request starts while the container fields are null.
	 */
	private boolean mViewDestoryFlag = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle b = getArguments();
		if (b != null) {
			mParams = (CategoryTargetView) b.getParcelable("INTENT_KEY_PARAM");
			mMenuId = b.getString("INTENT_KEY_MENU_ID");
			MyLog.d("onAttach  1111111 " + mMenuId);
			mFirstAttachFlag = true;
		}
		if (activity instanceof HomeContentFragment.OnHomeMoreClickedListener) {
			mMoreListener = (HomeContentFragment.OnHomeMoreClickedListener) activity;
		}
		// Read here because resources need an attached activity.
		mDivideHeight = getResources().getDimensionPixelSize(R.dimen.content_list_divide_height);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d("onCreate  2222222 " + mMenuId + " mFirstAttachFlag=" + mFirstAttachFlag + " view=" + getView());
		// A fresh queue per fragment instance; onDetach stops it.
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		MyLog.d("onCreateView  33333333 " + mMenuId + " mFirstAttachFlag=" + mFirstAttachFlag);
		// Inflated without a parent; the framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.content_fragment_home_sg, null);
		// From here on, updateAllData is allowed to issue requests.
		mViewDestoryFlag = false;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyLog.d("onActivityCreated  4444 " + mMenuId + " mFirstAttachFlag=" + mFirstAttachFlag);
		View view = getView();
		// get containers
		mGroupAd = (LinearLayout) view.findViewById(R.id.id_home_container_ad);
		mGroupNews = (LinearLayout) view.findViewById(R.id.id_home_container_news);
		mGroupPhoto = (LinearLayout) view.findViewById(R.id.id_home_container_photo);
		mGroupVideo = (LinearLayout) view.findViewById(R.id.id_home_container_video);
		mGroupFood = (LinearLayout) view.findViewById(R.id.id_home_container_food);
		mGroupHappy = (LinearLayout) view.findViewById(R.id.id_home_container_happy);
		mGroupShopping = (LinearLayout) view.findViewById(R.id.id_home_container_shapping);
		mGroupHouse = (LinearLayout) view.findViewById(R.id.id_home_container_house);
		mGroupTravel = (LinearLayout) view.findViewById(R.id.id_home_container_travel);
		mLoadingView = (LoadingView) view.findViewById(R.id.id_content_loading_view);

		mBtMore = view.findViewById(R.id.id_home_container_more);
		mBtMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tell parent to deal with this
				MyLog.d("on More clicked " + mMoreListener);
				if (mMoreListener != null) {
					mMoreListener.onHomeMoreClick();
				}
			}
		});

		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.id_home_container_scrollview);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// true asks the provider for an update rather than the first load.
				updateAllData(true);
			}
		});
		// begin update view
		updateView();
		if (mFirstAttachFlag) {
			updateAllData(false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyLog.d("onDestroyView  9999 " + mMenuId);
		// The views die with the fragment's view, while the data lists are kept for the next
		// onCreateView.
		mGroupAd = null;
		mGroupNews = null;
		mGroupPhoto = null;
		mGroupVideo = null;
		mGroupFood = null;
		mGroupHappy = null;
		mGroupShopping = null;
		mGroupHouse = null;
		mGroupTravel = null;
		mBtMore = null;
		mScrollView = null;
		mLoadingView = null;
		mViewDestoryFlag = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		MyLog.d( "onDetach  11-11-11 " + mMenuId);
		// Forces a fresh load the next time the fragment is attached and its view created.
		mFirstAttachFlag = true;
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		// Cached content is dropped only on detach, so it survives view destruction while the
		// fragment stays attached.
		mAdData = null;
		mNewsData = null;
		mPhotoData = null;
		mVideoData = null;
		mFoodData = null;
		mHappyData = null;
		mShoppingData = null;
		mHouseData = null;
		mTravelData = null;
		mMoreListener = null;
		mMenuId = null;
	}

	/**
	 * Does nothing while no view exists. update is passed on to the provider unchanged, with
	 * true for pull-to-refresh and false for the first load.
	 */
	public void updateAllData(boolean update) {
		if (!mViewDestoryFlag) {
			getAllData(update);
		}
	}
	/**
	 * Issues one request for all sections; the callbacks update the loading view, end the
	 * pull-to-refresh animation and hand the payload to dealGetAllData.
	 */
	private void getAllData(boolean update) {
		// Mutates the shared params object; the same object is reused for every refresh.
		mParams.setId("");
		DataProviderContent.getInstance().getContent(mQueue, new DataProviderListener<Content>() {
			@Override
			public void onGetStarted() {
				// Loading status 1 is shown only when no news has been drawn yet, so refreshing
				// over existing content leaves the loading view alone.
				if (mNewsData == null || mNewsData.size() == 0) {
					mLoadingView.setStatus(1);
				}
			}
			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				// The callback can arrive after onDestroyView, when the container fields are null,
				// so nothing is touched then.
				if (!isViewDestroyed()) {
					if (result.isSuccess()) {
						mLoadingView.setStatus(0);
					} else {
						mLoadingView.setStatus(3);
					}
					// Null-checked because the refresh view can be gone by the time the callback
					// runs.
					if (mScrollView != null) {
						mScrollView.onRefreshComplete();
					}
					// Runs on both success and failure; the status set just above is overwritten
					// with 2 when the payload carries no items.
					dealGetAllData(data);
				}
			}
		}, mParams, 0, update);
	}
	/**
	 * Status 2 covers both a null content object and a null or empty item array. Only a non-empty
	 * payload reaches rendering and clears mFirstAttachFlag.
	 */
	private void dealGetAllData(Content data) {
		if (data.getContent() == null) {
			mLoadingView.setStatus(2);
		} else {
			ContentItem[] items = data.getContent().getItems();
			if (items == null || items.length == 0) {
				mLoadingView.setStatus(2);
			} else {
				initViewData(items);
				mFirstAttachFlag = false;
			}
		}
	}
	
	/**
	 * Each section list comes from a separate full pass over the same array. An item whose menu id
	 * matches none of the nine strings is dropped, and all nine lists are replaced together before
	 * redrawing.
	 */
	private void initViewData(ContentItem[] items) {
		mAdData  = getModelItems(items, "homead");
		mNewsData = getModelItems(items, "news");
		mPhotoData = getModelItems(items, "diagram");
		mVideoData = getModelItems(items, "vod");
		mFoodData = getModelItems(items, "food");
		mHappyData = getModelItems(items, "happy");
		mShoppingData = getModelItems(items, "shopping");
		mHouseData = getModelItems(items, "house");
		mTravelData = getModelItems(items, "travel");
		
		updateView();
	}
	
	/**
	 * Redraws all nine sections in a fixed top-to-bottom order. Because it dereferences the
	 * container fields, it must only be called between onActivityCreated and onDestroyView.
	 */
	public void updateView() {
		initAdView();
		initNewsView();
		initPhotoView();
		initVideoView();
		initFoodView();
		initHappyView();
		initShoppingView();
		initHouseView();
		initTravelView();
	}
	

	/**
	 * Ads are drawn as they are, with no item limit, no forced type, no resizing and no dividers.
	 */
	private void initAdView() {
		if (mAdData == null || mAdData.size() == 0) {
			mGroupAd.setVisibility(View.GONE);
			return;
		}
		// Each redraw clears the container first, so a refresh replaces the old views rather than
		// appending to them.
		mGroupAd.removeAllViews();
		for (int i = 0; i < mAdData.size(); i++) {
			ContentItem item = mAdData.get(i);
			// The cast needs every view returned by getItemView to be a ViewGroup, which holds for
			// the BaseViewGroup subclasses it creates.
			ViewGroup view = (ViewGroup)getItemView(item);
			if (view != null) {
				view.setBackgroundResource(R.drawable.content_list_selector);
				// One shared click handler for all item views; onClick finds the clicked item
				// through the view's param.
				view.setOnClickListener(this);
				mGroupAd.addView(view);
			}
		}
		mGroupAd.setVisibility(View.VISIBLE);
	}
	private void initNewsView() {
		if (mNewsData == null || mNewsData.size() == 0) {
			mGroupNews.setVisibility(View.GONE);
			return;
		}
		mGroupNews.removeAllViews();
		// show at most three news items, the first one as a large image
		for (int i = 0; i < 3 && i < mNewsData.size(); i++) {
			ContentItem item = mNewsData.get(i);
			if (i == 0) {
				// The type is overwritten on the cached item itself, so the item keeps "image" on
				// later redraws.
				item.setType("image");
			} 
			ViewGroup view = (ViewGroup)getItemView(item);
			if (view != null) {
				view.setBackgroundResource(R.drawable.content_list_selector);
				view.setOnClickListener(this);
				if (i == 0) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Gives the lead item a 16:9 box across the screen width. For example, a width
					// of 1080 gives 1080 * 9 / 16 = 607 after integer division.
					param.height = DeviceUtil.getSreenWidth(getActivity()) * 9 / 16;
					view.setLayoutParams(param);
					mGroupNews.addView(view, param);
				} else {
					mGroupNews.addView(view);
				}
				// The test looks at the full list size rather than the three-item cap. With five
				// news items, a divider also follows the third, and last shown, item; with exactly
				// three, none follows it.
				if (mNewsData.size() > i + 1) {
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDivideHeight);
					mGroupNews.addView(getDivderView(), p);
				}
			}
			
		}
		mGroupNews.setVisibility(View.VISIBLE);
	}
	
	private void initPhotoView() {
		if (mPhotoData == null || mPhotoData.size() == 0) {
			mGroupPhoto.setVisibility(View.GONE);
			return;
		}
		mGroupPhoto.removeAllViews();
		// Shows at most the first three photo items in their own types, with no dividers or
		// resizing.
		int count = 0;
		for (ContentItem item: mPhotoData) {
			count++;
			if (count <= 3) {
				View view = getItemView(item);
				if (view != null) {
					view.setBackgroundResource(R.drawable.content_list_selector);
					view.setOnClickListener(this);
					mGroupPhoto.addView(view);
				}
			} else {
				break;
			}
		}
		mGroupPhoto.setVisibility(View.VISIBLE);
	}
	
	private void initVideoView() {
		if (mVideoData == null || mVideoData.size() == 0) {
			mGroupVideo.setVisibility(View.GONE);
			return;
		}
		mGroupVideo.removeAllViews();
		// show at most three videos, the first one as a large image
		for (int i = 0; i < 3 && i < mVideoData.size(); i++) {
			ContentItem item = mVideoData.get(i);
			// Every shown video gets a forced type: "image_3" for the lead and "imageAndText_2"
			// for the rest. The original types on these cached items are lost.
			if (i == 0) {
				item.setType("image_3");
			} else {
				item.setType("imageAndText_2");
			}
			View view = getItemView(item);
			if (view != null) {
				view.setBackgroundResource(R.drawable.content_list_selector);
				view.setOnClickListener(this);
				if (i == 0) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// The same 16:9 lead height as the news section.
					param.height = DeviceUtil.getSreenWidth(getActivity()) * 9 / 16;
					view.setLayoutParams(param);
					mGroupVideo.addView(view, param);
				} else {
					mGroupVideo.addView(view);
				}
				// As in news, the check uses the whole list, so a fourth video adds a divider
				// after the third.
				if (mVideoData.size() > i + 1) {
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDivideHeight);
					mGroupVideo.addView(getDivderView(), p);
				}
			}
		}
		mGroupVideo.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Unlike news and video, every food item is shown. The first is forced to "image" at 16:9
	 * height, and dividers separate the items, none after the last.
	 */
	private void initFoodView() {
		if (mFoodData == null || mFoodData.size() == 0) {
			mGroupFood.setVisibility(View.GONE);
			return;
		}
		mGroupFood.removeAllViews();
		for (int i = 0; i < mFoodData.size(); i++) {
			ContentItem item = mFoodData.get(i);
			if (i == 0) {
				item.setType("image");
			} 
			View view = getItemView(item);
			if (view != null) {
				view.setBackgroundResource(R.drawable.content_list_selector);
				view.setOnClickListener(this);
				if (i == 0) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					param.height = DeviceUtil.getSreenWidth(getActivity()) * 9 / 16;
					view.setLayoutParams(param);
					mGroupFood.addView(view, param);
				} else {
					mGroupFood.addView(view);
				}
				// For a three-item list the dividers follow items 0 and 1: 3 > 1 and 3 > 2 pass,
				// but 3 > 3 fails.
				if (mFoodData.size() > i + 1) {
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDivideHeight);
					mGroupFood.addView(getDivderView(), p);
				}
			}
		}
		mGroupFood.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The same layout as food: all items, an "image" lead at 16:9 height, and dividers only
	 * between items.
	 */
	private void initHappyView() {
		if (mHappyData == null || mHappyData.size() == 0) {
			mGroupHappy.setVisibility(View.GONE);
			return;
		}
		mGroupHappy.removeAllViews();
		for (int i = 0; i < mHappyData.size(); i++) {
			ContentItem item = mHappyData.get(i);
			if (i == 0) {
				item.setType("image");
			} 
			View view = getItemView(item);
			if (view != null) {
				view.setBackgroundResource(R.drawable.content_list_selector);
				view.setOnClickListener(this);
				if (i == 0) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					param.height = DeviceUtil.getSreenWidth(getActivity()) * 9 / 16;
					view.setLayoutParams(param);
					mGroupHappy.addView(view, param);
				} else {
					mGroupHappy.addView(view);
				}
				if (mHappyData.size() > i + 1) {
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDivideHeight);
					mGroupHappy.addView(getDivderView(), p);
				}
			}
		}
		mGroupHappy.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The same layout as food: all items, an "image" lead at 16:9 height, and dividers only
	 * between items.
	 */
	private void initShoppingView() {
		if (mShoppingData == null || mShoppingData.size() == 0) {
			mGroupShopping.setVisibility(View.GONE);
			return;
		}
		mGroupShopping.removeAllViews();
		for (int i = 0; i < mShoppingData.size(); i++) {
			ContentItem item = mShoppingData.get(i);
			if (i == 0) {
				item.setType("image");
			} 
			View view = getItemView(item);
			if (view != null) {
				view.setBackgroundResource(R.drawable.content_list_selector);
				view.setOnClickListener(this);
				if (i == 0) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					param.height = DeviceUtil.getSreenWidth(getActivity()) * 9 / 16;
					view.setLayoutParams(param);
					mGroupShopping.addView(view, param);
				} else {
					mGroupShopping.addView(view);
				}
				if (mShoppingData.size() > i + 1) {
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDivideHeight);
					mGroupShopping.addView(getDivderView(), p);
				}
			}
		}
		mGroupShopping.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The same layout as food: all items, an "image" lead at 16:9 height, and dividers only
	 * between items.
	 */
	private void initHouseView() {
		if (mHouseData == null || mHouseData.size() == 0) {
			mGroupHouse.setVisibility(View.GONE);
			return;
		}
		mGroupHouse.removeAllViews();
		for (int i = 0; i < mHouseData.size(); i++) {
			ContentItem item = mHouseData.get(i);
			if (i == 0) {
				item.setType("image");
			} 
			View view = getItemView(item);
			if (view != null) {
				view.setBackgroundResource(R.drawable.content_list_selector);
				view.setOnClickListener(this);
				if (i == 0) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					param.height = DeviceUtil.getSreenWidth(getActivity()) * 9 / 16;
					view.setLayoutParams(param);
					mGroupHouse.addView(view, param);
				} else {
					mGroupHouse.addView(view);
				}
				if (mHouseData.size() > i + 1) {
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDivideHeight);
					mGroupHouse.addView(getDivderView(), p);
				}
			}
		}
		mGroupHouse.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Like food, except that no dividers are added between the travel items.
	 */
	private void initTravelView() {
		if (mTravelData == null || mTravelData.size() == 0) {
			mGroupTravel.setVisibility(View.GONE);
			return;
		}
		mGroupTravel.removeAllViews();
		for (int i = 0; i < mTravelData.size(); i++) {
			ContentItem item = mTravelData.get(i);
			if (i == 0) {
				item.setType("image");
			} 
			View view = getItemView(item);
			if (view != null) {
				view.setBackgroundResource(R.drawable.content_list_selector);
				view.setOnClickListener(this);
				if (i == 0) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					param.height = DeviceUtil.getSreenWidth(getActivity()) * 9 / 16;
					view.setLayoutParams(param);
					mGroupTravel.addView(view, param);
				} else {
					mGroupTravel.addView(view);
				}
			}
		}
		mGroupTravel.setVisibility(View.VISIBLE);
	}
	

	@Override
	public void onClick(View v) {
		@SuppressWarnings("unchecked")
		BaseViewGroup<ContentItem> itemView = (BaseViewGroup<ContentItem>) v;
		ContentItem item = itemView.getParam();
		toSummaryActivity(item.getTargetView());
	}
	
	@SuppressWarnings("unchecked")
	private View getItemView(ContentItem item) {
		if (item == null) {
			return null;
		}
		String type = item.getType();
		if (TextUtils.isEmpty(type)) {
			return null;
		}
		
		Class<? extends BaseViewGroup<ContentItem>> contentItemClass = null;
		// Since equalsIgnoreCase is used, both "imageAndtext" and "imageAndText" select this
		// class.
		if (type.equalsIgnoreCase("imageAndtext")) {
			contentItemClass = ContentItemImageAndTextView.class;
		} else if (type.equalsIgnoreCase("text")) {
			contentItemClass = ContentItemTextView.class;
		} else if (type.equalsIgnoreCase("image")) {
			contentItemClass = ContentItemImageView.class;
		} else if (type.equalsIgnoreCase("image_2")) {
			contentItemClass = ContentItemImageView2.class;
		} else if (type.equalsIgnoreCase("image_3")) {
			contentItemClass = ContentItemImageView3.class;
		} else if (type.equalsIgnoreCase("image_4")) {
			contentItemClass = ContentItemImageView4.class;
		} else if (type.equalsIgnoreCase("multiImage")) {
			contentItemClass = ContentItemMultiImageView.class;
		} else if (type.equalsIgnoreCase("imageAndText_2")) {
			contentItemClass = ContentItemImageAndTextView2.class;
		} else if (type.equalsIgnoreCase("imageAndText_3")) {
			contentItemClass = ContentItemImageAndTextView3.class;
		} else if (type.equalsIgnoreCase("imageAndText_4")) {
			contentItemClass = ContentItemImageAndTextView4.class;
		} else if (type.equalsIgnoreCase("imageAndText_5")) {
			contentItemClass = ContentItemImageAndTextView5.class;
		} else if (type.equalsIgnoreCase("post")) {
			contentItemClass = ContentItemPostView.class;
		} else if (type.equalsIgnoreCase("imageAndText_9")) {
			contentItemClass = ContentItemImageAndTextView9.class;
		} else if (type.equalsIgnoreCase("imageAndText_10")) {
			contentItemClass = ContentItemImageAndTextView10.class;
		} else if (type.equalsIgnoreCase("imageAndText_11")) {
			contentItemClass = ContentItemImageAndTextView11.class;
		}
		if (contentItemClass == null) {
			return null;
		}
		// instantiate the item view through its (Context) constructor
		View view = null;
		try {
			// Each mapped class needs a public constructor taking just a Context; otherwise
			// NoSuchMethodException is printed and the item is skipped.
			Constructor<? extends View> constructor = contentItemClass.getConstructor(Context.class);
			view = constructor.newInstance(getActivity());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} 
		if (view == null) {
			MyLog.d("MyListAdatper view = null  !!!!!!");
			return null;
		}
		BaseViewGroup<ContentItem> baseView = (BaseViewGroup<ContentItem>) view;
		// The param must be set before updateView so the view draws this item, and onClick later
		// reads it back.
		baseView.setParam(item);
		baseView.updateView();
		return baseView;
	}
	
	/**
	 * Collects, in array order, the items whose target menu id equals menuIdString exactly,
	 * matching case. It also normalises items as a side effect, so the first call of a pass fixes
	 * the menu ids before the later calls look at them.
	 */
	private List<ContentItem> getModelItems(ContentItem[] items, String menuIdString) {
		List<ContentItem> modelItems = new ArrayList<ContentItem>();
		for (ContentItem item : items) {
			
			// Items with target type "news" and no menu id are given menu id "news". For example,
			// an item of type "news" with a null menu id lands in the news list, while one with
			// menu id "" stays unmatched, because only null is rewritten.
			if (item.getTargetView().getType().equals("news")
					&& item.getTargetView().getMenuId() == null) {
				item.getTargetView().setMenuId("news");
			}
			String menuId = item.getTargetView().getMenuId();
			if (!TextUtils.isEmpty(menuId) && menuId.equals(menuIdString)) {
				modelItems.add(item);
			}
		}
		
		return modelItems;
	}
	
	/**
	 * Chooses the destination by target type, ignoring case: "news" and "ad" both open the news
	 * summary. A null or unmapped type returns without starting anything.
	 */
	private void toSummaryActivity(ContentTargetView targetView) {
		Intent intent = new Intent();
		Class<?> targetActivity = null;
		String id = targetView.getId();
		String type = targetView.getType();
		MyLog.d("Cllick type=" + type);
		if (type == null) {
			return;
		}
		if (type.equalsIgnoreCase("news")) {
			targetActivity = SummaryNewsActivity.class;
		} else if (type.equalsIgnoreCase("photo")) {
			targetActivity = SummaryImageActivity.class;
		} else if (type.equalsIgnoreCase("player")) {
			targetActivity = SummaryVideoActivity.class;
		} else if (type.equalsIgnoreCase("commodity")) {
			targetActivity = SummaryCommodityActivity.class;
		}
		else if (type.equalsIgnoreCase("ad")) {
			targetActivity = SummaryNewsActivity.class;
		}  
		if (targetActivity == null) {
			return;
		}
		// The target id and menu id are passed as plain string extras.
		intent.putExtra("INTENT_KEY_PARAM", id);
		intent.putExtra("INTENT_KEY_MENU_ID", targetView.getMenuId());
		intent.setClass(getActivity(), targetActivity);
		getActivity().startActivity(intent);
	}
	
	/**
	 * A bare grey view whose height comes entirely from the LayoutParams its caller passes to
	 * addView.
	 */
	private TextView getDivderView() {
		TextView tv = new TextView(getActivity());
		tv.setBackgroundColor(Color.parseColor("#d7d7d7"));
		return tv;
	}
	
	
}

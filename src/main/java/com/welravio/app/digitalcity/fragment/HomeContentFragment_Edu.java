/*
 * Home page for the education section: it loads one content list over its own Volley queue, splits
 * the items into advertisement, activity, news and video sections by each item's target menu id,
 * and renders them as an auto-scrolling gallery and three stacked lists. onAttach reads the
 * arguments, onCreate creates the queue, onCreateView inflates the layout, and onActivityCreated
 * binds the views and fetches if the first-attach flag is set. onDestroyView drops the view
 * references and onDetach stops the queue, so the async callbacks check isViewDestroyed before
 * touching views. Clicks on rows open a summary activity chosen by the target type, while clicks
 * on section titles look up a menu position and pass it to the host activity.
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
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.adapter.MyPageAdapter;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.menu.Menu;
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderMenu;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView2;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView3;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView4;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView5;
import com.welravio.app.digitalcity.ui.ContentItemImageView;
import com.welravio.app.digitalcity.ui.ContentItemImageView2;
import com.welravio.app.digitalcity.ui.ContentItemImageView3;
import com.welravio.app.digitalcity.ui.ContentItemImageView4;
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView;
import com.welravio.app.digitalcity.ui.ContentItemPostView;
import com.welravio.app.digitalcity.ui.ContentItemTextView;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener for the three section titles and for every generated row view;
 * onClick tells them apart by view id.
 */
public class HomeContentFragment_Edu extends BaseFragment implements View.OnClickListener {

	private RequestQueue mQueue;
	/**
	 * Set when arguments are present in onAttach and again in onDetach, and cleared only after a
	 * fetch returns a non-empty item list. A view recreated without a detach therefore re-renders
	 * the retained lists instead of fetching again.
	 */
	private boolean mFirstAttachFlag = false; // Activity附加时，重要查询数据判断标志
	/**
	 * Starts true and is false only between onCreateView and onDestroyView, so updateAllData never
	 * starts a request while no view exists.
	 */
	private boolean mViewDestoryFlag = true;

	private View mGallayView;
	private AutoScrollViewPager mGallayViewPage;
	private CirclePageIndicator mGallayIndicator;
	private MyPageAdapter<ContentItem> mGalleryAdapter;
	private String mMenuId;

	/**
	 * Parcelable from the arguments, passed unchanged as the request parameter to getContent.
	 */
	private CategoryTargetView mParams;

	private MenuItemClickListern_Edu mMenuListener;
	private LinearLayout mGroupAd;

	private LinearLayout mGroupNews;
	private LinearLayout mGroupActivity;
	private LinearLayout mGroupVideo;
	private View mActivityTitle;
	private View mNewsTitle;
	private View mVideoTitle;
	
	private View mActivityDivider;
	private View mNewsDivider;
	private View mVideoDivider;

	private List<ContentItem> mAdData;
	private List<ContentItem> mNewsData;
	private List<ContentItem> mActivityData;
	private List<ContentItem> mVideoData;

	private LoadingView mLoadingView;
	private PullToRefreshScrollView mScrollView;
	/**
	 * Read once in onAttach and used as the pixel height of the dividers placed between news and
	 * video rows.
	 */
	private int mDivideHeight;// 分割线高度

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// The argument keys match the extras that toSummaryActivity puts on its intents.
		Bundle data = getArguments();
		if (data != null) {
			mParams = data.getParcelable("INTENT_KEY_PARAM");
			mMenuId = data.getString("INTENT_KEY_MENU_ID");
			MyLog.d("onAttach  1111111 " + mMenuId);
			mFirstAttachFlag = true;
		}
		// The host becomes the menu listener only if it implements the interface. Otherwise title
		// clicks still request the menu, but the result goes nowhere.
		if (act instanceof MenuItemClickListern_Edu) {
			mMenuListener = (MenuItemClickListern_Edu) act;
		}

		mDivideHeight = getResources().getDimensionPixelSize(R.dimen.content_list_divide_height);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d("onCreate  2222222 " + mMenuId + " mFirstAttachFlag=" + mFirstAttachFlag + " view=" + getView());
		// Each fragment instance has its own queue. onDetach stops it and nulls it, so onCreate
		// must run again before any further request.
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		MyLog.d("onCreateView  33333333 " + mMenuId + " mFirstAttachFlag=" + mFirstAttachFlag);
		// Inflated with no parent; the fragment manager attaches the returned view to the
		// container.
		View rootView = inflater.inflate(R.layout.content_fragment_home_edu, null);
		mViewDestoryFlag = false;
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyLog.d("onActivityCreated  4444 " + mMenuId + " mFirstAttachFlag=" + mFirstAttachFlag);
		View rootView = getView();
		mGroupAd = (LinearLayout) rootView.findViewById(R.id.id_home_container_ad);
		mGroupNews = (LinearLayout) rootView.findViewById(R.id.id_home_container_news);
		mGroupActivity = (LinearLayout) rootView.findViewById(R.id.id_home_container_activity);
		mGroupVideo = (LinearLayout) rootView.findViewById(R.id.id_home_container_video);
		mLoadingView = (LoadingView) rootView.findViewById(R.id.id_content_loading_view);
		mScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.id_home_container_scrollview);
		// Pull-to-refresh calls getAllData with true, whereas updateAllData passes false. The flag
		// is forwarded unchanged to getContent.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getAllData(true);

			}
		});
	
		mActivityTitle = rootView.findViewById(R.id.id_home_activity_title);
		mNewsTitle  = rootView.findViewById(R.id.id_home_news_title);
		mVideoTitle = rootView.findViewById(R.id.id_home_video_title);
		
		mActivityTitle.setOnClickListener(this);
		mNewsTitle.setOnClickListener(this);
		mVideoTitle.setOnClickListener(this);
		
		mActivityDivider = rootView.findViewById(R.id.id_home_activity_divider);
		mNewsDivider  = rootView.findViewById(R.id.id_home_news_divider);
		mVideoDivider = rootView.findViewById(R.id.id_home_video_divider);
		
		// Must run before updateView, because initAdView uses the pager and indicator created
		// here, and the gallery is added to mGroupAd, which was bound above.
		initGallayView();
		
		// Renders whatever lists are retained. On a first creation all four lists are null, so
		// every section, title and divider starts hidden.
		updateView();
		
		if (mFirstAttachFlag) {
			updateAllData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyLog.d("onDestroyView  9999 " + mMenuId);
		mGroupAd = null;
		mGroupNews = null;
		mGroupActivity = null;
		mGroupVideo = null;
		mScrollView = null;
		mLoadingView = null;

		// After this, updateAllData skips requests until onCreateView runs again.
		mViewDestoryFlag = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		MyLog.d("onDetach  11-11-11 " + mMenuId);
		// Reset so that the next attach followed by onActivityCreated fetches fresh data.
		mFirstAttachFlag = true;

		// Pending requests are cancelled before the queue is stopped, so no callback fires for
		// them after detach.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;

		mAdData = null;
		mNewsData = null;
		mGroupActivity = null;
		mVideoData = null;
		mMenuListener = null;
		mMenuId = null;
	}

	/**
	 * 更新数据
	 */
	public void updateAllData() {
		// Public entry point for the host; it fetches without the refresh flag.
		if (!mViewDestoryFlag) { // 视图未销毁时才请求
			getAllData(false);
		}
	}

	// -------------轮播图-------------------------------//

	private void initGallayView() {
		// The gallery is inflated on its own and appended to the advertisement container, not
		// taken from the fragment layout.
		mGallayView = LayoutInflater.from(getActivity()).inflate(R.layout.view_gallery, null);
		mGallayViewPage = (AutoScrollViewPager) mGallayView.findViewById(R.id.id_content_viewpage);
		// Pages advance every 4000 ms, and a scroll duration factor of 3 makes each transition
		// take three times its normal length.
		mGallayViewPage.setInterval(4000);
		mGallayViewPage.setScrollDurationFactor(3D);
		// Gives the gallery a 16:9 shape. For example, a width of 1080 gives 1080 * 9 / 16 = 607
		// after integer division.
		int viewPageHeight = DeviceUtil.getSreenWidth(getActivity()) * 9 / 16;
		ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewPageHeight);
		mGallayView.setLayoutParams(layoutParams);

		mGallayIndicator = (CirclePageIndicator) mGallayView.findViewById(R.id.id_content_viewpage_indicator);

		mGroupAd.addView(mGallayView);
	}

	// ----------------数据相关---------------------------------//

	private void getAllData(boolean isUpdate) {
		DataProviderContent.getInstance().getContent(mQueue, new DataProviderListener<Content>() {

			@Override
			public void onGetStarted() {
				// Status 1 is set only while no news is held, so a pull-to-refresh over existing
				// content leaves the loading view unchanged at the start.
				if (mNewsData == null || mNewsData.size() == 0) {
					mLoadingView.setStatus(1);
				}
				
			}

			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				// Returns before using views that onDestroyView set to null.
				if (isViewDestroyed()) {
					return;
				}
				// Status 0 on success and 3 on failure. dealGetAllData then runs in both cases and
				// may replace the status with 2.
				if (result.isSuccess()) {
					mLoadingView.setStatus(0);
				} else {
					mLoadingView.setStatus(3);
				}

				if (mScrollView != null) {
					mScrollView.onRefreshComplete();
				}

				dealGetAllData(data);
			}
		}, mParams, 0, isUpdate);
	}

	/**
	 * Sets status 2 when there is no content or the item array is null or empty. Otherwise it
	 * splits and renders the items, and clears the first-attach flag so that later view
	 * recreations skip the fetch.
	 */
	private void dealGetAllData(Content data) {
		if (data.getContent() == null) {
			mLoadingView.setStatus(2);
		} else {
			ContentItem[] items = data.getContent().getItems();
			if (items == null || items.length == 0) {
				mLoadingView.setStatus(2);
			} else {

				// 初始化数据
				initViewData(items);
				// 关闭Fragment创建标志位
				mFirstAttachFlag = false;
			}
		}

	}

	private void initViewData(ContentItem[] items) {
		// Each call scans the whole array. An item is added to a list only when its menu id equals
		// that list's key exactly, so items whose menu id matches none of the four keys are not
		// shown.
		mAdData = getModelItems(items, "homead"); // 添加广告栏位
		mActivityData = getModelItems(items, "activity");
		mNewsData = getModelItems(items, "news");// 新闻栏位数据
		mVideoData = getModelItems(items, "video");// 微视频栏位数据

		updateView();
	}

	/**
	 * Sections are rebuilt in this order, and each section hides its container, title and divider
	 * when its list is null or empty.
	 */
	public void updateView() {
		initAdView();
		initActivityView();
		initNewsView();
		initVideoView();
	}

	private void initAdView() {
		// A new adapter is built on every call. Its click handler indexes mAdData with the pager's
		// current position.
		if (mAdData != null && mAdData.size() != 0) {
			mGalleryAdapter = new MyPageAdapter<ContentItem>(getActivity(), ContentItemImageView.class, mAdData,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final int curItemPos = getCurGalleryItemPos(); // 当前选中的Item;
							toSummaryActivity(mAdData.get(curItemPos).getTargetView());
						}
					});
			mGallayViewPage.setAdapter(mGalleryAdapter);
			mGallayIndicator.setViewPager(mGallayViewPage);
			mGalleryAdapter.notifyDataSetChanged();
			mGallayIndicator.notifyDataSetChanged();
			// Auto scroll is restarted on each render that has advertisement data.
			mGallayViewPage.startAutoScroll();
			mGroupAd.setVisibility(View.VISIBLE);
		} else {
			mGroupAd.setVisibility(View.GONE);
		}
	}

	private void initActivityView() {

		if (mActivityData != null && mActivityData.size() != 0) {
			// Old rows are removed first so that repeated renders do not duplicate rows. Activity
			// rows get no dividers, unlike news and video rows.
			mGroupActivity.removeAllViews();
			for (ContentItem data : mActivityData) {
				View content = getItemView(data);
				if (content != null) {
					content.setBackgroundResource(R.drawable.content_list_selector);
					// Handled by the default branch of onClick, which reads the row's ContentItem
					// back from the view.
					content.setOnClickListener(this);
					mGroupActivity.addView(content);
				}
			}
			mGroupActivity.setVisibility(View.VISIBLE);
			mActivityTitle.setVisibility(View.VISIBLE);
			mActivityDivider.setVisibility(View.VISIBLE);
		} else {
			mGroupActivity.setVisibility(View.GONE);
			mActivityTitle.setVisibility(View.GONE);
			mActivityDivider.setVisibility(View.GONE);
		}

	}

	private void initNewsView() {
		if (mNewsData != null && mNewsData.size() != 0) {
			mGroupNews.removeAllViews();
			// Uses an index loop so a divider can be added between rows.
			for (int i = 0;i <  mNewsData.size();i++) {
				ContentItem data = mNewsData.get(i);
				ViewGroup content = (ViewGroup) getItemView(data);
				if (content != null) {
					content.setBackgroundResource(R.drawable.content_list_selector);
					content.setOnClickListener(this);
					mGroupNews.addView(content);
					// Compares against the list size. For 3 items, dividers follow rows 0 and 1
					// but not row 2.
					if(mNewsData.size() > i + 1){ // 非最后一个才添加分割线
						LinearLayout.LayoutParams p= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mDivideHeight);
						mGroupNews.addView(getDivderView(), p);
					}
				}
			}
			mGroupNews.setVisibility(View.VISIBLE);
			mNewsTitle.setVisibility(View.VISIBLE);
			mNewsDivider.setVisibility(View.VISIBLE);
		} else {
			mGroupNews.setVisibility(View.GONE);
			mNewsTitle.setVisibility(View.GONE);
			mNewsDivider.setVisibility(View.GONE);
		}

	}

	private void initVideoView() {
		if (mVideoData != null && mVideoData.size() != 0) {
			mGroupVideo.removeAllViews();
			for (int i = 0;i <  mVideoData.size();i++) {
				ContentItem data = mVideoData.get(i);
				// Forces every video row to render as ContentItemImageAndTextView2, whatever type
				// the server sent. The change is made on the item inside mVideoData, so it
				// persists across re-renders.
				data.setType("imageAndText_2");// 第二种样式；
				View content = getItemView(data);
				if (content != null) {
					content.setBackgroundResource(R.drawable.content_list_selector);
					content.setOnClickListener(this);
					mGroupVideo.addView(content);
					if(mVideoData.size() > i + 1){ // 非最后一个才添加分割线
						LinearLayout.LayoutParams p= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mDivideHeight);
						mGroupVideo.addView(getDivderView(), p);
					}
				}
			}
			mGroupVideo.setVisibility(View.VISIBLE);
			mVideoTitle.setVisibility(View.VISIBLE);
			mVideoDivider.setVisibility(View.VISIBLE);
		} else {
			mGroupVideo.setVisibility(View.GONE);
			mVideoTitle.setVisibility(View.GONE);
			mVideoDivider.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// The three title ids start a menu lookup with the matching section key. Any other view
		// reaching this listener is treated as a row built by getItemView.
		switch (v.getId()) {
		case R.id.id_home_activity_title: // 活动
			dealMenuItemClicked("activity");
			break;
		case R.id.id_home_news_title: //新闻
			dealMenuItemClicked("news");
			break;
		case R.id.id_home_video_title: // 微视频
			dealMenuItemClicked("video");
			break;
		default:
			ContentItem data = ((BaseViewGroup<ContentItem>) v).getParam();
			ContentTargetView targView = data.getTargetView();
			toSummaryActivity(targView);
			break;
		}
	}

	/**
	 * @param data
	 *            待处理的数据；
	 * @return 返回View表现形式；
	 */

	private View getItemView(ContentItem data) {

		// Maps the item type, ignoring case, to a row view class. A null item, an empty type or an
		// unmatched type returns null, and the callers skip that row.
		BaseViewGroup<ContentItem> view = null;
		Class<? extends BaseViewGroup<ContentItem>> clazz = null;
		if (data == null) {
			return null;
		}
		String type = data.getType();
		if (TextUtils.isEmpty(type)) {
			return null;
		}
		if (type.equalsIgnoreCase("imageAndtext")) {
			clazz = ContentItemImageAndTextView.class;
		} else if (type.equalsIgnoreCase("text")) {
			clazz = ContentItemTextView.class;
		} else if (type.equalsIgnoreCase("image")) {
			clazz = ContentItemImageView.class;
		} else if (type.equalsIgnoreCase("image_2")) {
			clazz = ContentItemImageView2.class;
		} else if (type.equalsIgnoreCase("image_3")) {
			clazz = ContentItemImageView3.class;
		} else if (type.equalsIgnoreCase("image_4")) {
			clazz = ContentItemImageView4.class;
		} else if (type.equalsIgnoreCase("multiImage")) {
			clazz = ContentItemMultiImageView.class;
		} else if (type.equalsIgnoreCase("imageAndText_2")) {
			clazz = ContentItemImageAndTextView2.class;
		} else if (type.equalsIgnoreCase("imageAndText_3")) {
			clazz = ContentItemImageAndTextView3.class;
		} else if (type.equalsIgnoreCase("imageAndText_4")) {
			clazz = ContentItemImageAndTextView4.class;
		} else if (type.equalsIgnoreCase("imageAndText_5")) {
			clazz = ContentItemImageAndTextView5.class;
		} else if (type.equalsIgnoreCase("post")) {
			clazz = ContentItemPostView.class;
		}

		if (clazz == null) {
			return null;
		}

		// The chosen class needs a public constructor taking a Context. Any reflective failure is
		// printed, and view stays null.
		try {
			Constructor<? extends BaseViewGroup<ContentItem>> constructor = clazz.getConstructor(Context.class);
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
		} else {
			// The item is set before updateView so the view can bind to it. onClick later reads
			// the same item through getParam.
			view.setParam(data);
			view.updateView();
			return view;
		}
	}

	/**
	 * 根据MenuId来区别是 广告、新闻、活动、还是微视频数据
	 * 
	 * @param items
	 * @param modelString
	 *            标识
	 * @return 解析后的数据
	 */
	private List<ContentItem> getModelItems(ContentItem[] items, String modelString) {
		// Returns an empty list rather than null when nothing matches, so after any successful
		// split all four section lists are non-null.
		List<ContentItem> modelItems = new ArrayList<ContentItem>();
		for (ContentItem item : items) {
			ContentTargetView contentTarget = item.getTargetView();
			// Every item is expected to carry a target view, since getMenuId is called on it with
			// no null check.
			String menuId = contentTarget.getMenuId();
			if (!TextUtils.isEmpty(menuId) && menuId.equals(modelString)) {
				modelItems.add(item);
			}
		}
		return modelItems;
	}

	/**
	 * Chooses the summary activity from the target type, ignoring case. Both "news" and "ad" open
	 * SummaryNewsActivity, and a null or unmatched type starts nothing.
	 */
	private void toSummaryActivity(ContentTargetView targetView) {
		Intent intent = new Intent();
		Class<?> act = null;
		String id = targetView.getId();
		String type = targetView.getType();
		MyLog.d("Cllick type=" + type);
		if (type != null) {
			if (type.equalsIgnoreCase("news")) { // 新闻
				act = SummaryNewsActivity.class;
			} else if (type.equalsIgnoreCase("photo")) { // 图片浏览
				act = SummaryImageActivity.class;
			} else if (type.equalsIgnoreCase("player")) { // 视频播放
				act = SummaryVideoActivity.class;
			} else if (type.equalsIgnoreCase("commodity")) {
				act = SummaryCommodityActivity.class;
			} else if (type.equalsIgnoreCase("ad")) { // 广告
				act = SummaryNewsActivity.class;
			}

			if (act != null) {
				// The extras use the same keys that onAttach reads from fragment arguments.
				intent.putExtra("INTENT_KEY_PARAM", id);
				intent.putExtra("INTENT_KEY_MENU_ID", targetView.getMenuId());
				intent.setClass(getActivity(), act);
				getActivity().startActivity(intent);
			}
		}
	}

	/**
	 * A plain coloured view whose size comes from the layout params the caller passes to addView.
	 */
	private TextView getDivderView() {
		TextView dividerView = new TextView(getActivity());
		dividerView.setBackgroundColor(Color.parseColor("#d7d7d7"));
		return dividerView;
	}

	private int getCurGalleryItemPos() {
		// Returns -1 only when the pager has not been created.
		return mGallayViewPage != null ? mGallayViewPage.getCurrentItem() : -1;
	}

	/**
	 * 处理菜单点击
	 */
	private void dealMenuItemClicked(final String menuItemId) {
		// Each title click requests the menu afresh. The listener is called only on success and
		// only when a matching item is found.
		DataProviderMenu.getInstance().getMenu(mQueue, new DataProviderListener<Menu>() {

			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult result, Menu data) {
				if (isViewDestroyed()) {
					return;
				}
				if (result.isSuccess()) {
					int pos = findMenuItem(menuItemId, data);
					if (pos != -1 && mMenuListener != null) {
						mMenuListener.onMenuItemclicked(pos);
					}
				}
			}
		});

	}

	/**
	 * 找到左侧Item在Menu数据源中对应数据的位置
	 */
	private int findMenuItem(String menuItemId, Menu data) {
		// Returns -1 when the menu or its left items are null. getContent itself is assumed
		// non-null.
		if (data == null || data.getContent().getLeftItems() == null) {
			return -1;
		}
		MenuItem[] items = data.getContent().getLeftItems();
		// 找到对象menuItemId对应Item，returnPos
		for (int i = 0; i < items.length; i++) {
			MenuItem item = items[i];
			// Compares each left item's target parameter id with the section key ("activity",
			// "news" or "video"). The first match gives the index.
			if (item.getTargetView().getParams().getId().equals(menuItemId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 菜单Item点击监听器
	 */
	public interface MenuItemClickListern_Edu {
		/**
		 * pos is the index into the menu's left item array that matched the clicked section.
		 */
		void onMenuItemclicked(int pos);
	}

}

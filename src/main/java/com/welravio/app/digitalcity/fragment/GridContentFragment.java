/*
 * Shows content items in a pull-to-refresh grid for the category passed in the fragment arguments,
 * loaded through DataProviderContent on this fragment's own Volley queue. onActivityCreated finds
 * the loading view and grid, wires their listeners and then loads page 0. Pulling reloads page 0
 * with update set to true, and reaching the last item appends the next page. The type of the first
 * item in a full load picks one row view class for the whole grid, and tapping an item opens a
 * summary activity chosen from its target type and Constants.APP_TYPE. onDetach cancels, stops and
 * drops the queue.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity_lyg;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity2;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity_Edu;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView2;
import com.welravio.app.digitalcity.ui.ContentItemImageView2;
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView;
import com.welravio.app.digitalcity.ui.ContentItemTextView;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GridContentFragment extends BaseFragment {


	/**
	 * Shared with mGirdAdapter. A full load replaces it, and each later page is appended to it.
	 */
	private List<ContentItem> mGridItems;
	
	private PullToRefreshGridView mPullGridView;
	private Class<? extends BaseViewGroup<ContentItem>> mContentItemClass;
	
	private MyListAdapter<ContentItem> mGirdAdapter;

	private LoadingView mLoadingView;

	/**
	 * Both counters hold -1 until a full load answers, so the check in getMoreData computes 0 < -1
	 * and sends nothing before then.
	 */
	private int mCurPage = -1;
	private int mTotalPage = -1;
	/**
	 * Set when a next-page request is sent and cleared first thing in its callback, so a failed or
	 * late reply never blocks later pages.
	 */
	private boolean isGetingMoreFlag = false;

	protected CategoryTargetView mParams;
	
	private RequestQueue mQueue;
	/**
	 * Set on attach and cleared on detach and after a full load with content. onActivityCreated
	 * loads page 0 in either case, so the flag does not change what is fetched.
	 */
	private boolean mFirstAttachFlag;
	private String mMenuId;

	public GridContentFragment() {
		super();
		mFirstAttachFlag = false;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		Bundle data = getArguments();
		// This method expects arguments that carry INTENT_KEY_PARAM. The menu id is read once here
		// and later added to every summary activity launch.
		mParams = (CategoryTargetView) (data.getParcelable("INTENT_KEY_PARAM"));
		mMenuId = mParams.getMenuId();
		mFirstAttachFlag = true;
		super.onAttach(activity);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The queue is created before super.onCreate, so it already exists when onActivityCreated
		// starts the first load.
		mQueue = Volley.newRequestQueue(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent. onActivityCreated later looks up the loading view and the grid
		// inside this view.
		return inflater.inflate(R.layout.content_fragment_grid, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View parent = getView();
		initLoadingView(parent);
		initFooterView();
		initRefreshGridView(parent);
		
		// Both branches call getAllData(false), so page 0 is loaded every time the activity is
		// created, whether or not an adapter already exists.
		if(mFirstAttachFlag && mGirdAdapter == null){
			getAllData(false);
		}else
		{
			getAllData(false);
		}
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// The first-attach flag is cleared before pending requests are cancelled and the queue is
		// released.
		mFirstAttachFlag = false;
		super.onDetach();
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
	}


	private void initLoadingView(View parent) {
		mLoadingView = (LoadingView) parent
				.findViewById(R.id.id_content_loading_view);
	}

	private void initFooterView() {
	}

	private void initRefreshGridView(View parent) {
		mPullGridView = (PullToRefreshGridView) parent
				.findViewById(R.id.id_content_gridview);
		
		mPullGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pulling reloads page 0 with update set to true, replacing whatever pages
						// were shown.
						getAllData(true);
					}
				});
		mPullGridView.setOnLastItemVisibleListener(
				new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible()
					{
						// Fires every time the last cell shows. getMoreData itself skips the
						// request while one is in flight or no page is left.
						getMoreData();
					}
				});
		mPullGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				
				// Opens the summary activity for the tapped cell first. The preference write and
				// the grid redraw below use the same item at pos.
				toSummaryActivity(mGridItems.get(pos).getTargetView());
				
				ContentItem item = mGridItems.get(pos);
				// Stores the item's code under a key built from its id, then redraws the grid
				// through the adapter.
				PreferenceUtil.getInstance(getActivity())
						.setString("preference_video_hint_" + item.getId(),
								item.getCode());
				if (mGirdAdapter != null) {
					mGirdAdapter.notifyDataSetChanged();
				}
			}

		});
		// Pulling works only from the top. Further pages come from the last-item listener, not
		// from pulling at the end.
		mPullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// If an adapter survived from an earlier view, it is attached to the new grid so the items
		// show again without waiting for the reload.
		if(mGirdAdapter != null) {
			mPullGridView.setAdapter(mGirdAdapter);
		}
	}

	/**
	 * Reloads page 0 with update set to true, but only while the view still exists.
	 */
	public void foreceUpdateAll() {
		if(!this.isViewDestroyed()) {
			getAllData(true);
		}
	}

	private void getAllData(boolean update) {
		// Nothing is requested while mParams is null. Otherwise page 0 is always the one asked
		// for.
		if (mParams != null) {
			DataProviderContent dataProvider = getDataProvider();
			if(dataProvider != null){
				getDataProvider().getContent(mQueue, getAllListener(), mParams, 0, update);
			}else
			{
				Toast.makeText(getActivity(), "Data provider conent == null", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	public DataProviderContent getDataProvider() {
		return DataProviderContent.getInstance();
	}
	
	/**
	 * Each call returns a new listener. The callback ignores replies that arrive after the view is
	 * destroyed.
	 */
	public DataProviderListener<Content> getAllListener() {

		return new DataProviderListener<Content>() {

			@Override
			public void onGetStarted() {
				// Status 1 is set at the start of every full load, including pull-to-refresh.
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				if(isViewDestroyed()) return;
				
				// Ends the pull-to-refresh animation before the loading status is changed.
				dataLoadingOver();

				if (result.isSuccess()) {
					mLoadingView
							.setStatus(0);
					dealGetAllData(data);
				} else {
					mLoadingView.setStatus(3);
				}
			}
		};
	}
	
	public void dataLoadingOver() {
		
		// The grid is null until onActivityCreated has found it, so the call is skipped before
		// then.
		if(mPullGridView != null) {
			mPullGridView.onRefreshComplete();
		}
	}
	
	/**
	 * The counters are set before content is checked. Null content sets status 2 and leaves the
	 * current list and adapter in place.
	 */
	public void dealGetAllData(Content data) {
		mTotalPage = data.getTotalPage();
		mCurPage = data.getCurrentPage();
		MyLog.d("data.content="+data.getContent());
		if (data.getContent() == null) {
			mLoadingView.setStatus(2);
		} else {
			initGridViewData(data.getContent().getItems());
			// Cleared only when content is present, even when its item array turns out empty.
			mFirstAttachFlag = false;
		}
		
	}
	
	public void initGridViewData(ContentItem[] items){

		if(items == null || items.length == 0) {
			mLoadingView.setStatus(2);
		} else {
			
			// Only the first item's type is checked, and it is compared without regard to case.
			// For example, "IMAGEANDTEXT" and "imageAndtext" both pick ContentItemImageAndTextView
			// for every cell in this load.
			String type = items[0].getType();
			
			MyLog.d("type="+type+"items size="+items.length);
			if (type.equalsIgnoreCase("imageAndtext")) {
				mContentItemClass = ContentItemImageAndTextView.class;
			} 
			else if (type.equalsIgnoreCase("text")) {
				mContentItemClass = ContentItemTextView.class;
			} 
			else if(type.equalsIgnoreCase("multiImage")) {
				mContentItemClass = ContentItemMultiImageView.class;
			}
			else if ( type.equalsIgnoreCase("imageAndText_2")) {
				mContentItemClass = ContentItemImageAndTextView2.class;
			} 
			else if ( type.equalsIgnoreCase("image_2")) {
				mContentItemClass = ContentItemImageView2.class;
			} 
			
			// An unknown type leaves mContentItemClass as it was. On a first load it stays null,
			// so no adapter is set and the loading view keeps status 0; on a later load the
			// previous row class is reused.
			if(mContentItemClass != null){
				 MyLog.d("class name="+mContentItemClass.getSimpleName());
				 
				// Each full load builds a new list and a new adapter, so pages appended earlier
				// are dropped.
				mGridItems = new ArrayList<ContentItem>();
				mGridItems.addAll(Arrays.asList(items));
				
				mGirdAdapter = new MyListAdapter<ContentItem>(getActivity(), mContentItemClass, mGridItems);
				mPullGridView.setAdapter(mGirdAdapter);
			}
		}
	
	}

	private void getMoreData() {
		// Example: page 1 of 3 requests page 2. At page 2 of 3, 3 < 3 fails and nothing is sent.
		// While a page request is in flight, nothing more is sent.
		if (!isGetingMoreFlag && mCurPage + 1 < mTotalPage) {
			isGetingMoreFlag = true;
			getDataProvider().getContent(mQueue, getMoreListener(), mParams, mCurPage + 1);
		}

	}
	
	public DataProviderListener<Content> getMoreListener(){
		return new DataProviderListener<Content>() {
			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				isGetingMoreFlag = false;
				if(isViewDestroyed()) return;
				
				if (result.isSuccess()) {
					dealGetMoreData(data);
				} else {
					// A failed page shows a network error toast. The counters stay unchanged, so
					// the next last-item event requests the same page again.
					Toast.makeText(getActivity(), R.string.net_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	
	/**
	 * Expects mGridItems and mGirdAdapter from an earlier full load. The counters are updated and
	 * the adapter is notified even when the page has no content.
	 */
	public void dealGetMoreData(Content data){
		mTotalPage = data.getTotalPage();
		mCurPage = data.getCurrentPage();
		if (data.getContent() != null && data.getContent().getItems() != null) {
			mGridItems.addAll(Arrays.asList(data.getContent().getItems()));
		}
		mGirdAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Chooses the activity from the target type, and for two types from Constants.APP_TYPE. For
	 * example, "player" opens SummaryVideoActivity_Edu when APP_TYPE is 1, SummaryVideoActivity2
	 * when it is 3, and SummaryVideoActivity for any other value. A null type, "commodity" or any
	 * unknown type opens nothing.
	 */
	private void toSummaryActivity(ContentTargetView targetView) {
		Intent intent = new Intent();
		String id = targetView.getId();
		Class<?> targetActivity = null;
		String type = targetView.getType();
		if (type != null) {
			 if (type.equalsIgnoreCase("news")) {
				if (Constants.APP_TYPE == 2) {
					targetActivity = SummaryNewsActivity_lyg.class;
				} else {
					targetActivity = SummaryNewsActivity.class;
				}
			} else if (type.equalsIgnoreCase("photo")) {
			 	targetActivity = SummaryImageActivity.class;
			} else if (type.equalsIgnoreCase("player")) { //播放器
				 if(Constants.APP_TYPE == 1) {
				 	targetActivity = SummaryVideoActivity_Edu.class;
			    } else if(Constants.APP_TYPE == 3) {
					targetActivity = SummaryVideoActivity2.class;
				} else if(Constants.APP_TYPE == 2) {
					targetActivity = SummaryVideoActivity.class;
				} else {
					targetActivity = SummaryVideoActivity.class;
				}
			}
			else if (type.equalsIgnoreCase("player2")) {
			 	targetActivity = SummaryVideoActivity2.class;
			} else if (type.equalsIgnoreCase("commodity")) {
			}
			 if (targetActivity != null) {
				// The launched activity receives the target's id and the menu id read in onAttach.
				intent.putExtra("INTENT_KEY_PARAM", id);
				intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
				intent.setClass(getActivity(), targetActivity);
				getActivity().startActivity(intent);
			}
			 
		}
	}
	
}

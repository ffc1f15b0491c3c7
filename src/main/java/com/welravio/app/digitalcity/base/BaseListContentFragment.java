/*
 * Abstract fragment showing a pull-to-refresh list of T items, with an auto-scrolling gallery
 * header and a loading footer. Each time the view is created, onActivityCreated rebuilds the views
 * and then either fetches data through getAllData or reattaches the adapters it kept. View
 * references are dropped in onDestroyView, but adapters survive until onDetach, so a recreated
 * view reuses them. Subclasses implement getAllData, getMoreData and hasMoreData, pass results in
 * through setListViewAdapter and setGalleryAdapter, and call dataLoadingOver to end the refresh
 * indicator.
 */
package com.welravio.app.digitalcity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.adapter.MyPageAdapter;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.viewpagerindicator.CirclePageIndicator;

public abstract class BaseListContentFragment<T> extends BaseFragment {
	
	private AutoScrollViewPager mViewPage;
	private CirclePageIndicator mIndicator;
	protected PullToRefreshListView mPullListView;
	protected ListView mActureListView;
	protected View mFooterView;
	private LoadingView mLoadingView;
	
	private View mGallayView;
	/**
	 * Tracks whether mFooterView is currently attached to the list, so updateFooterView never adds
	 * or removes it twice.
	 */
	protected boolean footViewAddedFlag = false;
	private boolean headViewAddedFlag = false;
	/**
	 * Survives view recreation, so reLoadView can remove the gallery header again after
	 * initRefreshListView re-adds it.
	 */
	private boolean hasGallay = true;
	
	private MyPageAdapter<T> mViewPageAdapter;
	private MyListAdapter<T> mListAdapter;
	
	private boolean mFirstAttachFlag = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mFirstAttachFlag = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The layout must provide id_content_loading_view and id_content_listview, which the init
		// methods look up.
		return inflater.inflate(R.layout.content_fragment_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initLoadingView();
		initFooterView();
		initGallayView();
		initRefreshListView();
		
		// With no retained list adapter the data is fetched without forcing; otherwise the kept
		// adapters are rebound to the new views.
		if (mFirstAttachFlag && mListAdapter == null) {
			getAllData(false);
		} else {
			reLoadView();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes adapters and footer on every resume, and restarts the gallery scroll that
		// onPause stops.
		this.updateDataChanged();
		if(mViewPage != null){
			mViewPage.startAutoScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mViewPage != null){
			mViewPage.stopAutoScroll();
		}
	
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only view references are cleared here; the adapters stay so reLoadView can reuse them.
		mGallayView = null;
		mViewPage = null;
		mIndicator = null;
		mPullListView= null;
		mActureListView = null;
		mFooterView = null;
		mLoadingView= null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mFirstAttachFlag = true;
		mViewPageAdapter = null;
		mListAdapter = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void initLoadingView(){
		mLoadingView = (LoadingView)getView().findViewById(R.id.id_content_loading_view);
	}

	private void initFooterView() {
		mFooterView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_footer_loading, null);
	}

	private void initGallayView() {

		mGallayView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_gallery, null);
				mViewPage = (AutoScrollViewPager) mGallayView
				.findViewById(R.id.id_content_viewpage);
		mViewPage.setInterval(4000);
		mViewPage.setScrollDurationFactor(3);
		// Sets a 16:9 header. For example, a 1080 px wide screen gives 1080 * 9 / 16 = 607 px,
		// since integer division truncates 607.5. AbsListView.LayoutParams is used because the
		// view becomes a list header.
		int height = DeviceUtil.getSreenWidth(getActivity()) * 9 / 16;
		ViewGroup.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		mGallayView.setLayoutParams(params);
		mIndicator = (CirclePageIndicator)mGallayView.findViewById(R.id.id_content_viewpage_indicator);
		
		// A subclass view returned here replaces the gallery as the list header. mViewPage and
		// mIndicator still refer to the inflated gallery.
		View v = reloadListHeadView();
		if(v != null){
			mGallayView = v;
		}

	}
	
	public View reloadListHeadView(){
		return null;
	}

	private void initRefreshListView() {
		mPullListView = (PullToRefreshListView) getView().findViewById(
				R.id.id_content_listview);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling down always forces a full reload, unless the view is already
						// destroyed.
						foreceUpdateAll();
					}
				});

		mPullListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Reaching the last row loads the next page only while hasMoreData reports
						// more.
						if (hasMoreData()) {
							getMoreData();
						}
					}
				});
		mPullListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Footer taps are ignored. Subtracting the header count makes pos 0 the
						// first data item; for example, with one header, list position 3 becomes
						// item 2.
						if (view != mFooterView) {
							int headCount = mActureListView
									.getHeaderViewsCount();
							dealOnListItemClick(position - headCount);
						}
					}
				});
		mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mActureListView = mPullListView.getRefreshableView();
		mActureListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				 int headCount = mActureListView
				 .getHeaderViewsCount();
				 // The returned value is passed back to the list, so true consumes the long press.
				 return dealOnListItemLongClick(position - headCount);
			}
		});
		// The header and footer are attached here, before any adapter is set through
		// setListViewAdapter.
		mActureListView.addHeaderView(mGallayView);
		headViewAddedFlag = true;
		mActureListView.addFooterView(mFooterView);
		footViewAddedFlag = true;
	}
	
	/**
	 * 允许或关闭滚动栏
	 * @param flag
	 */
	public void setEnableGallery(boolean flag){
		// Requires a created view, since mActureListView is dereferenced.
		hasGallay = flag;
		if(hasGallay){
			if(!this.headViewAddedFlag){
				mActureListView.addHeaderView(mGallayView);
				headViewAddedFlag = true;
			}
		}else{
			if(headViewAddedFlag){
				mActureListView.removeHeaderView(mGallayView);
				headViewAddedFlag = false;
			}
		}
	}
	
	public void setGalleryAdapter(MyPageAdapter<T> adapter){
		mViewPageAdapter = adapter;
		mViewPage.setAdapter(mViewPageAdapter);
		// The indicator is bound to the pager before both are refreshed and auto-scroll starts.
		mIndicator.setViewPager(mViewPage);
		mViewPageAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
		mViewPage.startAutoScroll();
	}
	
	public int getCurGalleryItemPos(){
		if(mViewPage != null){
			return mViewPage.getCurrentItem();
		}
		// -1 signals that the view has been destroyed and there is no pager to ask.
		return -1;
	}
	
	public void addHeadView(View v){
		mActureListView.addHeaderView(v);
	}
	
	public void setListViewAdapter(MyListAdapter<T> adapter){
		mListAdapter = adapter;
		mPullListView.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
	}
	
	public void dealOnListItemClick(int pos) {

	}
	
	public boolean dealOnListItemLongClick(int pos){
		return false;
	}

	public void dataLoadingOver() {
		if (mPullListView != null) {
			mPullListView.onRefreshComplete();
		}
	}
	
	public void setLoadingStatus(int status){
		mLoadingView.setStatus(status);
	}
	
	public void setListViewDividerHeight(int height){
		mActureListView.setDividerHeight(height);
	}

	public void foreceUpdateAll() {
		// Skips the reload once BaseFragment reports the view destroyed, so late refresh callbacks
		// do not fetch.
		if(!this.isViewDestroyed()){
			getAllData(true);
		}

	}

	private void reLoadView() {
		if(mListAdapter != null){
			mPullListView.setAdapter(mListAdapter);			
		}
		if(hasGallay){
			if(mViewPageAdapter != null){
				mViewPage.setAdapter(mViewPageAdapter);
				mIndicator.setViewPager(mViewPage);
				
			}			
		}else{
			// initRefreshListView always adds the gallery, so it is removed again here when the
			// gallery is disabled.
			mActureListView.removeHeaderView(mGallayView);
		}
		updateDataChanged();
	}

	public void updateDataChanged() {
		if(mListAdapter != null){
			mListAdapter.notifyDataSetChanged();
		}
		if(hasGallay){
			if(mViewPageAdapter != null){
				// The indicator check keeps this safe to call after onDestroyView has cleared it.
				if(mIndicator != null){
					mViewPageAdapter.notifyDataSetChanged();
					mIndicator.notifyDataSetChanged();
				}
			}
		}
		// Footer visibility follows hasMoreData after every refresh.
		updateFooterView();
	}

	public void updateFooterView(){
		if (hasMoreData()) {
			if (!footViewAddedFlag && mFooterView != null) {
				mActureListView.addFooterView(mFooterView);
				footViewAddedFlag = true;
			}

		} else {
			// The null check lets this run after the view references are cleared.
			if (footViewAddedFlag && mActureListView != null) {
				mActureListView.removeFooterView(mFooterView);
				footViewAddedFlag = false;
			}
		}
	}

	/**
	 * isForce is true for a pull-to-refresh and false for the first load.
	 */
	protected abstract void getAllData(boolean isForce);

	protected abstract void getMoreData();

	public abstract boolean hasMoreData();

	public void setPullToRefreshEnable(boolean flag) {
		if (flag) {
			mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			// DISABLED keeps the list but removes the pull gesture.
			mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

}

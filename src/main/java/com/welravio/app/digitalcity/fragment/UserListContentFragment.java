/*
 * Shows a paged list of User entries, loaded through the user content data provider with a Volley
 * queue the fragment owns from onCreate to onDetach. The first load, getAllData, asks for page 0
 * and builds the list and adapter; getMoreData asks for the page after the one the server last
 * reported and appends to that same list. Both responses store the server's current and total
 * page, which hasMoreData compares. The list, the adapter and the paging numbers are shared
 * fields, so getMoreData relies on a first load having filled them.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseListContentFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.follow.UserList;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.model.BaseDataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderUserContent;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 会员列表
 */
public class UserListContentFragment extends BaseListContentFragment<User> {
	private List<User> mListItems;
	private MyListAdapter<User> mListAdapter;
	private Class<? extends BaseViewGroup<User>> mContentItemClass;
	protected String mMenuId;
	/**
	 * Both start at -1, so hasMoreData computes 0 < -1, which is false, until the first response
	 * sets real values.
	 */
	private int mCurPage = -1;
	private int mTotalPage = -1;
	private RequestQueue mQueue;
	protected CategoryTargetView mParams = null;
	private String personId;
	private boolean isGetingMoreFlag = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle b = getArguments();
		if (b != null) {
			mParams = b.getParcelable("INTENT_KEY_PARAM");
			mMenuId = b.getString("INTENT_KEY_MENU_ID");
			personId = getArguments().getString(
					"INTENT_KEY_PERSON_ID");
			if (mParams != null) MyLog.d("onAttach  1111 " + mParams.getId());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mParams != null) MyLog.d("onCreate  2222 " + mParams.getId() + " view=" + getView());
		// Created here and torn down in onDetach; every request this fragment makes goes through
		// this queue.
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mParams != null) MyLog.d("onDetach  11-11-11 " + mParams.getId());
		// Pending requests are cancelled before the queue stops, and the fields are cleared so the
		// detached fragment keeps no loaded data.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mListItems = null;
		mMenuId = null;
		mParams = null;
	}

	@Override
	public void getAllData(boolean updateFlag) {
		// Without the parsed parameters nothing is requested and the loading status is left
		// unchanged.
		if (null != mParams) {
			getDataProvider().getContent(mQueue, new DataProviderListener<UserList>() {
						@Override
						public void onGetStarted() {
							// Status 1 is set only when nothing is on screen yet, so a refresh
							// over an existing list keeps that list visible.
							if (mListItems == null || mListItems.size() == 0) {
								setLoadingStatus(1);
							}
						}

						@Override
						public void onGetCompleted(GetDataResult result,
								UserList data) {
							// A response that arrives after the view is gone is dropped entirely.
							if(!isViewDestroyed()){
								dataLoadingOver();
								if (result.isSuccess()) {
									setLoadingStatus(0);
									dealGetAllData(data);
								} else {
									setLoadingStatus(3);
								}
							}
						}
					}, mParams, 0,updateFlag,personId);
		}
	}
	/**
	 * Both getAllData and getMoreData fetch through this method, so overriding it changes the
	 * source for both.
	 */
	public BaseDataProviderContent<UserList> getDataProvider(){
		return DataProviderUserContent.getInstance();
	}

	public void dealGetAllData(UserList data) {
		// A missing body here and an empty item array in initListViewData both end in status 2.
		if (data == null || data.getContent() == null) {
			setLoadingStatus(2);
			return;
		}
		mTotalPage = data.getTotalPage();
		mCurPage = data.getCurrentPage();
		setEnableGallery(false);
		initListViewData(data.getContent().getItems());
	}
	private void initListViewData(User[] items) {
		if (null == items || items.length == 0) {
			setLoadingStatus(2);
			return;
		}
		mContentItemClass = ContentItemUser.class;
		// A fresh list and adapter replace any earlier ones, so a reload shows only the new first
		// page rather than adding to the old one.
		mListItems = new ArrayList<User>();
		mListItems.addAll(Arrays.asList(items));
		mListAdapter = new MyListAdapter<User>(getActivity(),
				mContentItemClass, mListItems);
		setListViewAdapter(mListAdapter);
	}
	@Override
	public void getMoreData() {
		// Continues from the page number the server last reported, not from a local counter.
		// While a page request is in flight, nothing more is sent.
		if (isGetingMoreFlag) return;
		isGetingMoreFlag = true;
		int page = mCurPage + 1;
		getDataProvider().getContent(
				mQueue, new DataProviderListener<UserList>() {
					@Override
					public void onGetStarted() {
					}

					@Override
					public void onGetCompleted(GetDataResult result,
							UserList data) {
						// Cleared on failure too, so a later scroll can request the same page
						// again; a failed page leaves the list unchanged.
						isGetingMoreFlag = false;
						if (result.isSuccess()) dealGetMoreData(data);
					}
				}, mParams, page,false,personId);
	}
	private void dealGetMoreData(UserList data) {
		// The paging fields are updated even when the page carries no items.
		mTotalPage = data.getTotalPage();
		mCurPage = data.getCurrentPage();
		if (data.getContent() != null && data.getContent().getItems() != null) {
			// Adds to the list built in initListViewData, then updateDataChanged refreshes the
			// display.
			mListItems.addAll(Arrays.asList(data.getContent().getItems()));
			updateDataChanged();
		}

	}

	/**
	 * 判斷是否有更多数据
	 */
	@Override
	public boolean hasMoreData() {
		// Pages count from zero: with current page 1 and total 3, 2 < 3 so one more page remains;
		// at page 2, 3 < 3 is false.
		return mCurPage + 1 < mTotalPage;
	}

	public String getId(int position, List<FollowItem> list) {
		// List.get throws for a position outside the given list.
		FollowItem item = list.get(position);
		return item.getId();
	}

	public String getMenuId() {
		// Read from the parsed parameters, not from the mMenuId argument.
		return mParams.getMenuId();
	}

}

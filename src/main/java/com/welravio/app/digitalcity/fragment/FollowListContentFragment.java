/*
 * Shows a paged list of follow items for the category passed in the fragment arguments, loaded
 * through DataProviderFollowContent on this fragment's own Volley queue. getAllData fetches page
 * 0, and dealGetAllData and initListViewData replace the list and adapter; getMoreData appends the
 * next page through dealGetMoreData, and hasMoreData compares the page counters those two record.
 * A long press on an item owned by the logged-in user opens a confirmation dialog whose positive
 * button sends a delete request and removes the item when the reply status is "success". onDetach
 * cancels, stops and drops the queue, and nulls the list, menu id and parameters.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.SendApi;
import com.welravio.app.digitalcity.base.BaseListContentFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.follow.Follow;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.BaseDataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderFollowContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.FollowItemView2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FollowListContentFragment extends BaseListContentFragment<FollowItem>{


	/**
	 * Passed to mListAdapter when that adapter is built. A full load replaces it, later pages are
	 * appended to it, and a successful delete removes from it and then notifies the adapter.
	 */
	private List<FollowItem> mListItems;
	
	private Class<? extends BaseViewGroup<FollowItem>> mContentItemClass;
	
	private MyListAdapter<FollowItem> mListAdapter;

	/**
	 * Both counters hold -1 until a response arrives, so hasMoreData computes 0 < -1 and returns
	 * false before the first load.
	 */
	private int mCurPage = -1;
	private int mTotalPage = -1;

	/**
	 * Read from the arguments in onAttach. getAllData does nothing while it is null, and getMenuId
	 * reads the delete request's menu id from it.
	 */
	protected CategoryTargetView mParams = null;
	
	protected String mMenuId;

	private RequestQueue mQueue;

	/**
	 * Sent unchanged as the last argument of the delete request.
	 */
	private String mSummaryId;
	/**
	 * Created in onCreateView, shown when a delete request starts and dismissed when it completes.
	 */
	private Dialog mSendingDialog;
	/**
	 * Set before a next-page request and cleared in its completion callback whether it succeeds or
	 * fails, so only one such request is in flight at a time.
	 */
	private boolean isGetingMoreFlag = false;
	
	public FollowListContentFragment() {
		super();
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// When there are no arguments, mParams stays null and every getAllData call is skipped.
		Bundle data = getArguments();
		if(data != null) {
			mParams = (CategoryTargetView) (data.getParcelable("INTENT_KEY_PARAM"));
			mMenuId = data.getString("INTENT_KEY_MENU_ID");
			mSummaryId = data.getString("INTENT_KEY_PARAM_2");
			if(mParams != null) MyLog.d("onAttach  1111 "+mParams.getId());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mParams != null) MyLog.d("onCreate  2222 "+mParams.getId()+" view="+getView());
		// Each fragment instance gets its own queue. Every request made by this class is sent on
		// it until onDetach cancels and stops it.
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mParams != null) MyLog.d("onCreate  3333 "+mParams.getId()+" view="+getView());
		// The progress dialog is built before the base view is created, so it exists before any
		// long press can start a delete.
		mSendingDialog = UiUtil.getProgressDialog(getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(mParams != null) MyLog.d("onCreate  4444 "+mParams.getId()+" view="+getView());
	}

	@Override
	public void onStart() {
		super.onStart();
		if(mParams != null) MyLog.d("onCreate  5555 "+mParams.getId()+" view="+getView());
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mParams != null) {
			MyLog.d("onResume  6666 "+mParams.getId());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mParams != null) {
			MyLog.d("onPause  7777 "+mParams.getId());
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(mParams != null) {
			MyLog.d("onStop  8888 "+mParams.getId());
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mParams != null) {
			MyLog.d("onDestroyView  9999 "+mParams.getId());
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mParams != null) MyLog.d("onDestroy  10-10-10 "+mParams.getId());
	}
	
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		if(mParams != null) MyLog.d("onDetach  11-11-11 "+mParams.getId());
		// Pending requests are cancelled and the queue is dropped. Because mParams is cleared too,
		// a later getAllData does nothing until onAttach sets it again.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mListItems = null;
		mMenuId = null;
		mParams = null;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mParams != null) MyLog.d("onSaveInstanceState   11,11,11,"+mParams.getId());
	}
	
	@Override
	public void getAllData(boolean update) {
		if (mParams != null) {
			// Always requests page 0 and passes the update flag through to the provider unchanged.
			getDataProvider().getContent(mQueue, new DataProviderListener<Follow>() {

						@Override
						public void onGetStarted() {
							// The loading status is set only when there is nothing on screen yet,
							// so a refresh over an existing list keeps the rows visible.
							if (mListItems == null || mListItems.size() == 0) {
								setLoadingStatus(1);
							}
						}

						@Override
						public void onGetCompleted(GetDataResult result, Follow data) {
							// A reply that arrives after the view is gone is dropped before any UI
							// is touched.
							if(isViewDestroyed()) return;

							dataLoadingOver();

							if (result.isSuccess()) {
								setLoadingStatus(0);
								dealGetAllData(data);
							} else {
								setLoadingStatus(3);
							}
						}
					}, mParams, 0, update);
		}
	}
	
	
	public BaseDataProviderContent<Follow> getDataProvider() {
		return DataProviderFollowContent.getInstance();
	}
	
	public void dealGetAllData(Follow data) {
		// A null response or null content gets the same status 2 that initListViewData sets for an
		// empty item array.
		if (data == null || data.getContent() == null) {
			setLoadingStatus(2);
		} else {
			mTotalPage = data.getTotalPage();
			mCurPage = data.getCurrentPage();
			setEnableGallery(false);
			initListViewData(data.getContent().getItems());
		}
	}

	private void initListViewData(FollowItem[] items) {
		if(items == null || items.length == 0) {
			setLoadingStatus(2);
		} else {
			
			// Every row uses FollowItemView2, whatever the item's fields contain.
			mContentItemClass = FollowItemView2.class;
		
			// Each full load builds a new list and a new adapter, so earlier pages are dropped.
			// For example, after pages 0 to 2 have been loaded, a refresh leaves only the items
			// from page 0.
			mListItems = new ArrayList<FollowItem>();
			mListItems.addAll(Arrays.asList(items));

			// Called after the list is filled but before the adapter is built.
			setDataOver();
			
			mListAdapter = new MyListAdapter<FollowItem>(getActivity(), mContentItemClass, mListItems);

			setListViewAdapter(mListAdapter);
		}
	}

	/**
	 * Empty here. It runs once for each full load that has items.
	 */
	public void setDataOver() {
	}

	@Override
	public void getMoreData() {
		// Requests the page after the current one; after page 0 it asks for page 1. While a page
		// request is in flight, nothing more is sent.
		if(isGetingMoreFlag) return;
		isGetingMoreFlag = true;
		int startPage = mCurPage + 1;
		getDataProvider().getContent(mQueue, new DataProviderListener<Follow>() {
				@Override
				public void onGetStarted() {
				}

				@Override
				public void onGetCompleted(GetDataResult result, Follow data) {
					isGetingMoreFlag = false;
					// A failed page is silently ignored. The list and counters stay as they were,
					// so the next getMoreData call asks for the same page again.
					if(result.isSuccess()) dealGetMoreData(data);
				}
			}, mParams, startPage);
	}

	/**
	 * Expects mListItems from an earlier successful full load. The counters are updated even when
	 * the page has no content.
	 */
	private void dealGetMoreData(Follow data){
		mTotalPage = data.getTotalPage();
		mCurPage = data.getCurrentPage();
		
		if(data.getContent() != null) {
			if(data.getContent().getItems() != null &&  data.getContent().getItems().length > 0) {
				mListItems.addAll(Arrays.asList(data.getContent().getItems()));
			}
			// The adapter is refreshed whenever content is present, even if that page brought no
			// items.
			updateDataChanged();
		}
	}
	
	// 加载更多
	@Override
	public boolean hasMoreData() {
		// Pages are counted from 0. For example, at page 1 of 3, 2 < 3 gives true; at page 2 of 3,
		// 3 < 3 gives false.
		return (mCurPage + 1 < mTotalPage);
	}

	/**
	 * Returns false, leaving the press unconsumed, when no user id is stored or the item has no
	 * user. Otherwise it returns true, even for someone else's record, in which case nothing
	 * happens.
	 */
	@Override
	public boolean dealOnListItemLongClick(int pos) {
		//1、判断当前客户端是否登陆
		String uid = PreferenceUtil.getInstance(getActivity()).getString("preference_user_id");
		if(TextUtils.isEmpty(uid))return false;
		
		//2、判断这条关注记录是不是当前用户的
		User user = mListItems.get(pos).getUser();
		if(user == null) return false;
		String userUid = user.getuid();
		// Only the current user's own follow records reach the delete dialog. An empty uid on the
		// item never matches.
		if(!TextUtils.isEmpty(userUid) && userUid.equals(uid)) {
			deleteFollow(pos);
		}
		
		return true;
	}
	
	public List<FollowItem> getListItems(){
		return mListItems;
	}

	/**
	 * The negative button has an empty handler, so it only closes the dialog.
	 */
	protected void deleteFollow(final int pos) {
		UiUtil.getDialog(getActivity(), R.string.notice, R.string.notice_config_delete,
				new DialogInterface.OnClickListener() {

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
	 * pos is captured at long-press time; the item at pos when the request is sent is removed on
	 * success. The request carries the menu id from mParams, the item id and mSummaryId.
	 */
	private void sendDeleteFollow(final int pos) {
		final FollowItem item = mListItems.get(pos);
		SendApi.deleteFollow(mQueue, new GetDataListener<ResultBean>() {

			@Override
			public void onGetStarted() {
				// The progress dialog appears once the request starts and stays until a completion
				// arrives while the view still exists.
				mSendingDialog.show();
			}

			@Override
			public void onGetCompleted(GetDataResult result, ResultBean data) {
				if(isViewDestroyed()) return;
				
				mSendingDialog.dismiss();
				
				if (result.isSuccess()) {
					 // A successful network result is not enough: the body status must equal
					 // "success". Any other status shows the failure toast and keeps the item.
					 if (data.getStatus().equals("success")) {
						Toast.makeText(getActivity(),
								R.string.delete_success, Toast.LENGTH_SHORT)
								.show();
						// The item is removed by reference rather than by index. If the list
						// changed while the request was in flight, the captured item is still the
						// one removed, or nothing is removed if a reload has replaced the list.
						mListItems.remove(item);
						mListAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(),
								R.string.delete_faliure, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(getActivity(), R.string.delete_faliure,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, getMenuId(), getId(pos, mListItems), mSummaryId);
	}
	
	/**
	 * Looks the id up by position in the list it is given, so pos must be within that list's
	 * bounds.
	 */
	public String getId(final int pos, List<FollowItem> list) {
		return list.get(pos).getId();
	}
	
	/**
	 * Valid only while mParams is set, that is, between onAttach and onDetach.
	 */
	public String getMenuId() {
		return mParams.getMenuId();
	}
}

/*
 * A paged content list for one category; the category's CategoryTargetView and menu id arrive in
 * the fragment arguments. getAllData loads page 0 from the DataProviderContent singleton, and
 * dealGetAllData splits the reply in two. Gallery items go to a pager adapter. List items go to a
 * list adapter whose row view is chosen from the first item's type. getMoreData requests the
 * following page and appends its items to the same list, while hasMoreData decides whether another
 * page exists. Clicks on a gallery page or a list row open a detail activity chosen from the
 * item's target type and Constants.APP_TYPE. The Volley queue lives from onCreate to onDetach.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryLocalCityActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity_lyg;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity3;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity_Edu;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity_single;
import com.welravio.app.digitalcity.activity.WebViewActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.adapter.MyPageAdapter;
import com.welravio.app.digitalcity.base.BaseListContentFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentImageMultiImageView2;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView10;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView11;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView13;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView2;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView2_bp_player;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView3;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView4;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView5;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView9;
import com.welravio.app.digitalcity.ui.ContentItemImageView;
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView;
import com.welravio.app.digitalcity.ui.ContentItemPaikeView;
import com.welravio.app.digitalcity.ui.ContentItemPostView;
import com.welravio.app.digitalcity.ui.ContentItemPostView2;
import com.welravio.app.digitalcity.ui.ContentItemTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListContentFragment extends BaseListContentFragment<ContentItem> {

	private List<ContentItem> mGalleryItems;
	protected List<ContentItem> mListItems;
	private MyPageAdapter<ContentItem> mGalleryAdapter;
	protected MyListAdapter<ContentItem> mListAdapter;
	/**
	 * A single row view class chosen from the first list item's type; every row in mListItems is
	 * rendered with it.
	 */
	private Class<? extends BaseViewGroup<ContentItem>> mContentItemClass;
	/**
	 * Both counters are -1 until a reply arrives. Pages are zero-based, as getMoreData asks for
	 * mCurPage + 1 and hasMoreData compares mCurPage + 1 with mTotalPage.
	 */
	protected int mTotalPage = -1;
	protected int mCurPage = -1;
	protected RequestQueue mQueue;
	protected CategoryTargetView mParams = null;
	protected String mMenuId;
	protected boolean isGetingMoreFlag = false;
	/**
	 * Set when a next-page request fails or returns no items; while set, hasMoreData reports
	 * false. getAllData and a successful next page clear it.
	 */
	protected boolean errorFlag = false;
	/**
	 * The server's next-page flag; consulted only for the "government" and "news" menus.
	 */
	private boolean mIsNextPage = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle args = this.getArguments();
		if (args != null) {
			// Without arguments, mParams stays null and getAllData does nothing.
			mParams = args.getParcelable("INTENT_KEY_PARAM");
			mMenuId = args.getString("INTENT_KEY_MENU_ID");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();

		// When the list is still on page 0, the base class footer is removed again on resume, the
		// same as dealGetAllData does after a first-page load.
		if (mParams != null) {
			if (mCurPage == 0) {
				mActureListView.removeFooterView(mFooterView);
				footViewAddedFlag = false;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mParams != null) {

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onStop() {
		super.onStop();

		if (mParams != null) {
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (mParams != null) {

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDetach() {
		super.onDetach();

		// The queue is released on detach rather than in onDestroy.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;

		mGalleryItems = null;
		mListItems = null;
		mMenuId = null;
		mParams = null;
		mGalleryAdapter = null;
		mListAdapter = null;
		mContentItemClass = null;
	}

	@Override
	public void getAllData(boolean update) {

		if (mParams != null) {
			// A full reload resets the error state, so paging may resume after a failed next-page
			// request.
			errorFlag = false;
			DataProviderContent provider = getDataProvider();
			if (provider != null) {
				// Always asks for page 0; update is passed through to the provider unchanged.
				getDataProvider().getContent(mQueue, getAllListener(), mParams, 0, update);
			} else {
				Toast.makeText(getActivity(), "Data provider conent == null", Toast.LENGTH_SHORT).show();
			}

		}
	}

	public DataProviderListener<Content> getAllListener() {
		return new DataProviderListener<Content>() {

			@Override
			public void onGetStarted() {
				// The loading status is shown only while nothing is listed yet, so a refresh keeps
				// the current rows visible.
				if (mListItems == null || mListItems.size() == 0) {
					setLoadingStatus(1);
				}
			}

			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				// Replies that arrive after the view is destroyed are ignored.
				if (!isViewDestroyed()) {
					dataLoadingOver();

					if (result.isSuccess()) {
						// Status 0 is set before the data is processed; dealGetAllData may still
						// switch it to 2 when the reply holds no content.
						setLoadingStatus(0);
						dealGetAllData(data);
					} else {
						setLoadingStatus(3);
					}
				}
			}

		};
	}

	public DataProviderContent getDataProvider() {
		return DataProviderContent.getInstance();
	}

	public void dealGetAllData(Content data) {
		// A missing reply or content block sets status 2 and leaves the page counters and the
		// lists as they were.
		if (data == null || data.getContent() == null) {
			setLoadingStatus(2);
		} else {
			mTotalPage = data.getTotalPage();
			mCurPage = data.getCurrentPage();
			mIsNextPage = data.isNextPage();

			ContentItem[] galleryItem = data.getContent().getGalleryItems();

			boolean hasGallery = (galleryItem != null && galleryItem.length > 0);

			setEnableGallery(hasGallery);

			if (hasGallery) {
				// Without gallery items, the gallery is disabled and mGalleryItems keeps whatever
				// an earlier load stored.
				initGalleryData(galleryItem);
			}

			ContentItem[] listItems = data.getContent().getItems();
			initListViewData(listItems);

			// Called after the adapters are replaced, so the base class redraws with the new data.
			updateDataChanged();

			// On page 0 the footer is taken off and footViewAddedFlag is reset so the base class
			// knows it is gone.
			if (mCurPage == 0) {
				mActureListView.removeFooterView(mFooterView);
				footViewAddedFlag = false;
			}
		}

	}

	private void initGalleryData(ContentItem[] galleryItems) {
		mGalleryItems = new ArrayList<ContentItem>();
		mGalleryItems.addAll(Arrays.asList(galleryItems));

		mGalleryAdapter = new MyPageAdapter<ContentItem>(getActivity(), ContentItemImageView.class, mGalleryItems, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The pager's current position indexes mGalleryItems, which holds the same order
				// as the adapter's list.
				int pos = getCurGalleryItemPos();
				ContentItem item = mGalleryItems.get(pos);
				toSummaryActivity(item);
			}
		});

		setGalleryAdapter(mGalleryAdapter);

	}

	protected void initListViewData(ContentItem[] listItems) {
		if (listItems == null || listItems.length <= 0) {
			// An empty list with gallery items present still counts as content; status 2 is set
			// only when both are empty.
			if (mGalleryItems == null || mGalleryItems.size() == 0) {
				setLoadingStatus(2);
			}

		} else {
			// Only the first item's type is checked. An unrecognised type makes getViewClass
			// return null, and the method returns early, leaving the previous list adapter in
			// place.
			String type = listItems[0].getType();
			mContentItemClass = getViewClass(type);

			if (mContentItemClass == null) {
				return;
			}

			if (mListItems != null) {
				// The old list is emptied before a new one replaces it, so an adapter still
				// holding it shows no stale rows.
				mListItems.clear();
			}
			mListItems = new ArrayList<ContentItem>();
			mListItems.addAll(Arrays.asList(listItems));

			mListAdapter = new MyListAdapter<ContentItem>(getActivity(), mContentItemClass, mListItems);
			setListViewAdapter(mListAdapter);

			// A hook for subclasses, called with the list type after a new adapter is set; empty
			// here.
			onInitListViewDataOver(type);
		}
	}

	/**
	 * Runs only when list items were present and their type mapped to a row view.
	 */
	public void onInitListViewDataOver(String listType) {

	}

	public List<ContentItem> getListItems() {
		return mListItems;
	}

	public void notifyDataSetChanged() {
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void getMoreData() {
		// The flag blocks overlapping page requests. The completion callback clears it, also when
		// the reply arrives after the view is gone.
		if (isGetingMoreFlag == false) {
			isGetingMoreFlag = true;
			// The page after the last one received: after the first load (page 0) this asks for
			// page 1.
			getDataProvider().getContent(mQueue, getMoreListener(), mParams, mCurPage + 1);
		}
	}

	public DataProviderListener<Content> getMoreListener() {
		return new DataProviderListener<Content>() {

			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				// Cleared before the view check, so a request finishing after the view is gone
				// does not block later paging.
				isGetingMoreFlag = false;
				if (!isViewDestroyed()) {

					if (result.isSuccess()) {
						errorFlag = false;
						dealGetMoreData(data);
					} else {
						errorFlag = true;
						Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
						// Redraws with errorFlag set, so hasMoreData now returns false and the
						// list stops offering more.
						updateDataChanged();
					}
				}

			}

		};
	}

	private void dealGetMoreData(Content data) {
		// The page counters advance even when the page carries no items.
		mTotalPage = data.getTotalPage();
		mCurPage = data.getCurrentPage();
		mIsNextPage = data.isNextPage();

		if (data.getContent() == null || data.getContent().getItems() == null) {
			errorFlag = true;
			updateDataChanged();
		} else {
			// Appended to the same list the adapter holds, so updateDataChanged shows the new rows
			// below the old ones.
			mListItems.addAll(Arrays.asList(data.getContent().getItems()));
			updateDataChanged();
		}
	}

	@Override
	public boolean hasMoreData() {
		boolean hasMore = false;
		if (errorFlag == false) {
			// Menus compare case-insensitively. For other menus, with mTotalPage 3, page 1 gives 2
			// < 3 (more) and page 2 gives 3 < 3 (none).
			if ("government".equalsIgnoreCase(mMenuId) || "news".equalsIgnoreCase(mMenuId)) {
				hasMore = mIsNextPage;
			} else {
				hasMore = mCurPage + 1 < mTotalPage;
			}
		}
		return hasMore;
	}

	@Override
	public void dealOnListItemClick(int pos) {
		// pos is used directly as an index into mListItems.
		ContentItem item = mListItems.get(pos);
		toSummaryActivity(item);
	}

	protected void toSummaryActivity(ContentItem item) {
		ContentTargetView targetView = item.getTargetView();
		Intent intent = new Intent();
		String param = null;
		Class<?> activityClass = null;

		// param defaults to the target id; only the "web" type replaces it.
		String targId = targetView.getId();
		String targType = targetView.getType();
		String targModel = targetView.getModelId();
		param = targId;

		boolean start = true;

		// A null target type means no activity is started.
		if (targType == null) {
			start = false;
		} else {
			if (targType.equalsIgnoreCase("news")) {// 跳到新闻详情页
				// APP_TYPE 2 gets its own news detail screen; every other value uses the common
				// one.
				if (Constants.APP_TYPE == 2) {
					activityClass = SummaryNewsActivity_lyg.class;
				} else {
					activityClass = SummaryNewsActivity.class;
				}
			} else if (targType.equalsIgnoreCase("photo")) {
				activityClass = SummaryImageActivity.class;
			} else if (targType.equalsIgnoreCase("player")) {
				if (Constants.APP_TYPE == 1) {
					activityClass = SummaryVideoActivity_Edu.class;
				} else if (Constants.APP_TYPE == 2) {
					// A "single" category passes the item's video URL, description and title
					// directly in the intent.
					if ("single".equalsIgnoreCase(mParams.getType())) {
						activityClass = SummaryVideoActivity_single.class;
						intent.putExtra(Constants.INTENT_KEY_VIDEO_URL, item.getVideoUrl());
						intent.putExtra(Constants.INTENT_KEY_DESCRIPTION, item.getDescription());
						intent.putExtra("INTENT_KEY_TITLE", item.getTitle());
					} else {
						activityClass = SummaryVideoActivity3.class;
					}
				} else {
					activityClass = SummaryVideoActivity.class;
				}
			} else if (targType.equalsIgnoreCase("commodity")) {
				activityClass = SummaryCommodityActivity.class;
			} else if (targType.equalsIgnoreCase("localView")) {
				activityClass = SummaryLocalCityActivity.class;
				// The target's menu id overwrites the fragment's mMenuId. Because the field
				// persists, later calls to getViewClass, hasMoreData and the "video" check below
				// see the new value.
				mMenuId = targetView.getMenuId();
			} else if (targType.equalsIgnoreCase("webview")) {
				activityClass = WebViewActivity.class;
				mMenuId = targetView.getMenuId();
			} else if (targType.equalsIgnoreCase("web")) {
				activityClass = WebViewActivity.class;
				// For "web", the link URL is sent as the parameter instead of the target id.
				param = targetView.getLinkUrl();
			}
		}

		// Type names that match none of the branches leave activityClass null, so nothing starts.
		if (start && activityClass != null) {
			intent.putExtra("INTENT_KEY_PARAM", param);
			intent.putExtra("modeId", targModel);
			// Under the "video" menu, the category id from mParams is sent as the menu id instead
			// of mMenuId.
			if (mMenuId.equals("video")) {
				intent.putExtra("INTENT_KEY_MENU_ID", mParams.getId());
			} else {
				intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
			}
			intent.setClass(getActivity(), activityClass);
			getActivity().startActivity(intent);
		}

	}

	/**
	 * Maps a list item type, compared case-insensitively, to its row view class, or to null for
	 * unknown types. "multiImage" depends on the menu id: "presenter" gets
	 * ContentImageMultiImageView2, and all other menu ids get ContentItemMultiImageView.
	 * "imageAndText_2" uses the bp_player variant only when APP_TYPE is 5 and the menu is "live".
	 * "episode" reuses ContentItemImageAndTextView2.
	 */
	public Class<? extends BaseViewGroup<ContentItem>> getViewClass(String type) {
		Class<? extends BaseViewGroup<ContentItem>> cls = null;
		if (type.equalsIgnoreCase("imageAndtext")) {
			cls = ContentItemImageAndTextView.class;
		} else if (type.equalsIgnoreCase("text")) {
			cls = ContentItemTextView.class;
		} else if (type.equalsIgnoreCase("multiImage")) {
			if (mMenuId.equalsIgnoreCase("presenter")) {
				cls = ContentImageMultiImageView2.class;
			} else if (mMenuId.equalsIgnoreCase("activity") || mMenuId.equalsIgnoreCase("spotlight")) {
				if (Constants.APP_TYPE == 0) {
					cls = ContentItemMultiImageView.class;
				} else {
					cls = ContentItemMultiImageView.class;
				}
			} else {
				cls = ContentItemMultiImageView.class;
			}
		} else if (type.equalsIgnoreCase("imageAndText_2")) {
			if (Constants.APP_TYPE == 5 && mMenuId.equalsIgnoreCase("live")) {
				cls = ContentItemImageAndTextView2_bp_player.class;
			} else {
				cls = ContentItemImageAndTextView2.class;
			}
		} else if (type.equalsIgnoreCase("imageAndText_3")) {
			cls = ContentItemImageAndTextView3.class;
		} else if (type.equalsIgnoreCase("imageAndText_4")) {
			cls = ContentItemImageAndTextView4.class;
		} else if (type.equalsIgnoreCase("imageAndText_5")) {
			cls = ContentItemImageAndTextView5.class;
		} else if (type.equalsIgnoreCase("imageAndText_9")) {
			cls = ContentItemImageAndTextView9.class;
		} else if (type.equalsIgnoreCase("imageAndText_10")) {
			cls = ContentItemImageAndTextView10.class;
		} else if (type.equalsIgnoreCase("imageAndText_11")) {
			cls = ContentItemImageAndTextView11.class;
		} else if (type.equalsIgnoreCase("imageAndText_13")) {
			cls = ContentItemImageAndTextView13.class;
		} else if (type.equalsIgnoreCase("post")) {
			cls = ContentItemPostView.class;
		} else if (type.equalsIgnoreCase("post_2")) {
			cls = ContentItemPostView2.class;
		} else if (type.equalsIgnoreCase("paiker")) {
			cls = ContentItemPaikeView.class;
		}else if (type.equalsIgnoreCase("episode")) {//系列剧
			cls = ContentItemImageAndTextView2.class;
		}

		return cls;
	}
}

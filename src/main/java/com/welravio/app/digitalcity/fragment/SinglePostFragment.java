/*
 * Shows one ContentItem from the arguments as a one-entry post list. It wraps the item in a
 * locally built Content instead of loading from the network, and pull-to-refresh is turned off.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;

import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;

public class SinglePostFragment extends PostListContentFragment {
	private ContentItem mItem;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The arguments must hold a ContentItem under "item", otherwise the cast or the
		// dereference fails.
		mItem = (ContentItem) getArguments().getSerializable("item");
	}
	
	@Override
	public void getAllData(boolean isRefresh) {
		mPullListView.setPullToRefreshEnabled(false);
		errorFlag = false;
		Content content = new Content();
		Content.ContentData contentData = (new Content()).new ContentData();
		ContentItem[] contentItems = { mItem };
		contentData.setItems(contentItems);

		content.setContent(contentData);

		dataLoadingOver();
		// The wrapped content counts as one page, starting at page 0, before it is handed to the
		// shared list handling.
		mTotalPage = 1;
		mCurPage = 0;
		dealGetAllData(content);
	}
}

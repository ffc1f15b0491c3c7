/*
 * Lists the answers for one help id, taken from the "helpId" argument, by fetching them from
 * DataProvideHelpFollowContent under the "allanswerlist" key. Full loads and next pages reuse the
 * inherited queue, listeners and page counter. Every row uses HelpFollowItemView, and item clicks
 * do nothing. On resume, when a help id is set and the current page is 0, the list footer is
 * removed.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.model.DataProvideHelpFollowContent;
import com.welravio.app.digitalcity.ui.HelpFollowItemView;

import java.util.ArrayList;
import java.util.Arrays;

public class HelpFollowListContentFragment extends ListContentFragment {

	private String mHelpId; 

	public HelpFollowListContentFragment() {
		super();
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle args = getArguments();
		if(args != null) {
			mHelpId = args.getString("helpId");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The footer is removed only when a non-empty help id is set and the list is still on page
		// 0. footViewAddedFlag is then cleared to match.
		if (mHelpId != null && mHelpId.length() >0 && mCurPage == 0) {
			mActureListView.removeFooterView(mFooterView);
			footViewAddedFlag = false;
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void getAllData(boolean update) {
		// errorFlag is reset before each full load. Page 0 is always requested, and the update
		// flag is passed through unchanged.
		errorFlag = false;
		DataProvideHelpFollowContent provideEachHelp = DataProvideHelpFollowContent.getInstance();
		if(provideEachHelp != null){
			provideEachHelp.getContent(mQueue, getAllListener(), "allanswerlist", mHelpId, 0, update);
		}else
		{
			Toast.makeText(getActivity(), "Data provider conent == null", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void getMoreData() {
		// Only the in-flight flag gates this request; the page counters are not compared here
		// before mCurPage + 1 is requested.
		if(!isGetingMoreFlag){
			isGetingMoreFlag = true;
			DataProvideHelpFollowContent.getInstance()
				.getContent(mQueue, getMoreListener(), "allanswerlist", mHelpId, mCurPage + 1);
		}
	}

	
	@Override
	protected void initListViewData(ContentItem[] items) {
		if(items == null || items.length == 0) {
			setLoadingStatus(2);
		} else {
			
			mListItems = new ArrayList<ContentItem>();
			mListItems.addAll(Arrays.asList(items));
			
			// Each full load replaces the list and the adapter, so pages appended earlier are
			// dropped.
			mListAdapter = new MyListAdapter<ContentItem>(getActivity(), HelpFollowItemView.class, mListItems);
			setListViewAdapter(mListAdapter);
		}
	}
	
	/**
	 * An empty override, so tapping a row does nothing.
	 */
	@Override
	public void dealOnListItemClick(int pos) {
	}
}

/*
 * Lists one expert's answers, taking the expert id from the "expertId" argument and using the
 * fixed mode "expertanswerlist". The first page (0) and later pages both come from
 * DataProvideExpertAnswerContent, with the shared in-flight flag preventing overlapping page
 * loads. Every row uses ContentItemExpertAnswer, and taps on rows do nothing.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.model.DataProvideExpertAnswerContent;
import com.welravio.app.digitalcity.ui.ContentItemExpertAnswer;

import java.util.ArrayList;
import java.util.Arrays;

public class ExpertAnswerListContentFragment extends ListContentFragment {

	private String mExpertId;
	private String mMode;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle b = getArguments();
		if (b != null) {
			mExpertId = b.getString("expertId");
		}
		// Set whatever the arguments hold, so the provider always receives the same mode.
		mMode = "expertanswerlist";
	}

	@Override
	public void onResume() {
		super.onResume();
		// On resume, while no page beyond 0 has been loaded, the footer is removed and its flag
		// cleared, but only when an expert id is present.
		if (mExpertId != null && mExpertId.length() > 0 && mCurPage == 0) {
			mActureListView.removeFooterView(mFooterView);
			footViewAddedFlag = false;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void getAllData(boolean isForce) {
		errorFlag = false;
		DataProvideExpertAnswerContent dp = DataProvideExpertAnswerContent
				.getInstance();
		if (dp != null) {
			dp.getContent(mQueue, getAllListener(), mMode, mExpertId, 0,
					isForce);
		} else {
			Toast.makeText(getActivity(), "Data provider conent == null",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void getMoreData() {
		// Later pages, mCurPage + 1, come from the same provider as the first.
		if (!isGetingMoreFlag) {
			isGetingMoreFlag = true;
			DataProvideExpertAnswerContent dp = DataProvideExpertAnswerContent.getInstance();
			dp.getContent(mQueue, getMoreListener(), mMode, mExpertId,
					mCurPage + 1);
		}
	}

	@Override
	protected void initListViewData(ContentItem[] items) {
		// Null or empty results set loading status 2 and leave the adapter untouched.
		if (items != null && items.length > 0) {
			mListItems = new ArrayList<ContentItem>();
			mListItems.addAll(Arrays.asList(items));
			mListAdapter = new MyListAdapter<ContentItem>(getActivity(),
					ContentItemExpertAnswer.class, mListItems);
			setListViewAdapter(mListAdapter);
		}else{
			setLoadingStatus(2);
		}
	}

	@Override
	public void dealOnListItemClick(int pos) {
	}
}

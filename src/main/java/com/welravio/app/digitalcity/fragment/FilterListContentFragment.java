/*
 * Adds a FilterView over the list, built from mParams' filter groups. The current selection is
 * kept as a JSON string and sent with every page request to DataProviderFilterContent, together
 * with the lat and lon fields. A changed, non-empty selection forces a full reload. When
 * Constants.APP_TYPE is 3 the filter view and its label are hidden, but filters are still added
 * and their value is still read.
 */
package com.welravio.app.digitalcity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.bean.category.FilterItem;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.model.DataProviderFilterContent;
import com.welravio.app.digitalcity.widget.FilterView;

public class FilterListContentFragment extends ListContentFragment implements
		FilterView.OnFilterValueChangedListener{

	private FilterView mFiterView;
	private String mCurJsonValue;
	private String mMyLat;
	private String mMyLon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.content_fragment_filterlist, null);
		mFiterView = (FilterView) v
				.findViewById(R.id.id_content_fragment_filterlist_filterview);
		if (Constants.APP_TYPE == 3) {
			mFiterView.setVisibility(View.GONE);
			View tv = v.findViewById(R.id.textView1);
			tv.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		FilterItem[] filterItems = mParams.getFilters();
		if (filterItems != null && filterItems.length > 0) {
			mFiterView.addFilterViews(filterItems);
			mFiterView.setOnFilterValueChangedListener(this);
			// The initial JSON is read before super.onActivityCreated, so the first request
			// already carries it.
			mCurJsonValue = mFiterView.getJsonValue();
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mFiterView = null;
	}

	public boolean onBackKeyDown() {
		boolean flag = false;
		// A back press first closes an open value list and reports it as handled.
		if (mFiterView != null && mFiterView.isFilterValueViewShow()) {
			mFiterView.hideListShow();
			flag = true;
		}
		return flag;
	}

	@Override
	public void onFilterValueChanged(String jsonValue) {
		mCurJsonValue = jsonValue;
		// An empty value is still stored but triggers no reload; later page requests send it as
		// is.
		if (!TextUtils.isEmpty(mCurJsonValue)) {
			foreceUpdateAll();
		}
	}

	private void updateLoaction() {
		PreferenceUtil.getInstance(getActivity());
	}

	@Override
	public void getAllData(boolean force) {
		updateLoaction();
		// Without mParams no request is made; the first page is 0.
		if (mParams != null) {
			DataProviderFilterContent.getInstance().getContent(mQueue,
					getAllListener(), mParams, 0, force, mMyLat, mMyLon,
					mCurJsonValue);
		}
	}

	@Override
	public void getMoreData() {
		updateLoaction();
		if (!isGetingMoreFlag) {
			isGetingMoreFlag = true;
			// Later pages are requested with force set to false and the same filter JSON as the
			// first page.
			DataProviderFilterContent.getInstance().getContent(mQueue,
					getMoreListener(), mParams, mCurPage + 1, false, mMyLat,
					mMyLon, mCurJsonValue);
		}
	}
}

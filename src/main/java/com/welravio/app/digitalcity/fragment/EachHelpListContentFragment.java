/*
 * Lists mutual-help content whose data source and layout depend on the "mode" argument.
 * "expertlist" loads through DataProvideEachHelpDetail; every other mode loads page 0 through
 * DataProvideEachHelp. The target type of the first returned item picks the row view, and a tap
 * opens the summary activity for that item's type with its id. In "helplist" mode a bottom bar is
 * shown whose button opens the publish screen, and an OK result forces a full reload. The list,
 * footer, paging fields and listeners come from ListContentFragment.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.testpic.PublishedHelpActivity;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryEachHelpActivity;
import com.welravio.app.digitalcity.activity.SummaryExpertActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.model.DataProvideEachHelp;
import com.welravio.app.digitalcity.model.DataProvideEachHelpDetail;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView;
import com.welravio.app.digitalcity.ui.ContentItemSeekHelpView;

import java.util.ArrayList;
import java.util.Arrays;

public class EachHelpListContentFragment extends ListContentFragment {

	/**
	 * Stays null when no arguments are given, yet onActivityCreated and getAllData call methods on
	 * it directly, so a "mode" argument is required.
	 */
	private String mMode;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle b = getArguments();
		if (b != null) {
			mMode = b.getString("mode");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On resume with a mode and no page beyond 0, the footer is removed and footViewAddedFlag
		// is cleared to record that.
		if (mMode != null && mMode.length() > 0 && mCurPage == 0) {
			mActureListView.removeFooterView(mFooterView);
			footViewAddedFlag = false;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View thisView = getView();
		LinearLayout ll = (LinearLayout) thisView
				.findViewById(R.id.content_frame_list_bottom_linear);
		LinearLayout btSeekHelp = (LinearLayout) thisView
				.findViewById(R.id.content_frame_list_bottom_seek_help);
		// A case-sensitive check here, while the mode checks elsewhere in this class ignore case.
		if (mMode.equals("helplist")) {
			ll.setVisibility(View.VISIBLE);
			btSeekHelp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					postHelp();
				}
			});
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Converts 50dp to pixels for the list's bottom margin, for example 100 px at a
			// density of 2.0, leaving room below the list for the bar.
			int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
			lp.setMargins(0, 0, 0, value);
			mPullListView.setLayoutParams(lp);
		}
	}

	@Override
	public void getAllData(boolean isForce) {
		errorFlag = false;
		// The detail provider receives null in the slot where the other provider receives page 0.
		if (mMode.equalsIgnoreCase("expertlist")) {
			DataProvideEachHelpDetail dp = DataProvideEachHelpDetail
					.getInstance();
			if (dp != null) {
				dp.getContent(mQueue, getAllListener(), mMode, null, isForce);
			} else {
				Toast.makeText(getActivity(), "Data provider conent == null",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			DataProvideEachHelp dp = DataProvideEachHelp.getInstance();
			if (dp != null) {
				dp.getContent(mQueue, getAllListener(), mMode, 0, isForce);
			} else {
				Toast.makeText(getActivity(), "Data provider conent == null",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void getMoreData() {
		// The flag is set before the request, so repeated triggers send nothing while it stays
		// set. Paging always goes to DataProvideEachHelp, whatever the mode.
		if (!isGetingMoreFlag) {
			isGetingMoreFlag = true;
			DataProvideEachHelp dp = DataProvideEachHelp.getInstance();
			dp.getContent(mQueue, getMoreListener(), mMode, mCurPage + 1);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initListViewData(ContentItem[] items) {
		if (items != null && items.length > 0) {
			Class<? extends BaseViewGroup<ContentItem>> clsType = null;
			// Only the first item's type is checked, so every row uses the same view class. An
			// empty or unknown type sets no adapter and leaves the loading status unchanged.
			String type = items[0].getTargetView().getType();
			if (!TextUtils.isEmpty(type)) {
				if (type.equals("post")) {
					clsType = (Class<? extends BaseViewGroup<ContentItem>>) ContentItemSeekHelpView.class;
				} else if (type.equals("expert")) {
					clsType = (Class<? extends BaseViewGroup<ContentItem>>) ContentItemImageAndTextView.class;
				}

				if (clsType != null) {
					mListItems = new ArrayList<ContentItem>();
					mListItems.addAll(Arrays.asList(items));
					mListAdapter = new MyListAdapter<ContentItem>(getActivity(),
							clsType, mListItems);
					setListViewAdapter(mListAdapter);
				}
			}
		}else{
			// Null or empty results set loading status 2.
			setLoadingStatus(2);
		}
	}

	@Override
	public void dealOnListItemClick(int pos) {
		ContentItem item = mListItems.get(pos);
		toSummaryActivity(item);
	}

	@Override
	protected void toSummaryActivity(ContentItem citem) {
		Intent i = new Intent();
		Class<?> toclz = null;
		ContentTargetView ctv = citem.getTargetView();
		if (ctv != null) {
			String id = ctv.getId();
			String type = ctv.getType();
			// Types are compared ignoring case here; other types, or a missing target view, start
			// no activity.
			if (type != null) {
				if (type.equalsIgnoreCase("post")) {
					toclz = SummaryEachHelpActivity.class;
				} else if (type.equalsIgnoreCase("expert")) {
					toclz = SummaryExpertActivity.class;
				}
				if (toclz != null) {
					i.putExtra("INTENT_KEY_CONTENT_ID", id);
					i.setClass(getActivity(), toclz);
					getActivity().startActivity(i);
				}
			}
		}
	}

	private void postHelp() {
		Intent intent = new Intent(getActivity(), PublishedHelpActivity.class);
		intent.putExtra("INTENT_KEY_POST_TYPE", Constants.INTENT_VALUE_POST_HELP);
		// The request code lets onActivityResult recognise the return from the publish screen.
		startActivityForResult(intent, Constants.REQUEST_CODE_PUBLIC);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.REQUEST_CODE_PUBLIC:
			// Only RESULT_OK reloads; any other result leaves the list as it is.
			if (resultCode == Activity.RESULT_OK) {
				foreceUpdateAll();
			}
			break;
		}
	}
}

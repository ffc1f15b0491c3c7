/*
 * Keeps a set of filters and, for each, the index of its chosen value. addFilterViews builds one
 * tab per filter and picks the starting values. Clicking a tab fills the shared value list with
 * that filter's titles and shows it. Clicking the same tab again, or choosing a value, hides the
 * list. A choice that differs from the previous one sends getJsonValue to the listener.
 * mShowingFilter ties the open list to a tab and drives the tabs' selected state.
 */
package com.welravio.app.digitalcity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.bean.category.FilterItem;
import com.welravio.app.digitalcity.bean.category.FilterValue;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选条: one tab per FilterItem showing its chosen value. Tapping a tab opens the list of its
 * values below the tabs; picking one closes the list and reports the new selection as JSON
 * members ("key":"valueId",...) to the OnFilterValueChangedListener.
 */
public class FilterView extends LinearLayout {

	public interface OnFilterValueChangedListener {
		/**
		 * Receives the comma-separated members, without braces, that getJsonValue builds.
		 */
		void onFilterValueChanged(String jsonValue);
	}

	private LinearLayout mTabs;
	private ListView mValueList;
	/**
	 * Its indexes match mSelected and the child order of mTabs.
	 */
	private FilterItem[] mFilters;
	/** 每个筛选项当前选中的值的下标 */
	private int[] mSelected;
	/** 值列表当前显示的筛选项, -1 表示没有显示 */
	private int mShowingFilter = -1;
	private OnFilterValueChangedListener mListener;

	public FilterView(Context context) {
		super(context);
		init(context);
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_filter, this);
		mTabs = (LinearLayout) findViewById(R.id.view_filter_tabs);
		mValueList = (ListView) findViewById(R.id.view_filter_value_list);
		// List positions match indexes into the showing filter's values, because the adapter is
		// built from that array in order.
		mValueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onValueSelected(position);
			}
		});
	}

	public void setOnFilterValueChangedListener(OnFilterValueChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Builds the tabs. Each filter starts on its default value, or on its first value when none
	 * is marked default.
	 */
	public void addFilterViews(FilterItem[] filters) {
		mFilters = filters;
		// Replaces any earlier filters; the old tabs are removed next, so child indexes line up
		// again.
		mSelected = new int[filters.length];
		mTabs.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < filters.length; i++) {
			FilterValue[] values = filters[i].getValues();
			// -1 marks a filter without values. Its tab shows the filter title and getJsonValue
			// skips it.
			mSelected[i] = -1;
			if (values != null && values.length > 0) {
				// The first value flagged isDefault wins; for example, values [a, b(default),
				// c(default)] select index 1.
				mSelected[i] = 0;
				for (int j = 0; j < values.length; j++) {
					if (values[j].isDefault()) {
						mSelected[i] = j;
						break;
					}
				}
			}
			TextView tab = (TextView) inflater.inflate(R.layout.view_filter_tab, mTabs, false);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClicked(index);
				}
			});
			mTabs.addView(tab);
			// Must come after addView, because updateTab finds the tab by child index.
			updateTab(i);
		}
		// Closes any list left open from the previous filters and resets mShowingFilter.
		hideListShow();
	}

	private void updateTab(int index) {
		TextView tab = (TextView) mTabs.getChildAt(index);
		FilterItem filter = mFilters[index];
		if (mSelected[index] >= 0) {
			tab.setText(filter.getValues()[mSelected[index]].getTitle());
		} else {
			tab.setText(filter.getTitle());
		}
		// Only the tab whose list is open looks selected.
		tab.setSelected(index == mShowingFilter);
	}

	private void onTabClicked(int index) {
		// A second click on the open tab closes its list.
		if (mShowingFilter == index) {
			hideListShow();
			return;
		}
		FilterValue[] values = mFilters[index].getValues();
		// A filter without values opens nothing and leaves the current list as it is.
		if (values == null || values.length == 0) {
			return;
		}
		List<String> titles = new ArrayList<String>();
		for (FilterValue v : values) {
			titles.add(v.getTitle());
		}
		// The previous tab is kept so its selected look can be cleared after switching.
		int old = mShowingFilter;
		mShowingFilter = index;
		mValueList.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.view_filter_value_item, titles));
		mValueList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// mSelected is at least 0 here, because the filter has values.
		mValueList.setItemChecked(mSelected[index], true);
		mValueList.setVisibility(VISIBLE);
		if (old >= 0) {
			updateTab(old);
		}
		updateTab(index);
	}

	private void onValueSelected(int position) {
		// Clicks while no filter is showing are ignored.
		int filter = mShowingFilter;
		if (filter < 0) {
			return;
		}
		boolean changed = mSelected[filter] != position;
		mSelected[filter] = position;
		// The list closes even when the same value is picked again, but the listener hears only
		// about changes.
		hideListShow();
		if (changed && mListener != null) {
			mListener.onFilterValueChanged(getJsonValue());
		}
	}

	/**
	 * The chosen values as JSON members without braces, e.g. "area":"3","price":"1". Empty when
	 * nothing is chosen.
	 */
	public String getJsonValue() {
		StringBuilder sb = new StringBuilder();
		if (mFilters != null) {
			for (int i = 0; i < mFilters.length; i++) {
				String key = mFilters[i].getKey();
				// Filters without a key or without values are left out.
				if (key == null || mSelected[i] < 0) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(',');
				}
				// JSONObject.quote escapes both key and id and wraps them in quotes; for example,
				// key area with id 3 gives "area":"3".
				sb.append(JSONObject.quote(key)).append(':')
						.append(JSONObject.quote(mFilters[i].getValues()[mSelected[i]].getId()));
			}
		}
		return sb.toString();
	}

	public boolean isFilterValueViewShow() {
		return mValueList.getVisibility() == VISIBLE;
	}

	public void hideListShow() {
		// mShowingFilter is cleared before updateTab, so the old tab loses its selected look.
		int old = mShowingFilter;
		mShowingFilter = -1;
		mValueList.setVisibility(GONE);
		if (old >= 0) {
			updateTab(old);
		}
	}
}

/*
 * Adds a hidden, wrapping panel of filter tags to the grid, built from the values of the first
 * filter group only. A checkbox shows or hides the panel. The default value's id is written into
 * mParams before the base onActivityCreated runs. Clicking a tag stores its id, unchecks the box
 * so the panel closes, and forces a full reload. A back press closes an open panel before anything
 * else.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.bean.category.FilterItem;
import com.welravio.app.digitalcity.bean.category.FilterValue;
import com.welravio.app.digitalcity.widget.AutoWrapLayout;

public class FilterGirdContentFragment extends GridContentFragment {
	private AutoWrapLayout mFiterView;
	private FilterValue mCurFilterValue;
	private CheckBox mCbExplode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.content_fragment_filtergrid, null);
		mFiterView = (AutoWrapLayout) v
				.findViewById(R.id.id_content_fragment_filtergrid_filterview);
		mCbExplode = (CheckBox) v.findViewById(R.id.id_content_item_post_explode_cb);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// These steps come before super.onActivityCreated, so the chosen filter id is already set
		// when the base class continues.
		FilterItem[] filterItems = mParams.getFilters();
		if (filterItems != null && filterItems.length > 0) {
			FilterValue[] items = filterItems[0].getValues();
			if (items != null && items.length > 0) {
				for (int i = 0; i < items.length; i++) {
					FilterValue fv = items[i];
					View v = getFilterItem(getActivity(), fv, i);
					mFiterView.addView(v);
				}
			}
			// The result is -1 only for a null or empty array, so the index is valid whenever it
			// passes this check.
			int defaultSelect = getDefalutValueIndex(items);
			if (defaultSelect >= 0) {
				mCurFilterValue = items[defaultSelect];
				mParams.setId(mCurFilterValue.getId());
			}
		}

		// The panel starts hidden whatever state the checkbox is in.
		mFiterView.setVisibility(View.GONE);
		mCbExplode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mFiterView.setVisibility(View.VISIBLE);
				} else {
					mFiterView.setVisibility(View.GONE);
				}
			}
		});
		
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Returns true when it consumed the back press by hiding the panel; returns false when the
	 * panel is hidden or the view is destroyed.
	 */
	public boolean onBackKeyDown() {
		boolean flag = false;
		if (mFiterView != null && mFiterView.getVisibility() == View.VISIBLE) {
			mFiterView.setVisibility(View.GONE);
			flag = true;
		}
		return flag;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that onBackKeyDown returns false after the view is gone.
		mFiterView = null;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the FilterValue stored in getFilterItem; unchecking the box fires the
			// checkbox listener, which hides the panel.
			mCurFilterValue = (FilterValue) v.getTag();
			mParams.setId(mCurFilterValue.getId());
			mCbExplode.setChecked(false);
			foreceUpdateAll();
		}
	};

	public TextView getFilterItem(Context c, FilterValue fv, int id) {
		TextView tv = new TextView(c);
		tv.setBackgroundColor(Color.parseColor("#DDDDDD"));
		tv.setClickable(true);
		tv.setText(fv.getTitle());
		// The view id is the value's index in the array; padding is given in pixels, not dp.
		tv.setId(id);
		tv.setPadding(20, 20, 20, 20);
		tv.setOnClickListener(listener);
		tv.setTag(fv);
		return tv;
	}

	private int getDefalutValueIndex(FilterValue[] values) {
		int defaultIndex = -1;
		if (values != null && values.length > 0) {
			int len = values.length;
			for (int i = 0; i < len; i++) {
				FilterValue v = values[i];
				// Takes the first value marked default and falls back to 0, e.g. [a, b*, c*] gives
				// 1 and [a, b] gives 0.
				if (v.isDefault()) {
					defaultIndex = i;
					break;
				}
			}

			if (defaultIndex == -1) {
				defaultIndex = 0;
			}
		}
		return defaultIndex;
	}
}

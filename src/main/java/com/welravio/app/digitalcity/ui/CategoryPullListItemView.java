/*
 * Renders one category row holding the item's title, and implements Checkable so a list can mark
 * the selected row by background colour. On the first updateView call the title view is looked up
 * once and cached in a Holder, and the text comes from mParams on every call. setChecked repaints
 * only when the state actually changes.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryItem;

public class CategoryPullListItemView extends BaseViewGroup<CategoryItem>
		implements Checkable {

	private Holder mHolder;
	/**
	 * A new view starts unchecked, so setChecked(false) on it changes nothing and leaves the
	 * layout's own background in place.
	 */
	private boolean mChecked = false;

	public CategoryPullListItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.category_pull_list_item, this);
	}

	public CategoryPullListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.category_pull_list_item, this);
	}

	@Override
	public void updateView() {
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.id_category_pull_item_title);
		}
		mHolder.tvTitle.setText(mParams.getTitle());
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	// 改变颜色
	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			if (mChecked) {
				setBackgroundColor(Color.parseColor("#009acb"));
			} else {
				setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	@Override
	public void toggle() {
		// Goes through setChecked, so the colour change and its no-change guard apply here too.
		setChecked(!mChecked);
	}

	private class Holder {
		TextView tvTitle;
	}
}

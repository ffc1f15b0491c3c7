/*
 * Shows one vote option's title next to a check box and keeps the box in step with the Checkable
 * state the list sets. The holder is filled in the constructors right after inflating, unlike in
 * the other rows. This lets setChecked reach the check box even before the first updateView.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.summary.Item;

/**
 * 投票选项: one option of an open vote. The list's single or multiple choice drives the check
 * box through Checkable.
 */
public class VoteItemView extends BaseViewGroup<Item> implements Checkable {

	private Holder mHolder;
	private boolean mChecked = false;

	public VoteItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.vote_item, this);
		initHolder();
	}

	public VoteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.vote_item, this);
		initHolder();
	}

	/**
	 * Must run after inflate, or findViewById finds nothing.
	 */
	private void initHolder() {
		mHolder = new Holder();
		mHolder.cbCheck = (CheckBox) findViewById(R.id.vote_item_check);
		mHolder.tvTitle = (TextView) findViewById(R.id.vote_item_title);
	}

	@Override
	public void updateView() {
		super.updateView();
		// Without an item the previous title stays.
		if (mParams == null) {
			return;
		}
		mHolder.tvTitle.setText(mParams.getTitle());
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// There is no change check here: every call writes through to the check box, so the box
		// always mirrors mChecked.
		mChecked = checked;
		mHolder.cbCheck.setChecked(checked);
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	private class Holder {
		CheckBox cbCheck;
		TextView tvTitle;
	}
}

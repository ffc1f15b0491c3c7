package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.summary.Item;

/**
 * 投票结果: one option with its vote count and a bar of its share of all the list's votes
 * (the share needs the row to sit in its list; until then the bar is empty).
 */
public class VoteItemView2 extends BaseViewGroup<Item> {

	private Holder mHolder;

	public VoteItemView2(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.vote_item_2, this);
	}

	public VoteItemView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.vote_item_2, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.vote_item_2_title);
			mHolder.tvCount = (TextView) findViewById(R.id.vote_item_2_count);
			mHolder.pbPercent = (ProgressBar) findViewById(R.id.vote_item_2_progress);
		}
		if (mParams == null) {
			return;
		}
		mHolder.tvTitle.setText(mParams.getTitle());
		int count = mParams.getCount();
		int total = getTotalCount();
		int percent = total > 0 ? Math.round(count * 100f / total) : 0;
		mHolder.tvCount.setText(getContext().getString(R.string.vote_count, count, percent));
		mHolder.pbPercent.setProgress(percent);
	}

	/** Sum of the counts of every option in the list this row belongs to; 0 outside a list. */
	private int getTotalCount() {
		int total = 0;
		if (getParent() instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) getParent()).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				Object o = adapter.getItem(i);
				if (o instanceof Item) {
					total += ((Item) o).getCount();
				}
			}
		}
		return total;
	}

	private class Holder {
		TextView tvTitle;
		TextView tvCount;
		ProgressBar pbPercent;
	}
}
